// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the settings of one picker or preview request.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.UCropOptions;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built by PictureSelector. The picker honours the kind, mime type, GIFs on/off, max/min counts, selection mode,
 * video duration limits, columns, preselected items and image engine. The picker is a separate Activity, so a
 * started request waits in a static registry under a request id until its screen finishes.
 */
public final class PictureSelectionModel {
    static final String EXTRA_REQUEST_ID = "com.luck.picture.lib.extra.REQUEST_ID";

    private static final Map<Integer, PictureSelectionModel> REQUESTS = new HashMap<>();
    private static int nextRequestId;

    final PictureSelector selector;
    final int chooseMode;
    /** When set, only files of this mime type are listed. */
    final String mimeType;
    int selectionMode = PictureConfig.MULTIPLE;
    int maxSelectNum = 9;
    int minSelectNum;
    int imageSpanCount = 4;
    boolean isGif = true;
    int videoMaxSecond;
    int videoMinSecond;
    List<LocalMedia> selectionMedia = new ArrayList<>();
    ImageEngine imageEngine;
    OnResultCallbackListener<LocalMedia> listener;
    String maskText;
    int maskColor = Color.argb(128, 255, 255, 255);
    int maskSize = 14;
    int previewPosition;
    List<LocalMedia> previewList = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector, int chooseMode, String mimeType) {
        this.selector = selector;
        this.chooseMode = chooseMode;
        this.mimeType = mimeType;
    }

    static PictureSelectionModel get(int requestId) {
        return REQUESTS.get(requestId);
    }

    static void remove(int requestId) {
        REQUESTS.remove(requestId);
    }

    private Intent register(Class<? extends Activity> screen) {
        int id = ++nextRequestId;
        REQUESTS.put(id, this);
        return new Intent(selector.getActivity(), screen).putExtra(EXTRA_REQUEST_ID, id);
    }

    /** The engine the request set, else the application's (IApp), else null (plain BitmapFactory). */
    ImageEngine engine() {
        if (imageEngine != null) {
            return imageEngine;
        }
        IApp app = PictureAppMaster.getInstance().getApp();
        if (app != null && app.getPictureSelectorEngine() != null) {
            return app.getPictureSelectorEngine().createEngine();
        }
        return null;
    }

    /** Opens the picker; the result comes to onActivityResult(requestCode), read with obtainMultipleResult. */
    public void forResult(int requestCode) {
        selector.getActivity().startActivityForResult(register(PictureSelectorActivity.class), requestCode);
    }

    /** Opens the picker; the result comes to listener.onResult, or onCancel when left without choosing. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        this.listener = listener;
        selector.getActivity().startActivity(register(PictureSelectorActivity.class));
    }

    /** Shows the images of list, starting at position, with the mask text over each. */
    public void openExternalPreview(int position, List<LocalMedia> list) {
        this.previewPosition = position;
        this.previewList = new ArrayList<>(list);
        selector.getActivity().startActivity(register(PictureExternalPreviewActivity.class));
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    /** Whether GIFs are listed among images. */
    public PictureSelectionModel isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    /** Videos longer than this many seconds are not listed (0: no limit). */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        this.videoMaxSecond = videoMaxSecond;
        return this;
    }

    /** Videos shorter than this many seconds are not listed (0: no limit). */
    public PictureSelectionModel videoMinSecond(int videoMinSecond) {
        this.videoMinSecond = videoMinSecond;
        return this;
    }

    /** Items already chosen; they start selected and count towards maxSelectNum. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia == null ? new ArrayList<>() : new ArrayList<>(selectionMedia);
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** Text drawn over each preview image. */
    public PictureSelectionModel setMaskText(String maskText) {
        this.maskText = maskText;
        return this;
    }

    public PictureSelectionModel setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /** Mask text size in sp. */
    public PictureSelectionModel setMaskSize(int maskSize) {
        this.maskSize = maskSize;
        return this;
    }

    // The stand-in picker has no camera (a device), no crop or compression step, no in-picker preview, sound or
    // styles, and no download: the settings below are accepted and have no effect. Items come back with
    // isCut/isCompressed false, so callers use getPath()/getRealPath().

    public PictureSelectionModel isNotPreviewDownload(boolean isNotPreviewDownload) {
        return this;
    }

    public PictureSelectionModel setPictureUIStyle(PictureSelectorUIStyle style) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel putExtra(String key, boolean value) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        return this;
    }

    public PictureSelectionModel videoQuality(int videoQuality) {
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean isPreviewImage) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel isPreviewVideo(boolean isPreviewVideo) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean previewVideo) {
        return this;
    }

    public PictureSelectionModel isEnablePreviewAudio(boolean enablePreviewAudio) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreviewAudio) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean isZoomAnim) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel isMultipleSkipCrop(boolean isMultipleSkipCrop) {
        return this;
    }

    public PictureSelectionModel basicUCropConfig(UCropOptions options) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel cropImageWideHigh(int width, int height) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean isDragFrame) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        return this;
    }

    public PictureSelectionModel setCropDimmedColor(int color) {
        return this;
    }

    public PictureSelectionModel cutOutQuality(int quality) {
        return this;
    }

    public PictureSelectionModel cropCompressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel isCompress(boolean isCompress) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel compressQuality(int quality) {
        return this;
    }

    public PictureSelectionModel compressSavePath(String path) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }
}
