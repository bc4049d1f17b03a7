package com.rennotia.jszt.widget.tabhost

/**
 * Fragment TabChange 监听接口
 */
interface IOnTabChangedListenerInFragment {
    /**
     * Called on the fragment whose page was just selected.
     */
    fun onTabChanged();
}
