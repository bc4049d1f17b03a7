/*
 * Shows a swipeable guide of three images with a page indicator and an enter button, then leaves
 * for login or the main screen. initView binds the four views and starts a flicker animation on
 * the enter button. initData reads those lateinit views, so they must be bound first or access
 * throws. It then configures the pager, loads each page's image with Glide, wires the button's
 * routing and, on tall screens, lifts the button container.
 */
package com.rennotia.jszt.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.githang.statusbar.StatusBarCompat
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.util.ImageUtil
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.viewpagerlib.bean.PageBean
import notL.widgets.library.viewpagerlib.callback.PageHelperListener
import notL.widgets.library.viewpagerlib.indicator.TransIndicator
import notL.widgets.library.viewpagerlib.view.GlideViewPager
import org.jetbrains.anko.startActivity

class GlideActivity : BaseActivity() {

    private lateinit var gViewPage:GlideViewPager
    private lateinit var glideEnter:ImageView
    private lateinit var gIndicator:TransIndicator
    private lateinit var bImageLv:LinearLayout

    override fun setLayoutId(): Int = R.layout.activity_glide

    override fun initView() {
        setFullScreen()
        gViewPage = findViewById(R.id.id_glide_view_page)
        glideEnter = findViewById(R.id.id_glide_enter)
        gIndicator = findViewById(R.id.id_glide_indicator)
        bImageLv = findViewById(R.id.id_container_lv)
        ImageUtil.setFlickerAnimation(glideEnter)
    }

    /**
     * Page order follows this list; each item is a drawable resource id, not a URL.
     */
    private val RES = listOf<Int>(
        R.mipmap.app_guide_1,
        R.mipmap.app_guide_2,
        R.mipmap.app_guide_3
    )

    override fun initData(){
        //设置白色背景
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        // The builder receives the image list, the indicator and the enter button as its openView.
        val pageBean = PageBean.Builder<Int>().data(RES).indicator(gIndicator).openView(glideEnter).builder()
        gViewPage.setPageListener(pageBean,R.layout.image_glide_layout, object : PageHelperListener<Any> {
            override fun getItemView(view: View, data: Any?) {
                val imageView = view.findViewById<ImageView>(R.id.glide_image)
                // The cast holds because every item comes from RES; any non-Int item would throw
                // ClassCastException.
                Glide.with(this@GlideActivity).load(data as Int).into(imageView)
            }

        })
        glideEnter.setOnClickListener {
            // Any status other than the string "2", including a freshly reset UserInfo, goes to
            // login.
            if(BaseUserData.user.shStatus != "2"){
                startActivity<LoginActivity>()
            }else{
                startActivity<MainActivity>()
            }
            // Finishing removes the guide from the back stack, so Back from the next screen does
            // not return here.
            finish()
        }
        // Only screens taller than 2000 px get the extra margin; at density 3, 110f dp becomes 330
        // px. The cast assumes the container's parent is a FrameLayout, and setting layoutParams
        // again makes the new margin take effect.
        if(DpUtils.getHeigthPx(this) > 2000) {
            val lp: FrameLayout.LayoutParams = bImageLv.layoutParams as FrameLayout.LayoutParams
            lp.bottomMargin = DpUtils.dp2px(this, 110f)
            bImageLv.layoutParams = lp
        }

    }
}
