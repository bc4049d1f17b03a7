// Stand-in for PictureSelector 2.x (com.luck.picture.lib): entry point of the picker, the preview and the player.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * PictureSelector.create(activity).openGallery(kind)...forResult(..) opens the plain picker screen
 * (PictureSelectorActivity); themeStyle(..)...openExternalPreview(..) opens the image preview; externalPictureVideo
 * plays a video.
 */
public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Long-press download in the preview; the stand-in preview offers no download, so this has no effect. */
    public PictureSelector isNotPreviewDownload(boolean isNotPreviewDownload) {
        return this;
    }

    /** A picker for PictureMimeType.ofImage(), ofVideo() or ofAll(). */
    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode, null);
    }

    /** A picker for images of one mime type, e.g. PictureMimeType.ofGIF(). */
    public PictureSelectionModel openGallery(String mimeType) {
        return new PictureSelectionModel(this, PictureMimeType.ofImage(), mimeType);
    }

    /** Settings for openExternalPreview; the stand-in screens have one look, so the theme is not applied. */
    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, PictureMimeType.ofAll(), null);
    }

    /** Plays the video at path (a file path or URL) full screen. */
    public void externalPictureVideo(String path) {
        Intent intent = new Intent(activity, PictureVideoPlayActivity.class);
        intent.putExtra(PictureVideoPlayActivity.EXTRA_VIDEO_PATH, path);
        activity.startActivity(intent);
    }

    /** The items a picker started with forResult(requestCode) returned; empty when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> result = data == null ? null
                : data.<LocalMedia>getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<>() : result;
    }

    Activity getActivity() {
        return activity;
    }
}
