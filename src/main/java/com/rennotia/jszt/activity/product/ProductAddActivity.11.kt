package com.rennotia.jszt.activity.product

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.UCropOptions
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.widget.CustomEditText
import notL.common.library.util.ActivityManager

class ProductAddActivity : BaseActivity(), View.OnTouchListener {
    private val maxSelectNum = 0
    private var productId: String? = null
    private var isSaveTemp = false //是否点击暂存
    private var actionType: String? = null
    private lateinit var productNameCt: CustomEditText
    private lateinit var productIntroductionEt: EditText

    private fun startPictureSelector(
        enableCrop: Boolean,
        isGif: Boolean,
        maxSelectNum: Int,
        chooseMode: Int
    ) {
        val permissionsArray = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
        XXPermissions.with(this).permission(permissionsArray).
        request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String?>?, all: Boolean) {
                // With only some of the three permissions granted, a toast is shown and the picker
                // never opens.
                if (!all) {
                    Toast.makeText(this@ProductAddActivity,
                            instance.resources.getString(R.string.partial_permissions_success_prompt),
                            Toast.LENGTH_SHORT).show()
                } else {
                    // Applied to the crop screen through basicUCropConfig below.
                    val options = UCropOptions()
                    options.setCropFrameStrokeWidth(8)
                    // The crop output of 1024 x 768 has the same 4:3 ratio as withAspectRatio(4,
                    // 3), since 1024 / 768 = 4 / 3.
                    PictureSelector.create(this@ProductAddActivity)
                            .openGallery(chooseMode)
                            .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                            .maxSelectNum(maxSelectNum) // 最大图片选择数量
                            .minSelectNum(1) // 最小选择数量
                            .imageSpanCount(4) // 每行显示个数
                            .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                            .isPreviewImage(true) // 是否可预览图片
                            .isPreviewVideo(false) // 是否可预览视频
                            .isEnablePreviewAudio(false) // 是否可播放音频
                            .isCamera(true) // 是否显示拍照按钮
                            .isZoomAnim(true) // 图片列表点击 缩放效果
                            .isEnableCrop(enableCrop) // 是否裁剪
                            .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                            .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                            .isDragFrame(false)// 是否可拖动裁剪框(固定)
                            .isMultipleSkipCrop(false)// 多图裁剪时是否支持跳过
                            .setCropDimmedColor(ContextCompat.getColor(instance, R.color.crop_bg)) // 设置裁剪背景色
                            .cropImageWideHigh(1024, 768)
                            .withAspectRatio(4, 3)
                            .hideBottomControls(false) // 是否显示uCrop工具栏
                            .rotateEnabled(false) // 裁剪是否可旋转图片
                            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                            .cutOutQuality(90)
                            .basicUCropConfig(options)
                            .isCompress(true)
                            .synOrAsy(true)
                            .hideBottomControls(false)
                            .isGif(isGif) // 是否显示gif
                            .minimumCompressSize(100) // 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }

            // A refusal does nothing here, so the picker just stays closed.
            override fun onDenied(permissions: MutableList<String?>?, never: Boolean) {
            }
        })
    }

    private fun saveProductData() {
        // Opened for a draft, or already saved as one: leave without asking to save.
        if (actionType == "prodTemp" || isSaveTemp) {
            ActivityManager.finishActivity(this)
        } else {
            val productName = productNameCt!!.edittext
            // An existing product is saved again as status "1" with no prompt, then the screen
            // closes.
            if (!TextUtils.isEmpty(productId)) {
                submitProduct("1")
                ActivityManager.finishActivity(this)
            } else {
                // A new product with no name has nothing to keep, so it closes without a prompt.
                if (TextUtils.isEmpty(productName)) {
                    ActivityManager.finishActivity(this)
                } else {
                    // The name was read before the dialog, so confirming checks and saves that
                    // text; cancelling closes without saving.
                    showConfirmDialogFuc(
                            content = "是否需要暂存当前数据," +
                            "保存成功之后可以在产品待提交编辑查看", dimAmount = 0.3f,
                            confirmFuc = {
                                if (TextUtils.isEmpty(productName) || productName.length >= 20) {
                                    ToastUtils.s(instance, "请先输入产品名字")
                                } else {
                                    submitProduct("1")
                                    ActivityManager.finishActivity(this@ProductAddActivity)
                                }
                            }
                    ) { finish() }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Hides the keyboard before any button acts.
        hintKbTwo()
        val id = v?.id
        // "1" saves a draft and "2" submits, as in the other branches.
        if (id == R.id.product_stage_tv) { //暂存
            submitProduct("1")
        } else if (id == R.id.left_img || id == R.id.header_back_rl) { //退出
            saveProductData()
        } else if (id == R.id.submit_action) { //提交
            submitProduct("2")
        } else if (id == R.id.product_template_tv) { //调用产品模板
            dialogTagShow("2")
        } else if (id == R.id.save_product_intro_tv) { //保存产品简介
            // The intro must not be empty before the save dialog opens.
            if (TextUtils.isEmpty(productIntroductionEt!!.text.toString())) {
                Toast.makeText(this, resources.getString(R.string.intro_no_empty), Toast.LENGTH_LONG).show()
            } else {
                dialogTagShow("1") //是否需要保存当前简介
            }
        }
    }
}
