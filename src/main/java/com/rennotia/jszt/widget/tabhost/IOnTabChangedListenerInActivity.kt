/*
 * Lets the hosting activity receive the page index after each tab change.
 */
package com.rennotia.jszt.widget.tabhost

interface IOnTabChangedListenerInActivity {
    fun onTabChanged(position: Int)
}
