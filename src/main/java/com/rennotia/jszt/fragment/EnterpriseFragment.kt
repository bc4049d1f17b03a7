/*
 * Shows the product page header with its right-hand action set to "新增", and opens
 * ProductAddActivity when that action is tapped. onCreateView looks up the header views into
 * nullable fields, and onViewCreated uses them afterwards through safe calls.
 */
package com.rennotia.jszt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.rennotia.jszt.R
import com.rennotia.jszt.activity.product.ProductAddActivity
import com.rennotia.jszt.common.BaseFragment
import com.rennotia.jszt.common.BaseViewModel

import org.jetbrains.anko.support.v4.startActivity

class EnterpriseFragment : BaseFragment(), BaseViewModel.NetworkUnavailable, View.OnClickListener {

    var backBtnRl: RelativeLayout? = null
    var titleTv: TextView? = null
    var rightRl: RelativeLayout? = null
    var rightTv: TextView? = null
    var rightImg: ImageView? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_company, null)
        backBtnRl = view.findViewById(R.id.header_back_rl)
        titleTv = view.findViewById(R.id.title_text)
        rightRl = view.findViewById(R.id.right_rl)
        rightTv = view.findViewById(R.id.right_text)
        rightImg = view.findViewById(R.id.right_img)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rightTv?.setText("新增")
        // The right area is made visible here, and both it and its text register this fragment, so
        // a tap on either one reaches onClick.
        rightRl?.visibility = View.VISIBLE
        rightRl?.setOnClickListener(this)
        rightTv?.setOnClickListener(this)
    }

    /**
     * Left empty, so a network-unavailable callback produces no message on this page.
     */
    override fun networkUnavailable() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both ids lead to the same screen, which makes the whole right area one tap target.
            R.id.right_rl, R.id.right_text -> {
                startActivity<ProductAddActivity>()
            }
        }
    }
}
