package com.rennotia.jszt.activity.product

import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rennotia.jszt.R
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.ProductTypeInfoModel
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.model.ProductTypeInfo
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.LengthFilter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.tagview.Tag
import notL.widgets.library.tagview.TagView

class ProductAddActivity : BaseActivity(), View.OnTouchListener {
    private val SELECT_MAIN_IMG = 0
    private val SELECT_DETAIL_IMG = 1
    private val SELECT_GIF_IMG = 2
    private val SELECT_VIDEO = 3

    // 默认跳转到主图选择
    private var selected: Int = SELECT_MAIN_IMG

    private var enterpriseViewModel: EnterpriseViewModel? = null

    private var isSaveTemp: Boolean = false

    //产品基本信息
    private lateinit var imgList: ArrayList<LocalMedia>
    private lateinit var imgDetailList: ArrayList<LocalMedia>
    private lateinit var gifList: ArrayList<LocalMedia>
    private lateinit var videoList: ArrayList<LocalMedia>
    private lateinit var productIntroductionEt: EditText
    private lateinit var tagList: ProductTagInfo.TagTypeInfo
    private lateinit var productTagView: TagView
    // 自定义标签
    private val customTag = StringBuilder()
    internal lateinit var productTypeCt: CustomEditText
    internal lateinit var productTypeInfos: ArrayList<ProductTypeInfo>
    //　产品类型标签
    private val productTypeTag = StringBuilder()
    private lateinit var productMaterialCt: CustomEditText
    // 产品材质标签
    private val productMaterialTag = StringBuilder()
    private lateinit var processCt: CustomEditText
    private lateinit var productProcessEt: EditText
    // 产品工艺（制作流程）
    private val productProcessTag = StringBuilder()

    private lateinit var loading: LoadingDialog

    /**
     * 选择图片返回
     */
    private fun getImageWithType(data: Intent?) {
        // selected must be set before the picker is opened. Each result replaces the whole list
        // for that kind instead of adding to it.
        when (selected) {
            SELECT_MAIN_IMG -> {
                imgList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                uploadFiles(imgList, "files")
            }
            SELECT_DETAIL_IMG -> {
                imgDetailList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                uploadFiles(imgDetailList, "files")
            }
            SELECT_GIF_IMG -> {
                gifList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                uploadFiles(gifList, "files")
            }
            SELECT_VIDEO -> {
                videoList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                uploadFiles(videoList, "files")
            }
        }
    }

    /**
     * 设置标签
     */
    private fun setTagViewWithTag() {
        // The builders are emptied first so that a repeat call rebuilds the tag strings instead of
        // appending to the old ones.
        customTag.clear()
        productTypeTag.clear()
        productProcessTag.clear()
        productMaterialTag.clear()

        // 场所标签
        tagList.palce?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    customTag.append("#$item")
                    productTagView.addTag(setTagAttrBySelect(item, true))
                }
            }
        }
        // 装饰性标签
        tagList.deco?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    customTag.append("#$item")
                    productTagView.addTag(setTagAttrBySelect(item, true))
                }
            }
        }
        // 思想教育
        tagList.moral?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    customTag.append("#$item")
                    productTagView.addTag(setTagAttrBySelect(item, true))
                }
            }
        }
        // 自定义
        tagList.custom?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    customTag.append("#$item")
                    productTagView.addTag(setTagAttrBySelect(item, true))
                }
            }
        }
        // 形状
        tagList.shape?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    productTypeTag.append(item)
                }
            }
        }
        // 材质
        tagList.material?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    productMaterialTag.append(item)
                }
            }
        }

        var processName = ""
        tagList.process?.let {
            if (it.isNotEmpty()) {
                // Only the first process entry is read. "name&text" splits into the process name
                // and the editable process text, and a value with no "&" fills only the text. For
                // example, "A&B" gives name "A" and text "B". Three or more parts set neither.
                val item = it[0] as String
                val array = item.split("&")
                if (array.size == 1) {
                    productProcessTag.append(array[0])
                } else if (array.size == 2) {
                    productProcessTag.append(array[1])
                    processName = array[0]
                }
            }
        }

        productTypeCt.setName("产品类型:  $productTypeTag")
        productMaterialCt.setName("产品材质:  $productMaterialTag")
        processCt.setName("产品工艺:  $processName")
        productProcessEt.setText(productProcessTag.toString())
    }

    /**
     * 设置单个标签属性
     */
    private fun setTagAttr(text: String, isDeletable: Boolean): Tag? {
        // An empty text yields no tag, so callers must handle null.
        if (TextUtils.isEmpty(text)) {
            return null
        }

        // The shown label is cut to 10 characters plus "...", so a 12-character tag shows its
        // first 10 characters. The full value stays in desc.
        val tagName: String = if (text.length > 10) {
            text.substring(0, 10) + "..."
        } else {
            text
        }

        val tag = Tag(tagName)
        tag.desc = text // 存真实标签值于desc属性
        tag.isDeletable = isDeletable
        tag.isSelect = true
        tag.tagTextColor = ContextCompat.getColor(this, R.color.dark_red)
        tag.tagTextPressColor = ContextCompat.getColor(this, R.color.white)
        tag.background = ContextCompat.getDrawable(this, R.drawable.tag_normal_bg)
        tag.backgroundPress = ContextCompat.getDrawable(this, R.drawable.tag_press_bg)

        return tag
    }

    private fun getProductTypeInfos() {
        loading.show()
        enterpriseViewModel?.loadProductTypeInfo()?.observe(this, Observer<Any> { o ->
            if (o is ProductTypeInfoModel) {
                val code = o.code
                if (code == BaseHttpRequest.RequestCode.SUCCESS) {
                    val productTypeInfos = o.data
                    // Null data becomes an empty list, so productTypeInfos is always initialised
                    // before setProductTypeView runs.
                    this.productTypeInfos =
                        if (productTypeInfos != null) productTypeInfos as ArrayList<ProductTypeInfo> else ArrayList()
                    setProductTypeView()
                } else {
                    // A missing server message produces an empty toast rather than a crash.
                    val msg = o.msg ?: ""
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                }
            } else if (o is Exception) {
                val s = getString(R.string.disconnect_server)
                Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
            }
            // The spinner is dismissed for every emitted value: success, error code, exception or
            // any other type.
            loading.dismiss()
        })
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The data is saved on back release before super handles the key, which may finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            saveProductData()
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 模板名称输入弹窗
     */
    private fun dialogTagShow(submitType: String) {
        val dialog = AlertDialog.Builder(this)
            .create()
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.product_intro_save_view, null)
        val nameEt = view.findViewById<EditText>(R.id.content_et)
        val cancleTv = view.findViewById<TextView>(R.id.cancel_tv)
        val saveTv = view.findViewById<TextView>(R.id.save_tv)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        titleTv.text = "模板名称"
        //字数限制
        nameEt.filters = arrayOf<InputFilter>(
            EditSpSymFilter(BaseActivity.instance),
            LengthFilter(BaseActivity.instance, 10)
        )
        // The dialog is not shown once the activity is finishing, because showing a window for a
        // finishing activity can throw.
        if (!isFinishing && !dialog.isShowing) {
            dialog.show()
        }

        nameEt.hint = "请输入模板名称"

        val dm = this.resources.displayMetrics
        val window: Window? = dialog.window
        val p: WindowManager.LayoutParams? = window?.attributes
        // The dialog takes 85% of the screen width, so 1080 px gives 918 px.
        p?.width = (dm.widthPixels * 0.85).toInt()
        window?.attributes = p

        // The content view is set after show(), because AlertDialog installs its own layout when
        // it is first shown and would replace a view set earlier.
        window?.setContentView(view)
        window?.setGravity(Gravity.CENTER)
        // Clearing this flag lets the soft keyboard open for the name field inside the
        // AlertDialog.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        cancleTv.setOnClickListener {
            hideInput(nameEt)
            dialog.dismiss()
        }
        saveTv.setOnClickListener {
            if (TextUtils.isEmpty(nameEt.text.toString())) {
                Toast.makeText(this, "模板名称不能为空", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            hideInput(nameEt)
            dialog.dismiss()
            // "1" saves only the introduction text as a template. "2" submits the whole product as
            // type "3" under this name. Any other value just closes the dialog.
            if (submitType == "1") {
                saveProductIntro(nameEt.text.toString())
            } else if (submitType == "2") {
                // This flag is set before submitting, so the submit result can tell a template
                // save from a normal one.
                isSaveTemp = true
                submitProduct("3", nameEt.text.toString())
            }
        }
    }

    private fun saveProductIntro(tagName: String) {
        val productIntro = productIntroductionEt.text.toString()
        enterpriseViewModel?.let {
            // A missing user id is sent as an empty string.
            it.loadProductIntroAdd(productIntro, tagName, BaseUserData.user.userId ?: "")
                ?.observe(this, Observer<Any> { o ->
                    if (o is AnyInfoModel) {
                        val code = o.code
                        if (code == BaseHttpRequest.RequestCode.SUCCESS) {
                            val s = getString(R.string.intro_template_tip)
                            Toast.makeText(this, s, Toast.LENGTH_LONG).show()
                        }
                    } else if (o is Exception) {
                        val s = getString(R.string.disconnect_server)
                        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
                    }
                    loading.dismiss()
                })
        }
    }
}
