/*
 * Defers building the real UI until the fragment is first visible through userVisibleHint. When it
 * is not yet visible, onCreateView installs an empty FrameLayout placeholder, and a later
 * setUserVisibleHint(true) runs onCreateViewLazy, whose setContentView calls are redirected into
 * that placeholder. isInit marks that the lazy view exists and gates every lazy callback; isStart
 * keeps onFragmentStartLazy and onFragmentStopLazy paired. The boolean argument isLazyLoad set to
 * false builds the view at once.
 */
package com.rennotia.jszt.common

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class LazyFragment : LazyBaseFragment() {
    //是否可以懒加载
    private var isLazyLoad: Boolean = true

    //加载过一次后就设置true
    private var isInit = false
    private var isStart = false
    private var layout: FrameLayout? = null
    /**
     * Stored only on the path that builds immediately; setUserVisibleHint passes this field to the
     * deferred onCreateViewLazy.
     */
    private var savedInstanceState: Bundle? = null
    override fun onCreateView(savedInstanceState: Bundle?) {
        //默认可以进行懒加载
        arguments?.apply {
            // The argument defaults to the current value, so lazy loading stays on unless
            // isLazyLoad is given as false.
            isLazyLoad = getBoolean("isLazyLoad", isLazyLoad)
        }
        if (isLazyLoad) {
            if (userVisibleHint && !isInit) {
                //使用懒加载，第一次显示FragmentI,显示给用户，进入显示
                this.savedInstanceState = savedInstanceState
                onCreateViewLazy(this.savedInstanceState)
                isInit = true
            } else {
                //如果首次加载的时候，没有显示，那么给定义一个空的显示布局，等待获得焦点显示的时候，在加载
                //如果进入页面再已经初始化过了，也就是viewpager第二次惊醒show，那么则加载一个空白布局
                layout = FrameLayout(requireActivity())
                // -1 is MATCH_PARENT, so the placeholder fills the container in both directions.
                layout?.layoutParams = ViewGroup.LayoutParams(-1, -1)
                super.setContentView(layout!!)
            }
        } else {
            //非懒加载的Frgment
            onCreateViewLazy(savedInstanceState)
            isInit = true
        }
    }

    //在任何生命周期下都会接l触方法，也就是可以提前和onCreateView和Visibility之前调用
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // contentView != null means onCreateView has run; an earlier hint is handled there
        // instead. onResumeLazy is called here because onResume may have skipped it while isInit
        // was false.
        if (isVisibleToUser && !isInit && contentView != null) {
            onCreateViewLazy(savedInstanceState)
            isInit = true
            onResumeLazy()
        }

        // Also runs right after the build above, so a first showing calls onCreateViewLazy, then
        // onResumeLazy, then onFragmentStartLazy.
        if (isInit && contentView != null) {
            //已经初始化
            if (isVisibleToUser) {
                //在开始或者回复的时候，发生了显示隐藏
                isStart = true
                onFragmentStartLazy()
            } else {
                isStart = false
                onFragmentStopLazy()
            }
        }
    }

    override fun setContentView(layoutResID: Int) {
        //如果设置true，并且设置成了FrameLayout的布局，那么进行一下处理
        if (isLazyLoad && contentView?.parent != null) {
            layout?.removeAllViews()
            val inflate = inflater?.inflate(layoutResID, layout, false)
            layout?.addView(inflate)
            return
        }
        super.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        if (isLazyLoad && contentView?.parent != null) {
            layout?.removeAllViews()
            layout?.addView(view)
            return
        }
        super.setContentView(view)
    }

    //初始化UI在onCreate中只调用一次,如果setUserVisibleHint提前执行了,onCreateView也会调用,
    abstract fun onCreateViewLazy(savedInstanceState: Bundle?)

    //销毁视图的时候,也调用一次,再创建的时候,就会再调用onCreateViewLazy
    abstract fun onDestroyViewLazy()

    //执行fragment显示的时候，也就是从隐藏到显示，或者从后台切换到前台的时候会调用,
    abstract fun onFragmentStartLazy()

    //fragment隐藏的时候调用,应该是setUserVisibleHint()
    abstract fun onFragmentStopLazy()
    abstract fun onResumeLazy()
    abstract fun onPauseLazy()
    @Deprecated("")
    override fun onStart() {
        super.onStart()
        // isStart prevents a second start when setUserVisibleHint already started the fragment;
        // returning from background on a visible page starts it once here.
        if (isInit && !isStart && userVisibleHint) {
            isStart = true
            onFragmentStartLazy()
        }
    }

    @Deprecated("")
    override fun onStop() {
        super.onStop()
        if (isInit && isStart && userVisibleHint) { //show-> onStart-> user ->onStop isStart为true
            isStart = false
            onFragmentStopLazy()
        }
    }

    @Deprecated("")
    override fun onResume() {
        super.onResume()
        if (isInit) {
            onResumeLazy()
        }
    }

    @Deprecated("")
    override fun onPause() {
        super.onPause()
        if (isInit) {
            onPauseLazy()
        }
    }

    @Deprecated("")
    override fun onDestroyView() {
        super.onDestroyView()
        if (isInit) {
            onDestroyViewLazy()
        }
        // Reset so the next onCreateView builds the view again, lazily or at once.
        isInit = false
    }
}
