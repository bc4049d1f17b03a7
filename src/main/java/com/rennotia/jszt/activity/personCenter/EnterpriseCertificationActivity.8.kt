package com.rennotia.jszt.activity.personCenter

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.DictionaryInfoModel
import com.rennotia.jszt.common.EnterpriseInfoModel
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.model.DictionaryInfo
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.util.MKUtil
import com.rennotia.jszt.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.ActivityManager
import notL.widgets.library.tagview.LabelsView

class EnterpriseCertificationActivity : BaseActivity() {

    private lateinit var loading: LoadingDialog
    private lateinit var tagView: LabelsView

    private var enterpriseData = ""
    private var epClassifyList = ArrayList<String>()
    private var dicClassifyList = ArrayList<DictionaryInfo>()
    private var enterpriseInfo = EnterpriseInfo()


//提交企业认证给服务器
    private fun enterCertificateToServer() {
        // The loading dialog is dismissed at the end of the callback for every result, so each
        // show here has exactly one matching dismiss.
        loading.show()
        val data = getEnterpriseViewModel().loadEnterpriseCertificate(enterpriseInfo)
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(anyInfoModel: Any?) {
                if (anyInfoModel is AnyInfoModel) {
                    if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // On success the form is locked and the token refreshed. The button is
                        // hidden but still relabelled and tagged 2, so whatever reads the tag
                        // later sees the "go home" state.
                        setNotLayClick()//置控件不可点
                        getUserToken()
                        submitAction.visibility = View.GONE
                        submitAction.text = "前往首页"
                        submitAction.tag = 2
                        // Overwrites the value stored under the enterpriseData key with an empty
                        // string once the submission is accepted.
                        MKUtil.getInstance().putString(enterpriseData, "")
                        // The selection screen is closed so that back navigation cannot return to
                        // it after a successful certification.
                        ActivityManager.finishActivity(CertificateSelectActivity::class.java)
                    } else {
                        val toast = Toast.makeText(this@EnterpriseCertificationActivity,
                                anyInfoModel.msg ?: "",
                                Toast.LENGTH_LONG)
                        toast.show()
                    }
                } else if (anyInfoModel is Exception) {
                    val toast = Toast.makeText(this@EnterpriseCertificationActivity,
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_LONG)
                    toast.show()
                }
                loading.dismiss()
            }
        })
    }

    private fun showCompleteInfoDialog() {
        AlertDialog.Builder(this)
                .setTitle("温馨提示!")
                .setMessage("重新提交信息需要重新审核,部分权限等审核通过之后才能使用？")
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        // Only the positive button continues, passing true; cancelling just closes
                        // the dialog.
                        submitEnterpriseCertificate(true)
                    }
                })
                .create()
                .show()
    }

    private fun getUserToken() {
        val data = getUserViewModel().loadRefreshToken()
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(userInfoModel: Any?) {
                if (userInfoModel is UserInfoModel) {
                    if (userInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A missing token becomes an empty string, so the non-null assertion below
                        // always holds.
                        BaseUserData.user.token = (userInfoModel.data)?.token ?: ""
                        // The header is updated before getUserInfo runs, so that request already
                        // carries the refreshed token.
                        JsztApplication.instance.addHttpHeaders("v_token", BaseUserData.user.token!!)
                        getUserInfo()
                    }
                }
            }
        })
    }

    private fun getUserInfo() {
        val data = getUserViewModel().loadUserInfo()
        data?.observe(this, Observer<Any> { userInfoModel ->
            if (userInfoModel is UserInfoModel && userInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                // The cached user is replaced only when the response has data; otherwise the
                // previous user stays.
                userInfoModel.data?.let { BaseUserData.user = it }
            }
        })
    }

    private fun getEnterpriceInfo(mask: String) {
        loading.show()
        val data = getEnterpriseViewModel().loadEnterpriseInfo(BaseUserData.user.enterpriseId ?: "", mask)
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(enterpriseInfoModel: Any?) {

                if (enterpriseInfoModel is EnterpriseInfoModel) {
                    if (enterpriseInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        val info = enterpriseInfoModel.data ?: EnterpriseInfo()
                        // An enterprise without an id is treated as not yet certified, and the
                        // form keeps its defaults.
                        if (!TextUtils.isEmpty(info.id)) {
                            this@EnterpriseCertificationActivity.enterpriseInfo = info
                            titleTv?.text = "企业信息"
                            setViewWithEnterpriseInfo(false)
                        }
                        // The dictionary is requested after enterpriseInfo is assigned, so
                        // setEnterpriseClassify can preselect the saved categories.
                        getDictionaryInfo("2000")
                    } else {
                        val toast = Toast.makeText(this@EnterpriseCertificationActivity,
                                enterpriseInfoModel.msg ?: "", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                } else if (enterpriseInfoModel is Exception) {
                    val toast = Toast.makeText(this@EnterpriseCertificationActivity,
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT)
                    toast.show()
                }
                loading.dismiss()
            }
        })
    }
    //获取字典企业分类数据
    private fun  getDictionaryInfo(codeType: String){
        loading.show()
        getGeneralViewModel().loadDictionaryInfo(codeType)?.observe(this,object : Observer<Any> {
            override fun onChanged(modelInfo: Any?) {
                if (modelInfo is DictionaryInfoModel){
                    if (modelInfo.code == BaseHttpRequest.RequestCode.SUCCESS){
                        // A null list from the server becomes an empty list.
                        dicClassifyList = modelInfo.data as ArrayList<DictionaryInfo>? ?: arrayListOf()
                        setEnterpriseClassify()

                    }
                }
                loading.dismiss()
            }
        })
    }

    private fun setEnterpriseClassify(){
        // With no dictionary entries the tag view is left untouched.
        if (dicClassifyList.isNullOrEmpty()){
            return
        }
        var classify = enterpriseInfo.enterpriseClassification?: ""

        var array:List<String>?=null

        val arrayPos = ArrayList<Int>()

        if (!TextUtils.isEmpty(classify)){
            // Saved categories are names joined by " | ", e.g. "A | B" gives ["A", "B"].
            array = classify.split(" | ")
        }

            for (i in dicClassifyList.indices){
                val labelName = dicClassifyList[i].codeName?: ""
                epClassifyList.add(labelName)
                array?.apply {
                    for (it in this){
                        // Matching is by exact codeName. If two dictionary entries share a name,
                        // both are selected.
                        if (dicClassifyList[i].codeName == it){                        //默认设置选中
                            arrayPos.add(i)
                        }
                    }
                }
            }
            tagView.labels = epClassifyList
            tagView.setSelects(arrayPos)
    }


}
