package com.rennotia.jszt.activity.personCenter

import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.UCropOptions
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.ImageInfo
import com.rennotia.jszt.viewmodel.common.GeneralViewModel
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.viewmodel.user.UserViewModel
import java.util.ArrayList

import notL.common.library.util.ActivityManager
import notL.widgets.library.advancedtextview.SelectableTextView

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

// This file shows one part of the class EnterpriseCertificationActivity: the picture
// selection, the tip dialog, the click handling and the view model access.
// Members used here but declared in other parts:
//   private fun submitEnterpriseCertificate(isValidate: Boolean)
//   private fun showCompleteInfoDialog()
class EnterpriseCertificationActivity : BaseActivity() {
    private val userViewModel: UserViewModel by lazy { ViewModelProvider(this).get(UserViewModel::class.java) }
    private val enterpriseViewModel: EnterpriseViewModel by lazy { ViewModelProvider(this).get(EnterpriseViewModel::class.java) }
    private val fileViewModel: UploadFileViewModel by lazy { ViewModelProvider(this).get(UploadFileViewModel::class.java) }
    private val generalViewModel: GeneralViewModel by lazy { ViewModelProvider(this).get(GeneralViewModel::class.java) }

    private var maxSelectNum = 1
    /**
     * Each card slot accepts exactly one image.
     */
    private var maxSelectNum1 = 1

    private lateinit var enterpriseInfo: EnterpriseInfo

    private lateinit var submitAction: TextView
    private var cardFrontImage: String? = null
    private var cardFront: FileUploadInfo? = null
    private var cardBackImage: String? = null
    private var cardBack: FileUploadInfo? = null
    private var cardHandlerImage: String? = null
    private var cardHand: FileUploadInfo? = null
    private var selected: Int = 0
    private lateinit var cardFrontIv: ImageView
    private lateinit var cardBackIv: ImageView
    private lateinit var cardHandIv: ImageView
    private lateinit var cardFrontDel: LinearLayout
    private lateinit var cardBackDel: LinearLayout
    private lateinit var cardHandIvDel: LinearLayout
    private lateinit var permissonArray: Array<String>

    /**
     * Opens the picker only when every permission in permissonArray is granted. A partial grant
     * just shows a prompt, and a denial does nothing, so no picker opens in either case. The
     * chosen file comes back with request code 188. With cropping on, the frame is fixed at 4:3
     * and cannot be dragged or stretched, and the output is capped at 1024 by 768.
     */
    private fun startPictureSelector(maxSelectNum: Int, chooseMode: Int, isCamera: Boolean, enableCrop: Boolean) {
        XXPermissions.with(this).permission(permissonArray).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                if (!all) {
                    toast(resources.getString(R.string.partial_permissions_success_prompt))
                } else {
                    val uCropOptions = UCropOptions()
                    uCropOptions.setCropFrameStrokeWidth(8)
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .openGallery(chooseMode)// 相册 媒体类型 PictureMimeType.ofAll()、ofImage()、ofVideo()、ofAudio()
                        .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())// 主题样式设置
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .isPreviewImage(true)// 是否可预览图片
                        .isPreviewVideo(false)// 是否预览视频 on or off
                        .isEnablePreviewAudio(false) // 是否预览音频(也包含录音预览)
                        .isCamera(isCamera)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .isEnableCrop(enableCrop)// 是否裁剪  true or false
                        .showCropFrame(true)// 是否显示裁剪框 true or false
                        .showCropGrid(false)// 是否显示裁剪矩形网格
                        .isDragFrame(false)// 是否可拖动裁剪框(固定)
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .isMultipleSkipCrop(true)
                        .setCropDimmedColor(
                            ContextCompat.getColor(
                                this@EnterpriseCertificationActivity,
                                R.color.crop_bg
                            )
                        )
                        .cropImageWideHigh(1024, 768)// 裁剪宽高，设置如果大于图片本身宽高则无效
                        .basicUCropConfig(uCropOptions)
                        .withAspectRatio(4, 3)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(false)// 裁剪框是否可以拉伸
                        .isCompress(true)// 是否压缩
                        .cutOutQuality(60)// 裁剪输出质量
                        .synOrAsy(true)// 同步true或异步false 压缩
                        .isGif(false)// 是否显示gif图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(188) //结果回调onActivityResult code
                }
            }

            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
            }
        })
    }

    private fun showMsgDialog(content: String) {
        val dia = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        var p: WindowManager.LayoutParams? = null
        val view = inflater.inflate(R.layout.common_tip_dialog, null)
        val submitTv = view.find<TextView>(R.id.cancel_tv)
        val productSubmitTv = view.find<TextView>(R.id.submit_tv)
        view.find<TextView>(R.id.title_tv).text = "温馨提示"
        val introTv = view.find<SelectableTextView>(R.id.id_text_view)
        submitTv.text = "取消"
        productSubmitTv.text = "前往首页"
        introTv.text = content
        introTv.movementMethod = ScrollingMovementMethod.getInstance()
        // The dialog is not shown while the activity is finishing, since showing a window for a
        // finishing activity can fail.
        if (!isFinishing) {
            if (!dia.isShowing) {
                dia.show()
            }
        }
        val dm = resources.displayMetrics
        // The size is set after show() so the dialog's own setup does not override it. For
        // example, a 1920 by 1080 screen gives a height of 576 and a width of 918.
        p = dia.window?.attributes
        p?.height = (dm.heightPixels * 0.3).toInt()
        p?.width = (dm.widthPixels * 0.85).toInt()
        dia.window?.attributes = p
        dia.setCanceledOnTouchOutside(true)   //点击dialog以外区域可关闭
        // This replaces the AlertDialog's default content with the inflated tip layout.
        dia.window?.setContentView(view)
        dia.window?.setBackgroundDrawable(ContextCompat.getDrawable(this@EnterpriseCertificationActivity, R.drawable.edit_bg_white))
        dia.window?.setGravity(Gravity.CENTER)
        // AlertDialog sets this flag when it has no text input. Clearing it lets the soft keyboard
        // appear over the dialog.
        dia.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        submitTv.setOnClickListener { dia.dismiss() }
        productSubmitTv.setOnClickListener {
            dia.dismiss()
            startMainActivity()
        }
    }

    private fun setPreviewImg(view: View, imgList: ArrayList<ImageInfo?>?, position: Int) {
        imagePreviewActivity(imgList, position)
    }

    private fun startMainActivity() {
        startActivity<MainActivity>()
        // Finishing here keeps this screen out of the back stack behind the main screen.
        this.finish()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The activity finishes when the back key is released, and super still runs its default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            //监听到返回按钮点击事件
            finish()//结束当前的activity
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onClick(view: View?) {
        hintKbTwo()
        when (view?.id) {
            R.id.header_back_rl, R.id.left_img -> {
                finish()
            }
            R.id.submit_action -> {
                // The tag on the submit button is compared with the Int values 3 and 2, so it must
                // be set as an Int. A String "3" never matches. Tag 3 opens a fresh copy of this
                // screen with a "mask" extra and closes this one. Tag 2 returns to the main
                // screen. Any other tag falls through to the status check below.
                if (submitAction.tag == 3) {
                    startActivity<EnterpriseCertificationActivity>("mask" to "")
                    ActivityManager.finishActivity(this)
                    return
                }
                if (submitAction.tag == 2) {
                    startMainActivity()
                    return
                }
                // When shStatus is "2", the complete-info dialog is shown instead of submitting.
                // Otherwise the form is submitted with validation on.
                if (enterpriseInfo.shStatus == "2") {
                    showCompleteInfoDialog()
                } else {
                    submitEnterpriseCertificate(true)
                }
            }
            R.id.card_front_iv -> {
                // When the image view's tag is the Int 2, a tap previews the stored image instead
                // of opening the picker.
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo?>()
                    imgList.add(ImageInfo(cardFrontImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    // The values 8, 9 and 10 record which card slot started the picker, so the
                    // returned image can be matched to it.
                    selected = 8
                    startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(), true, true)
                }
            }
            R.id.card_back_iv -> {
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo?>()
                    imgList.add(ImageInfo(cardBackImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    selected = 9
                    startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(), true, true)
                }
            }
            R.id.card_handheld_iv -> {
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo?>()
                    imgList.add(ImageInfo(cardHandlerImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    selected = 10
                    startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(), true, true)
                }
            }
            R.id.card_front_ll -> {
                cardFrontDel.visibility = View.INVISIBLE
                cardFrontIv.setImageResource(R.mipmap.id_card_front_img)
                // cardFront is read here before it is nulled on the next line, so this order must
                // stay. With no upload the call gets an empty string. The empty observer ties the
                // returned LiveData to this activity's lifecycle and ignores the result.
                fileViewModel.deleteFile(cardFront?.imgUrl ?: "")?.observe(this, Observer { })
                cardFront = null
            }
            R.id.card_back_ll -> {
                cardBackDel.visibility = View.INVISIBLE
                cardBackIv.setImageResource(R.mipmap.id_card_reverse_img)
                fileViewModel.deleteFile(cardBack?.imgUrl ?: "")?.observe(this, Observer { })
                cardBack = null
            }
            R.id.card_handheld_ll -> {
                cardHandIvDel.visibility = View.INVISIBLE
                cardHandIv.setImageResource(R.mipmap.placeholder_img)
                fileViewModel.deleteFile(cardHand?.imgUrl ?: "")?.observe(this, Observer { })
                cardHand = null
            }
        }
    }

}
