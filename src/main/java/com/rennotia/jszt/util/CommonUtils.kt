/*
 * Gathers stateless helpers used across the app: reading the installed package's version, building
 * small coloured GradientDrawables, testing whether an EditText's text overflows vertically,
 * registering a connectivity broadcast receiver, and measuring the system navigation bar.
 * getNavigationBarHeight relies on isNavigationBarShow, and flowNumDrawable relies on
 * getRandColor. The other helpers stand alone and keep no state between calls.
 */
package com.rennotia.jszt.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.EditText

import androidx.core.content.pm.PackageInfoCompat

import com.rennotia.jszt.common.NetworkChangedReceiver

import notL.common.library.websocket.util.PermissionUtil
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.indicatordialog.SystemBarConfig
import notL.widgets.library.refreshlayout.utils.LogUtil

object CommonUtils {

    /**
     * 获取版本号
     */
    fun getVersionCode(mContext: Context): Int {
        // Stays 0 when the package lookup throws, so callers get 0 instead of an exception.
        var versionCode = 0
        try {
            // flags 为额外的可选项，用于修改返回的对象数据，这里传 0
            val pInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            // getLongVersionCode can carry a major part in the upper 32 bits, and toInt keeps only
            // the low 32 bits.
            versionCode = PackageInfoCompat.getLongVersionCode(pInfo).toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    /**
     * 获取版本名
     */
    fun getVerName(context: Context): String {
        // An empty string is returned if the lookup throws.
        var verName = ""
        try {
            verName = context.packageManager.getPackageInfo(
                context.packageName,
                0
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return verName
    }

    fun getRandColor(position: Int): String {
        val colorArray = arrayOf(
            "#EF5350",
            "#FFB300",
            "#4C91FF",
            "#00D156",
            "#BE4ED1",
            "#27AB9E"
        )
        // Cycles through the six colours: position 7 gives index 1. The position must be zero or
        // more, because Kotlin's % keeps the sign of the left operand.
        return colorArray[position % colorArray.size]
    }

    /**
     * 创建一个按位置取色的圆点 Drawable
     */
    fun flowNumDrawable(context: Context, position: Int): Drawable {
        val gd = GradientDrawable()
        gd.useLevel = false
        gd.shape = GradientDrawable.OVAL
        // Both sides are 8dp converted to pixels, so the oval is drawn as a circle.
        gd.setSize(DpUtils.dip2px(context, 8f), DpUtils.dip2px(context, 8f))
        gd.setColor(Color.parseColor(getRandColor(position)))
        return gd
    }


    fun auditDateDrawable(color: Int): Drawable {
        val gd = GradientDrawable()
        gd.useLevel = false
        gd.shape = GradientDrawable.RECTANGLE
        // The radius is in pixels, not dp.
        gd.cornerRadius = 10f
        gd.setColor(color)
        return gd
    }


    /**
     * 判断 EditText 是否可以垂直滚动
     */
    fun isVerticalScroll(editText: EditText): Boolean {
        val scrollY = editText.scrollY
        // This is the full height of the laid-out text, so the EditText must already have a layout
        // when this is called.
        val scrollRange = editText.layout.height
        val scrollExtent = editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom
        // Example: text 500px tall in a 300px visible area gives 200. At scrollY 0, the test
        // scrollY < 199 passes, so the text can scroll. When the text is shorter than the area,
        // the difference is negative and both tests fail at scrollY 0.
        val scrollDifference = scrollRange - scrollExtent
        return if (scrollDifference == 0) {
            false
        } else scrollY > 0 || scrollY < scrollDifference - 1
    }


    /**
     * 注册网络监听
     */
     fun registerNetworkChangedReceiver(context: Context) {
        // Without ACCESS_NETWORK_STATE, no receiver is registered and only an error is logged.
        val flag = PermissionUtil.checkPermission(
            context,
            Manifest.permission.ACCESS_NETWORK_STATE
        )
        if (flag) {
            try {
                //registerReceiver
                val filter = IntentFilter()
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
                // Each call registers a new receiver instance, and no reference to it is kept
                // here.
                context.registerReceiver(NetworkChangedReceiver(), filter)
            } catch (e: java.lang.Exception) {
                // Any exception from registration is logged and swallowed.
                LogUtil.i("网络监听广播注册失败：")
            }
        } else {
            LogUtil.e("未获取到网络状态权限，广播监听器无法注册")
        }
    }



    /**
     * 判断底部导航栏是否显示.
     *
     * @param windowManager WindowManager.
     * @return `true` 显示, `false` 隐藏.
     */
    fun isNavigationBarShow(windowManager: WindowManager): Boolean {
        val display = windowManager.defaultDisplay

        val showFlag = DisplayMetrics()
        // Real metrics cover the whole display, including areas taken by system decorations such
        // as the navigation bar.
        display.getRealMetrics(showFlag)
        val heightPixels3 = showFlag.heightPixels
        val widthPixels3 = showFlag.widthPixels

        val hideFlag = DisplayMetrics()
        // getMetrics reports the size available to the app, which leaves out those decoration
        // areas.
        display.getMetrics(hideFlag)
        val heightPixels4 = hideFlag.heightPixels
        val widthPixels4 = hideFlag.widthPixels

        // Any positive gap in height or width counts as a shown bar. For example, a real height of
        // 2340 against a usable 2210 returns true. Width is compared as well, to cover a bar that
        // takes horizontal space.
        return if (heightPixels3 - heightPixels4 > 0) {
            true
        } else widthPixels3 - widthPixels4 > 0
    }

    /**
     * 获取导航栏高度
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        // SystemBarConfig supplies the bar height. It is returned only when the metrics comparison
        // says the bar is shown; otherwise the result is 0.
        val config = SystemBarConfig(activity)
        val windowManager = activity.windowManager
        val isShow = isNavigationBarShow(windowManager)
        return if (isShow) {
            config.navigationBarHeight
        } else {
            0
        }
    }



}
