// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the full-screen player behind externalPictureVideo.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the file path or URL in EXTRA_VIDEO_PATH in a VideoView with the standard media controls. */
public class PictureVideoPlayActivity extends Activity {
    static final String EXTRA_VIDEO_PATH = "com.luck.picture.lib.extra.VIDEO_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        video.setMediaController(new MediaController(this));
        video.setVideoPath(getIntent().getStringExtra(EXTRA_VIDEO_PATH));
        video.start();
    }
}
