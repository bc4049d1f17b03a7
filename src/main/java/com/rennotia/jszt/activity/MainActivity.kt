/*
 * Hosts a bottom tab strip and shows one fragment at a time in a single container, picking the
 * tabs from the cached user's shStatus and userType. initBottomBar builds the tab items and
 * mFragmentList in step, so tab index i maps to mFragmentList[i], and replaceFragment hides the
 * current fragment and shows or adds the chosen one. LiveEventBus events can reselect the first
 * tab or rebuild the strip, and socket events of type "1002" set the badge on the audit tab.
 * onResume reselects the last shown index, and a second back press within 2000 ms disconnects the
 * socket and finishes all activities.
 */
package com.rennotia.jszt.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alibaba.fastjson.JSON
import com.githang.statusbar.StatusBarCompat
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.activity.product.ProductAddActivity
import com.rennotia.jszt.activity.product.ProductTemplateActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.StompWebSocketWrap
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.fragment.AuditProductFragment
import com.rennotia.jszt.fragment.EnterpriseCenterFragment
import com.rennotia.jszt.fragment.PracterCenterFragment
import com.rennotia.jszt.fragment.ProductDiscoverFragment
import com.rennotia.jszt.fragment.ProductMangerFragment
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.SubscribeWaitEvent
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.CommonUtils
import com.rennotia.jszt.viewmodel.user.UserViewModel

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.ActivityManager
import notL.widgets.library.pagerbottomtabstrip.NavigationController
import notL.widgets.library.pagerbottomtabstrip.PageNavigationView
import notL.widgets.library.pagerbottomtabstrip.SpecialTab
import notL.widgets.library.pagerbottomtabstrip.SpecialTabRound
import notL.widgets.library.pagerbottomtabstrip.item.BaseTabItem
import notL.widgets.library.pagerbottomtabstrip.listener.OnTabItemSelectedListener
import notL.widgets.library.refreshlayout.utils.LogUtil

import org.jetbrains.anko.startActivity

class MainActivity : AppCompatActivity() {

    /**
     * Kept so socket counts can set its badge; stays null until the strip is built with the audit
     * tab (shStatus "2" and userType "1" or "2").
     */
    private var auditItem: BaseTabItem? = null
    /**
     * Compared by identity in replaceFragment to skip re-showing; reset to null whenever the strip
     * is rebuilt.
     */
    private var curFragment: Fragment? = null
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 means the first
     * press always shows it.
     */
    private var firstTime: Long = 0
    private lateinit var mBottomBarLayout: PageNavigationView
    private lateinit var mContainer: FrameLayout
    private lateinit var userViewModel: UserViewModel
    /**
     * Runs parallel to the tab order, so a tab index is used directly as a list index.
     */
    private val mFragmentList = ArrayList<Fragment>()
    private var mNavigationController: NavigationController? = null
    /**
     * Updated only for real fragments, never for the placeholder, so it names the last tab
     * actually shown.
     */
    private var selecteIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setFullScreen()
        // Overwritten on every onCreate and never cleared, so it holds the most recently created
        // MainActivity.
        instance = this@MainActivity

        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // After the placeholder tab opens ProductTemplateActivity, this moves the highlight back
        // to the tab shown before it.
        mNavigationController?.setSelect(selecteIndex)
    }

    private fun initView() {
        mContainer     = findViewById(R.id.id_container)
        mBottomBarLayout = findViewById(R.id.id_bottom_container)

        // mBottomBarLayout must be assigned first, since initBottomBar reads it.
        initBottomBar()

        receiveEvent()

        // socket 连接
        StompWebSocketWrap.instance.sendToUser(StompWebSocketWrap.instance.SEND_REVIEW_WAIT) // 全局计算未审核数量
        receiveSocketEvent()

        // Posted so it runs after layout; the bottom padding equals the navigation bar height,
        // because FLAG_LAYOUT_NO_LIMITS lets content extend under that bar.
        findViewById<FrameLayout>(R.id.id_root_view).apply {
            post {
                setPadding(0, 0, 0, CommonUtils.getNavigationBarHeight(this@MainActivity))
                requestLayout()
            }
        }
    }

    private fun initData() {
        // AndroidViewModelFactory.create makes a new instance that is not stored in this
        // activity's ViewModelStore, so it is not kept across configuration changes.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)

        // 动态申请权限
        requestPermission()
        // bugly 初始化
        JsztApplication.instance.buglyInit()
        // Pushed here and popped in onDestroy, so ActivityManager.finishAllActivity and
        // finishActivity can reach this activity.
        ActivityManager.pushActivity(this)

        // 注册网络监听
        CommonUtils.registerNetworkChangedReceiver(this)
    }

    // LiveEventBus
    private fun receiveEvent() {
        // Observing with this activity as owner ties the observer to its lifecycle.
        LiveEventBus.get(ProductEvent::class.java).observe(this, Observer<ProductEvent> {
            LogUtil.i("LiveEventBus ${it.content}")
            // 修改成功 刷新首页列表
            if (it.content == "productRefresh"){
                // Both calls are needed: setSelect moves the highlight and replaceFragment shows
                // fragment 0, which is never the placeholder.
                mNavigationController?.setSelect(0)
                replaceFragment(0)
            } else if (it.content == "resetTab") {
                // 重建底部导航栏
                initBottomBar()
            }
        })
    }

    private fun receiveSocketEvent() {
        try {
            LiveEventBus.get(SubscribeWaitEvent::class.java).observe(this, Observer<SubscribeWaitEvent> {
                // The try guards only the registration; the observer body runs later, outside it.
                if (it.type == "1002") {
                    // A missing "playLoad" object makes number null and leaves the badge
                    // unchanged; content {"playLoad":{"count":3}} sets the badge to 3.
                    val number = JSON.parseObject(it.content).getJSONObject("playLoad")?.getInteger("count")
                    number?.let { auditItem?.setMessageNumber(it) }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun initBottomBar() {
        val pageBottomTabLayout = mBottomBarLayout

        val customBuilder = pageBottomTabLayout.custom()
        // Every fragment in the container is removed and committed now, so none of the old ones
        // remain when replaceFragment(0) adds a new one.
        mFragmentList.clear()
        val staleTransaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.id == R.id.id_container }.forEach { staleTransaction.remove(it) }
        staleTransaction.commitNowAllowingStateLoss()
        // Cleared so replaceFragment does not try to hide a fragment that was just removed.
        curFragment = null

        // Work tabs appear only for shStatus "2"; otherwise the strip holds just the personal
        // center tab. With userType "1" the order is product 0, audit 1, add 2, discover 3,
        // personal 4; with userType "2" it is audit 0, personal 1.
        if (BaseUserData.user.shStatus == "2") {
            // 用户类型（1-企业 2-实习生）
            if (BaseUserData.user.userType == "1") { // 企业
                customBuilder.addItem(newItem(R.mipmap.ic_product_normal, R.mipmap.ic_product_select, getString(R.string.tab_product))).also {
                    mFragmentList.add(ProductMangerFragment().apply { arguments = bundleOf("type" to "1") })
                }
            }

            if (BaseUserData.user.userType == "1" || BaseUserData.user.userType == "2") { // 企业和实习生
                customBuilder.addItem(newItem(R.mipmap.ic_relevance_normal, R.mipmap.ic_relevance_select, getString(R.string.tab_audit)).also{
                    auditItem = it
                }).also {
                    mFragmentList.add(AuditProductFragment().apply { arguments = bundleOf("type" to "1") })
                }
            }

            if (BaseUserData.user.userType == "1") { // 企业中展示
                customBuilder.addItem(newRoundItem(R.mipmap.ic_add_product, R.mipmap.ic_add_product, "")).also {
                    // A bare Fragment tagged type "2" is a placeholder that is never added;
                    // selecting it opens ProductTemplateActivity instead.
                    mFragmentList.add(Fragment().apply{ arguments = bundleOf("type" to "2") })
                }
            }

            if (BaseUserData.user.userType == "1") { // 企业中展示
                customBuilder.addItem(newItem(R.mipmap.ic_discovery_normal, R.mipmap.ic_discovery_select, getString(R.string.tab_discover_name))).also {
                    mFragmentList.add(ProductDiscoverFragment().apply{ arguments = bundleOf("type" to "1") })
                }
            }
        }

        if (BaseUserData.user.userType == "1") {
            customBuilder.addItem(newItem(R.mipmap.ic_my_normal, R.mipmap.ic_my_select, getString(R.string.tab_personal_center))).also {
                mFragmentList.add(EnterpriseCenterFragment().apply { arguments = bundleOf("type" to "1") })
            }
        }else if (BaseUserData.user.userType == "2") { // 实习生
            customBuilder.addItem(newItem(R.mipmap.ic_my_normal, R.mipmap.ic_my_select, getString(R.string.tab_personal_center))).also {
                mFragmentList.add(PracterCenterFragment().apply{ arguments = bundleOf("type" to "1") })
            }
        }

        mNavigationController = customBuilder.build()
        // Shows index 0 directly, since the listener below is attached only after this call.
        replaceFragment(0)

        mNavigationController?.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            override fun onSelected(index: Int, old: Int) {
                // Negative indexes are ignored.
                if (index < 0) {
                    return
                }
                replaceFragment(index)
            }

            // Tapping the add tab again while it is selected reopens the template screen; a repeat
            // tap on any other tab does nothing.
            override fun onRepeat(index: Int) {
                val ft = mFragmentList[index]
                if (ft.arguments?.getString("type") == "2") {
                    startActivity<ProductTemplateActivity>()
                    return
                }
            }

        })

    }

    private fun replaceFragment(index: Int) {
        val ft = mFragmentList[index]
        // Returns before selecteIndex or any transaction is touched, so the shown fragment stays
        // as it was.
        if (ft.arguments?.getString("type") == "2") {
            startActivity<ProductTemplateActivity>()
            return
        }
        selecteIndex = index
        // The transaction is begun before the identity check; when ft is already current it is
        // dropped uncommitted, while selecteIndex has already been updated.
        val transaction = supportFragmentManager.beginTransaction()
        if (curFragment == ft) {
            return
        }
        // Hiding instead of removing keeps each fragment's state; isAdded then decides between
        // show and add.
        curFragment?.let { transaction.hide(it) }

        if (ft.isAdded) {
            transaction.show(ft)
        }else {
            transaction.add(R.id.id_container, ft)
        }

        // Allowing state loss keeps the commit from throwing when it runs after
        // onSaveInstanceState.
        transaction.commitAllowingStateLoss()
        curFragment = ft
    }

    private fun showDialogAddProduct() {
        StompWebSocketWrap.instance.sendToUser(StompWebSocketWrap.instance.SEND_NO_PASS)  // 未通过认证
        val layoutParams: WindowManager.LayoutParams?
        val dialog = AlertDialog.Builder(this).create()
        val view = LayoutInflater.from(this).inflate(R.layout.product_add_category, null)
        if (!isFinishing) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        }

        val dm = resources.displayMetrics
        layoutParams = dialog.window?.attributes

        // 80% of the screen width, truncated: a 1080 px screen gives 864 px.
        layoutParams?.width = (dm.widthPixels * 0.8).toInt()

        dialog.window?.attributes = layoutParams

        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        dialog.window?.setGravity(Gravity.CENTER)
        // Clearing this flag lets the input method appear for editable views inside the dialog
        // window.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        // 直接添加
        view.findViewById<TextView>(R.id.product_add_tv).setOnClickListener {
            startActivity<ProductAddActivity>()
            dialog.dismiss()
        }

        // 通过模板添加
        view.findViewById<TextView>(R.id.product_template_tv).setOnClickListener {
            startActivity<ProductTemplateActivity>()
            dialog.dismiss()
        }

    }

    /**
     * Same as newItem but builds a SpecialTabRound; used for the add-product tab.
     */
    private fun newRoundItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
        val mainTab = SpecialTabRound(this)
        mainTab.initialize(drawable, checkedDrawable, text)
        mainTab.setTextDefaultColor(ContextCompat.getColor(this, R.color.tab_title))
        mainTab.setTextCheckedColor(ContextCompat.getColor(this, R.color.tab_title_select))
        return mainTab
    }

    private fun getUserToken() {
        // loadRefreshToken may return null, and then nothing is observed.
        userViewModel.loadRefreshToken()?.observe(this, Observer { data ->
            if (data is UserInfoModel && data.code == BaseHttpRequest.RequestCode.SUCCESS) {
                // The whole cached user is replaced by one that carries only the token;
                // getUserInfo then refills the rest.
                BaseUserData.user = UserInfo().apply {
                    this.token = data.data?.token ?: ""
                }
                // The header is set before getUserInfo is called.
                JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token!!)
                getUserInfo()
            }
        })
    }

    /**
     *   更新用户信息（主要是认证状态）
     */
    private fun getUserInfo() {
        userViewModel.loadUserInfo()?.observe(this, Observer { data ->
            if (data is UserInfoModel && data.code == BaseHttpRequest.RequestCode.SUCCESS) {
                val userInfo = data.data
                // The status before the update is saved so a change can be detected after
                // BaseUserData.user is replaced.
                val preShstatus = BaseUserData.user.shStatus
                // The token is copied over because the cached user is replaced by the response
                // object.
                userInfo?.token = BaseUserData.user.token
                BaseUserData.user = userInfo ?: UserInfo()
                // The strip is rebuilt only on a status change, for example "1" to "2" adds the
                // work tabs.
                if (preShstatus != BaseUserData.user.shStatus) {
                    initBottomBar()
                }
            }
        })
    }

    private fun showPermissionChange() {
        if (BaseUserData.user.shStatus == "2") {
            // setCancelable(true) on the builder is overridden by setCancelable(false) below, so
            // back cannot dismiss the dialog.
            val dialog = AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("温馨提示")
                .setMessage("您的身份认证已通过审核，请重新登录。")
                .setPositiveButton("确定") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    // The intent is built from the application context, so FLAG_ACTIVITY_NEW_TASK
                    // is added before starting it.
                    val intent = Intent(JsztApplication.instance, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    ActivityManager.finishActivity(MainActivity::class.java)
                }.create()
            dialog.setCancelable(false)
            dialog.show()
        }
    }


    private fun requestPermission() {
        // Nothing runs on grant, and no denial handler is overridden.
        XXPermissions.with(this).permission(permissonArray).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.popActivity(this)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val secondTime = System.currentTimeMillis()
            // Presses 1500 ms apart exit; presses 2500 ms apart show the toast again and restart
            // the window.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                firstTime = secondTime;//更新firstTime
                return true
            } else {
                // The socket is disconnected before all activities are finished; the event then
                // still reaches super.onKeyUp.
                StompWebSocketWrap.instance.disConnect()
                ActivityManager.finishAllActivity()
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * The permissions asked for in requestPermission.
     */
    private var permissonArray = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.CAMERA"
    )

    fun setFullScreen(){
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, which initView
        // offsets with bottom padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            val window = this.window
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
    }

    companion object {
        /**
         * Reading it before any MainActivity has run onCreate throws IllegalStateException.
         */
        var instance: MainActivity by Delegates.notNull()
    }
}

/** A tab of the bottom strip, of MainActivity and of GoverMainActivity. */
internal fun Context.newItem(drawable: Int, checkedDrawable: Int, text: String): BaseTabItem {
    // The default and checked text colors come from tab_title and tab_title_select, matching
    // newRoundItem.
    val mainTab = SpecialTab(this)
    mainTab.initialize(drawable, checkedDrawable, text)
    mainTab.setTextDefaultColor(ContextCompat.getColor(this, R.color.tab_title))
    mainTab.setTextCheckedColor(ContextCompat.getColor(this, R.color.tab_title_select))
    return mainTab
}
