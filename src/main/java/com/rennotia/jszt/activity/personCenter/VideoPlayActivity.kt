package com.rennotia.jszt.activity.personCenter

import android.widget.MediaController
import android.widget.VideoView

import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity

/**
 * Plays the local file or URL in the "videoPath" extra (BaseActivity.externalPictureVideo). The
 * media controller gives play/pause and seeking; playback starts once the video is prepared.
 */
class VideoPlayActivity : BaseActivity() {

    private lateinit var videoView: VideoView

    override fun setLayoutId(): Int = R.layout.activity_video_play

    override fun initView() {
        videoView = findViewById(R.id.video_view)
        val controller = MediaController(this)
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
        videoView.setOnPreparedListener { videoView.start() }
    }

    override fun initData() {
        val path = intent.getStringExtra("videoPath")
        if (!path.isNullOrEmpty()) {
            videoView.setVideoPath(path)
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        videoView.stopPlayback()
        super.onDestroy()
    }
}
