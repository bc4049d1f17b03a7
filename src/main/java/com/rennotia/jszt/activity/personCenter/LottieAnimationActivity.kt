/*
 * Plays a Lottie animation from a bundled asset in an endless loop.
 */
package com.rennotia.jszt.activity.personCenter

import android.animation.ValueAnimator

import com.airbnb.lottie.LottieAnimationView
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity

/**
 * @Description: lottie 万能的动画工具
 */
class LottieAnimationActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_lottie_animation
    }

    private lateinit var mAnimationView: LottieAnimationView

    /**
     * mAnimationView is lateinit, so this must run before initData uses it, or Kotlin throws on
     * access.
     */
    override fun initView() {
        mAnimationView = this.findViewById<LottieAnimationView>(R.id.id_animation_view)
    }

    override fun initData() {
        // Given a file name, setAnimation loads the JSON from the app's assets.
        mAnimationView.setAnimation("64172-animat.json")
        // An INFINITE repeat count makes playback restart after each pass, so it never stops on
        // its own.
        mAnimationView.repeatCount = ValueAnimator.INFINITE
        mAnimationView.playAnimation()
    }


}
