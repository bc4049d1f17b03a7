package com.rennotia.jszt.activity.personCenter

import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.util.DateTimeUtil
import com.rennotia.jszt.util.RegularValidateUtil
import com.rennotia.jszt.widget.CustomEditText
import notL.common.library.util.Util
import notL.widgets.library.tagview.LabelsView

class EnterpriseCertificationActivity : BaseActivity() {
    lateinit var foreverTime: String

    //企业名称
    private lateinit var enterpriseNameCt:CustomEditText
    //统一社会信用代码
    private lateinit var creditCodeCt:CustomEditText
    //法定代表人
    private lateinit var legalPersonCt:CustomEditText
    //公司成立时间
    private lateinit var establishingTimeCt:CustomEditText
    //注册资本
    private lateinit var registeredCapitalCt:CustomEditText
    //注册详细地址
    private lateinit var registeredDetailAddrEt: EditText
    //营业期限
    private lateinit var businessStartTimeCt:CustomEditText
    //负责人
    private lateinit var enterpriseContactCt:CustomEditText
    //企业类别选择
    private lateinit var tagView:LabelsView
    //负责人联系电话
    private lateinit var enterpriseContactPhoneCt:CustomEditText
    //企业店铺链接
    private lateinit var enterpriseStoreEt: EditText
    //企业经营地址
    private lateinit var enterpriseAddressEt: EditText
    //企业简介
    private lateinit var enterpriseIntroductionEt: EditText

    //法定代表人身份证
    private var cardFront: FileUploadInfo? = null
    private var cardBack: FileUploadInfo? = null
    private var cardHand: FileUploadInfo? = null
    // 企业商标
    private lateinit var avatarZList: ArrayList<FileUploadInfo>
    //视频
    private lateinit var videoZList: ArrayList<FileUploadInfo>
    //营业执照
    private lateinit var licenseZList: ArrayList<FileUploadInfo>
    //荣誉
    private lateinit var culturalZList: ArrayList<FileUploadInfo>
    //实景图
    private lateinit var elegantZList: ArrayList<FileUploadInfo>
    private lateinit var enterpriseInfo: EnterpriseInfo
    private lateinit var epClassifyList:ArrayList<String>

    /**
     * Copies the form into enterpriseInfo and, when isValidate is true, checks every field first
     * and sends it. With isValidate false no check runs and nothing is sent, so enterpriseInfo can
     * take an incomplete form. Checks run in screen order and stop at the first failure, which is
     * the only message shown.
     */
    private fun submitEnterpriseCertificate(isValidate:Boolean) {
        hintKbTwo()
        val enterpriseName = enterpriseNameCt.edittext!!.trim()
        val creditCode = creditCodeCt.edittext
        val legalPerson = legalPersonCt.edittext
        val establishingTime = establishingTimeCt.skipText
        val registeredCapital = registeredCapitalCt.edittext
        val registeredDetailAddr = registeredDetailAddrEt.text.toString().trim()
        val businessStartTime = businessStartTimeCt.skipText
        // foreverTime is lateinit, so it must be assigned before this runs or reading it throws.
        val businessEndTime = foreverTime
        val enterpriseContact = enterpriseContactCt.edittext
        val enterpriseContactPhone = enterpriseContactPhoneCt.edittext
        //企业类别
        val epClsBuilder = StringBuilder()
        // selectLabels holds indices into epClassifyList; an index past its end throws here.
        for (item in tagView.selectLabels){
            epClsBuilder.append(epClassifyList[item])
            epClsBuilder.append(" | ")
        }
        // Drops the trailing " | " (3 chars). For example, picking labels 0 and 2 of ["A","B","C"]
        // gives "A | C". With no selection the builder is empty and the result is "".
        val epClassify = if (!TextUtils.isEmpty(epClsBuilder)){
            epClsBuilder.substring(0,epClsBuilder.length-3)
        }else{
            ""
        }

        val enterpriseAddress = enterpriseAddressEt.text.toString().trim()
        val enterpriseStore = enterpriseStoreEt.text.toString().trim()
        val enterpriseIntroduction = enterpriseIntroductionEt.text.toString().trim()

        if (isValidate){
            if (TextUtils.isEmpty(enterpriseName)){
                Toast.makeText(this,"企业名称不能为空",Toast.LENGTH_LONG).show()
                return
            }
            // Length is taken after trim, so surrounding spaces don't count toward the 2-32 limit.
            if (enterpriseName.length<2 || enterpriseName.length >32){
                Toast.makeText(this,"企业名称在2-32字符以内",Toast.LENGTH_LONG).show()
                return
            }
            if (TextUtils.isEmpty(creditCode)){
                Toast.makeText(this,"统一社会信用代码不能为空",Toast.LENGTH_LONG).show()
                return
            }
            // The length check runs first, so isLicense only ever sees 15- or 18-character input.
            if (creditCode.length != 18 && creditCode.length != 15){
                Toast.makeText(this,"统一社会信用代码15位或者18位",Toast.LENGTH_LONG).show()
                return
            }

            if (!RegularValidateUtil.isLicense(creditCode)){
                Toast.makeText(this,"统一社会信用代码不合法,请重新输入",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(legalPerson)){
                Toast.makeText(this,"法定代表人不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (legalPerson.length<2 || legalPerson.length >20){
                Toast.makeText(this,"法定代表人在2-20字符以内",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(establishingTime)){
                Toast.makeText(this,"公司成立时间不能为空",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(registeredCapital)){
                Toast.makeText(this,"注册资本不能为空",Toast.LENGTH_LONG).show()
                return
            }
            // An empty selection has already produced an empty epClassify above; this stops it
            // from being submitted.
            if (tagView.selectLabels.isNullOrEmpty()){
                Toast.makeText(this,"企业分类至少选择一项",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(registeredDetailAddr)){
                Toast.makeText(this,"注册详细地址不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (registeredDetailAddr.length > 200){
                Toast.makeText(this,"注册详细地址长度在200个字以内",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(businessStartTime)){
                Toast.makeText(this,"经营开始时间不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (TextUtils.isEmpty(businessEndTime)){
                Toast.makeText(this,"经营结束时间不能为空",Toast.LENGTH_LONG).show()
                return
            }

            // Uses a strict greater-than, so a start equal to the end time passes.
            if (DateTimeUtil.getTimeMill2(businessStartTime) > DateTimeUtil.getTimeMill2(foreverTime)){
                Toast.makeText(this,"经营结束时间必须大于经营开始时间",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(enterpriseContact)){
                Toast.makeText(this,"负责人不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (enterpriseContact.length<2 || enterpriseContact.length >20){
                Toast.makeText(this,"负责人在2-20字符以内",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(enterpriseContactPhone)){
                Toast.makeText(this,"负责人联系电话不能为空",Toast.LENGTH_LONG).show()
                return
            }
            // Either a mobile or a fixed-line number is accepted.
            if (!Util.isMobileNO(enterpriseContactPhone) && !Util.checkFixedPhone(enterpriseContactPhone)){
                Toast.makeText(this,"负责人联系电话不合法,请重新输入",Toast.LENGTH_SHORT).show()
                return
            }
            // The store link is optional; it is checked only when something was entered.
            if (!TextUtils.isEmpty(enterpriseStore)){
                if (!RegularValidateUtil.verifyUrl(enterpriseStore)){
                    Toast.makeText(this,"店铺链接不合法",Toast.LENGTH_LONG).show()
                    return
                }
            }
            if (!TextUtils.isEmpty(enterpriseStore) && enterpriseStore.length >256){
                Toast.makeText(this,"店铺链接长度在256字符以内",Toast.LENGTH_LONG).show()
                return
            }
            // The business address is optional, but the introduction below is required.
            if (!TextUtils.isEmpty(enterpriseAddress) && enterpriseAddress.length >255){
                Toast.makeText(this,"企业经营地址长度在255字以内",Toast.LENGTH_LONG).show()
                return
            }
            if (TextUtils.isEmpty(enterpriseIntroduction)){
                Toast.makeText(this,"企业简介不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (enterpriseIntroduction.length >400){
                Toast.makeText(this,"企业简介长度在400字以内",Toast.LENGTH_LONG).show()
                return
            }
            //企业商标图片
            if (avatarZList.size<1){
                Toast.makeText(this,"企业商标/LOGO不能为空",Toast.LENGTH_LONG).show()
                return
            }

            //营业执照
            if (licenseZList.size<1){
                Toast.makeText(this,"营业执照不能为空",Toast.LENGTH_LONG).show()
                return
            }

            //法定代表人身份证
            if (cardFront == null){
                Toast.makeText(this,"请上传法定代表人身份证正面",Toast.LENGTH_LONG).show()
                return
            }

            if (cardBack == null){
                Toast.makeText(this,"请上传法定代表人身份证反面",Toast.LENGTH_LONG).show()
                return
            }

            if (cardHand == null){
                Toast.makeText(this,"请上传法定代表人身份证复印件加盖公司主体公章或法定代表人手持身份证照片",Toast.LENGTH_LONG).show()
                return
            }

            // 荣誉证书与实景照片最多各5张
            if (culturalZList.size > 5){
                Toast.makeText(this,"企业荣誉证书照片(0-5张)",Toast.LENGTH_LONG).show()
                return
            }
            if (elegantZList.size > 5){
                Toast.makeText(this,"企业实景照片(0-5张)",Toast.LENGTH_LONG).show()
                return
            }
        }
        // The fields are written even when validation is skipped, so enterpriseInfo always
        // reflects the current form.
        enterpriseInfo.setEnterpriseName(enterpriseName)
        enterpriseInfo.setUnifiedCreditCode(creditCode)
        enterpriseInfo.setLegalRepresentative(legalPerson)
        enterpriseInfo.setEstablishingTime(establishingTime)
        enterpriseInfo.setRegisteredCapital(registeredCapital)
        enterpriseInfo.setRegisteredAddr(registeredDetailAddr)
        enterpriseInfo.setBusinessStart(businessStartTime)
        enterpriseInfo.setBusinessEnd(businessEndTime)
        enterpriseInfo.setEnterpriseClassification(epClassify)
        enterpriseInfo.setEnterpriseLed(enterpriseContact)
        enterpriseInfo.setLedPhone(enterpriseContactPhone)
        enterpriseInfo.setEnterpriseAddr(enterpriseAddress)
        enterpriseInfo.setRelatedStore(enterpriseStore)
        enterpriseInfo.setEnterpriseInfo(enterpriseIntroduction)

        enterpriseInfo.setAvatarImg(avatarZList)
        // Videos without a cover image use their video URL as imgUrl. This changes the items in
        // videoZList itself, not copies.
        for (item in videoZList) {
            if (TextUtils.isEmpty(item.imgUrl)) {
                item.imgUrl = item.videoUrl
            }
        }
        enterpriseInfo.setEnterpriseVideo(videoZList)
        enterpriseInfo.setBussinessImg(licenseZList)
        enterpriseInfo.setCulturalList(culturalZList)
        enterpriseInfo.setElegantList(elegantZList)
        // Holds the ID images in the fixed order front, back, hand, skipping missing ones. After
        // validation all three are present.
        val cardArray = ArrayList<FileUploadInfo>()
        cardFront?.let {
            cardArray.add(it)
            // When a card image is null, its setter is not called, so an earlier value in
            // enterpriseInfo is not cleared here.
            enterpriseInfo.setCardFront(cardFront)
        }
        cardBack?.let {
            cardArray.add(it)
            enterpriseInfo.setCardBack(cardBack)
        }
        cardHand?.let {
            cardArray.add(it)
            enterpriseInfo.setCardHand(cardHand)
        }
        enterpriseInfo.setLegalRepresentativeImg(cardArray)

        // Only a validated submission reaches the server; the unvalidated path just stores the
        // form.
        if (isValidate){
            enterCertificateToServer()
        }
    }
}
