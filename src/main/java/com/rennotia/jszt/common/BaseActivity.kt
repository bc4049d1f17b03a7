/*
 * Base for the app's screens. onCreate shows the subclass layout, styles the status bar, records
 * itself as the shared instance and in ActivityManager, triggers the socket connect, then wires
 * the common header before handing off to the subclass's initView and initData. Subclasses supply
 * only the layout id and those two hooks. The rest are shared helpers for refresh lists, confirm
 * dialogs, image and video preview, keyboard control, full screen, a city picker config and list
 * dividers. Every touch passes through a helper that can close the keyboard.
 */
package com.rennotia.jszt.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration

import com.githang.statusbar.StatusBarCompat
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.immersive.LightStatusBarUtils
import com.luck.picture.lib.tools.DoubleUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.VideoPlayActivity
import com.rennotia.jszt.model.ImageInfo
import com.rennotia.jszt.model.PermissionWrap
import com.rennotia.jszt.util.DialogUtil
import com.rennotia.jszt.util.TouchEmptyCloseKeyBoardUtils
import com.rennotia.jszt.widget.GlideEngine

import java.util.ArrayList
import java.util.Locale

import kotlin.properties.Delegates

import notL.common.library.Rom
import notL.common.library.util.ActivityManager
import notL.widgets.library.address.citywheel.CityConfig
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.refreshlayout.IBottomView
import notL.widgets.library.refreshlayout.IHeaderView
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.refreshlayout.footer.LoadingView
import notL.widgets.library.refreshlayout.header.SinaRefreshView
import notL.widgets.library.refreshlayout.processor.OverScrollDecorator
import notL.widgets.library.refreshlayout.processor.RefreshProcessor

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    companion object {
        /**
         * Reading this before any activity's onCreate has run throws IllegalStateException. Each
         * onCreate overwrites it, and onDestroy never clears it, so it can still point at a
         * destroyed activity.
         */
        var instance: BaseActivity by Delegates.notNull()
    }

    /**
     * These header views stay null until initHeader runs. They also stay null when a layout lacks
     * the matching ids, so callers must null-check them.
     */
    var backBtnRl: RelativeLayout? = null
    var titleTv: TextView? = null
    var rightRl: RelativeLayout? = null
    var rightTv: TextView? = null
    var rightImg: ImageView? = null
    var leftImg: ImageView? = null

    private var mContext: Context? = null
    /**
     * Holds a second, detached inflation of the same layout. It is not the view hierarchy shown on
     * screen.
     */
    private var view: View? = null
    /**
     * Created on the first dispatched touch, not when the activity is built.
     */
    private val mTouchEmptyCloseKeyBoardUtils by lazy { TouchEmptyCloseKeyBoardUtils() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // setLayoutId is called twice here, so it must return the same id both times.
        view = layoutInflater.inflate(setLayoutId(), null)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        LightStatusBarUtils.setLightStatusBar(this, true)
        // vivo Android 5.x 使用透明状态栏并适配系统窗口
        if (Rom.isVivo() && Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 21) {
            StatusBarCompat.setTranslucent(window, true)
            StatusBarCompat.setFitsSystemWindows(window, true)
        }
        // Order matters: the header lookup needs the content view set above. Subclass hooks run
        // last so initView can already use titleTv and the other header fields.
        mContext = this
        instance = this
        StompWebSocketWrap.instance.triggerConnect()
        ActivityManager.pushActivity(this)
        initHeader()
        initView()
        initData()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onDestroy() {
        super.onDestroy()
        // Only the ActivityManager entry is removed; the companion instance keeps its reference.
        ActivityManager.popActivity(this)
    }

    /**
     * 设置头部布局
     */
    private fun initHeader() {
        // On the first call these fields are still null, so this is a no-op. On later calls it
        // detaches this listener from the previously found views before they are replaced.
        backBtnRl?.let {
            it.setOnClickListener(null)
        }
        leftImg?.let {
            it.setOnClickListener(null)
        }
        backBtnRl = findViewById<RelativeLayout>(R.id.header_back_rl)
        titleTv = findViewById<TextView>(R.id.title_text)
        rightRl = findViewById<RelativeLayout>(R.id.right_rl)
        rightTv = findViewById<TextView>(R.id.right_text)
        rightImg = findViewById<ImageView>(R.id.right_img)
        leftImg = findViewById<ImageView>(R.id.left_img)
        backBtnRl?.setOnClickListener(this)
        leftImg?.setOnClickListener(this)
    }

    /**
     * 返回键退出当前页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always finishes this screen directly, which bypasses onBackPressed handling. Any
        // other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun hideKeyboard() {
        var imm = getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager;
        // 判断软键盘是否处于可见状态, 显示状态隐藏输入法
        if (imm.isActive && getCurrentFocus() != null) {
            if (getCurrentFocus()?.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                    getCurrentFocus()?.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
                );
            }
        }

    }

    /**
     * 隐藏键盘
     */
    fun hideInput(view: View) {
        val inputManger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Showing and then hiding in sequence leaves the keyboard hidden for the given view's
        // window.
        inputManger.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        inputManger.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 显示键盘
     */

    fun showInput(view: View) {
        view.requestFocus()
        val inputManger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // up hides it instead.
        inputManger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun initXRefreshLayout(
        refreshView: XRefreshLayout?,
        targetView: View?,
        enableRefresh: Boolean,
        enableLoadmore: Boolean
    ): XRefreshLayout? {
        // Every call on refreshView is null-safe. A null refreshView is returned as null, but the
        // header and footer views below are still created.
        refreshView?.decorator = (OverScrollDecorator(
            refreshView.cp,
            RefreshProcessor(refreshView.cp)
        ))
        refreshView?.initGestureDetector()
        refreshView?.setTargetView(targetView)
        refreshView?.enableLoadmore = enableLoadmore
        refreshView?.enableRefresh = enableRefresh

        val headerView = SinaRefreshView(this)
        headerView.setArrowResource(R.drawable.default_ptr_rotate)
        val footView = LoadingView(this)
        refreshView?.bottomView = (footView as IBottomView)
        headerView.setTextColor(Color.BLACK)
        refreshView?.headerView = (headerView as IHeaderView)
        refreshView?.setOverScrollTopShow(true)
        return refreshView
    }

    fun startActivityWithPermission(
        module: String,
        activity: Class<Activity>,
        isFinish: Boolean
    ) {
        // On denial, a notice dialog with a no-op confirm is shown and nothing is started.
        if (PermissionWrap.isModulePermission(module)) {
            val intent = Intent(this, activity)
            startActivity(intent)
            if (isFinish) {
                // The current screen is finished through ActivityManager only after the new one
                // has been started.
                ActivityManager.finishActivity(this)
            }
        } else {
            val tip = this.resources.getString(R.string.no_permission_tip_1)
            // Uses a taller dialog than the 0.25 default.
            this.showConfirmDialogFuc(message = tip, pHeight = 0.3f, submitFuc = {})
        }
    }

    /**
     * pWidth and pHeight are passed on unchanged to DialogUtil, and cancelFuc defaults to doing
     * nothing.
     */
    fun showConfirmDialogFuc(
        title: String = "温馨提示",
        message: String,
        pWidth: Float = 0.7f,
        pHeight: Float = 0.25f,
        cancel: String = "取消",
        submit: String = "确定",
        submitFuc: () -> Unit,
        cancelFuc: () -> Unit = {}
    ) {
        DialogUtil.showConfirmDialogFuc(
            this,
            title,
            message,
            pWidth,
            pHeight,
            cancel,
            submit,
            submitFuc,
            cancelFuc
        )
    }

    fun imagePreviewActivity(fileList: ArrayList<ImageInfo>?, position: Int) {
        // A null or empty list returns silently. position is not range-checked here and goes
        // straight to the preview.
        if (fileList.isNullOrEmpty()) {
            return
        }

        val imgList = ArrayList<LocalMedia>();
        fileList.forEach { item ->
            val media = LocalMedia()
            // A missing url becomes an empty path rather than skipping the item, so list indexes
            // stay aligned with position.
            val url = item.url ?: ""
            media.path = url
            media.isCut = false
            media.isCompressed = false
            imgList.add(media)
        }
        // The preview is watermarked with the app_company string in mask_color at size 14, and
        // downloading from the preview is turned off.
        val nameStr = this.resources.getString(R.string.app_company)
        PictureSelector.create(this)
            .themeStyle(R.style.picture_default_style)
            .isNotPreviewDownload(true)
            .setMaskText(nameStr)
            .setMaskColor(ContextCompat.getColor(this, R.color.mask_color))
            .setMaskSize(14)
            .imageEngine(GlideEngine.createGlideEngine())
            .openExternalPreview(position, imgList)
    }

    /**
     * 开启视频播放
     */
    protected fun externalPictureVideo(path: String?) {
        // Rapid repeat taps are dropped, so at most one player screen opens per quick burst.
        if (!DoubleUtils.isFastDoubleClick()) {
            val intent = Intent(this, VideoPlayActivity::class.java)
            intent.putExtra("videoPath", path)
            intent.putExtra("isExternalPreviewVideo", true)
            startActivity(intent)
        }
    }

    /**
     * Both the left icon and the back area close the screen through ActivityManager. Clicks on
     * other views do nothing here.
     */
    override fun onClick(v: View?) {
        var vId = v?.id
        when (vId) {
            R.id.left_img -> {
                ActivityManager.finishActivity(this)
            }
            R.id.header_back_rl -> {
                ActivityManager.finishActivity(this)
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs before super, so the keyboard check happens even when a child view goes on to
        // consume the touch.
        mTouchEmptyCloseKeyBoardUtils.autoClose(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    /*
     *  开启全屏
     */
    fun setFullScreen() {
        // Below SDK 19 only the status bar colour changes and the layout flag is skipped.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent))
        LightStatusBarUtils.setLightStatusBar(this, true)
    }

    fun getCityPickerConfig(): CityConfig {
        // The picker opens preset on the province, city and district given below. It shows 6 rows,
        // and none of its three wheels wraps around.
        val config = CityConfig.Builder()
            .title("")
            .visibleItemsCount(6)
            .province("云南省")
            .city("红河哈尼族彝族自治州")
            .setCustomItemLayout(R.layout.item_city)
            .setCustomItemTextViewId(R.id.item_city_name_tv)
            .district("建水县")
            .provinceCyclic(false)
            .cityCyclic(false)
            .confirTextColor("#363232")
            .cancelTextColor("#A2A9AB")
            .districtCyclic(false)
            .setLineColor("#A2A9AB")
            .setLineHeigh(DpUtils.dp2px(this, 0.3f.toFloat()))
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
            .setShowGAT(false)
            .showBackground(true)
            .build()
        return config
    }

    /**
     * 判断mimeType是否为图片类型
     */
    fun checkImageMime(mimeType: String): Boolean {
        // Locale.ROOT keeps the lowercasing the same on every device locale. Matching is by
        // substring: "image/JPEG" gives true, while "image/gif" and "image/webp" give false.
        val lowerCaseMime = mimeType.lowercase(Locale.ROOT)
        return lowerCaseMime.contains("jpeg") || lowerCaseMime.contains("jpg") || lowerCaseMime.contains(
            "png"
        )
    }

    fun dividerDecoration(): DividerItemDecoration {
        val itemDivider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.line_divider)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        drawable?.let { itemDivider.setDrawable(drawable) }
        return itemDivider
    }
}
