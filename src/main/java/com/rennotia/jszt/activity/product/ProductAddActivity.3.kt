package com.rennotia.jszt.activity.product

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.EnterpriseSelectActivity
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.EditSpSymFilter2
import com.rennotia.jszt.widget.common.LengthFilter
import notL.widgets.library.tagview.OnTagDeleteListener
import notL.widgets.library.tagview.Tag
import notL.widgets.library.tagview.TagView
import org.jetbrains.anko.startActivityForResult

// This file holds one section of ProductAddActivity: the setup in initData that wires up
// the input fields, their filters, watchers and pickers. Members used here but declared
// elsewhere in the class:
//   private var hintTv: TextView
//   private var introSizeTv: TextView
//   private var sizeView: LinearLayout
//   private fun textChanged(view: EditText, sizeView: TextView, sizeLimit: Int)
//   private fun textChanged(view: EditText)
//   private fun initSelectImage()
//   private fun getProductDetail()
//   private fun getProductTemplateDetail()
//   private fun showBatchDialog()
class ProductAddActivity : BaseActivity(), View.OnTouchListener {

    private var actionType: String? = null
    private var productId = ""
    private var isEnable = false
    private lateinit var copyrightCt: CustomEditText
    private lateinit var patentCt: CustomEditText
    private lateinit var traceCodeCt: CustomEditText
    private lateinit var productInspectionCt: CustomEditText
    private lateinit var productMaterialCt: CustomEditText
    private lateinit var productTechniqueCt: CustomEditText
    private lateinit var productProcessEt: EditText
    private var mProcessInfo: ProcessInfo? = null
    private lateinit var productIntroductionCt: CustomEditText
    private lateinit var productIntroductionEt: EditText
    private lateinit var saveProducIntroTv: TextView
    private lateinit var productEnterpriseEt: CustomEditText
    private lateinit var productTraceAuthEt: CustomEditText
    private var relationInfos = ArrayList<RelationInfo>()
    private var aristTags = ArrayList<String>()
    private lateinit var productRelationEt: CustomEditText
    private lateinit var artistTagView: TagView
    private lateinit var productTagCt: CustomEditText
    private lateinit var productBatchCt: CustomEditText
    private lateinit var productTemplateTv: TextView
    private lateinit var submitAction: TextView

    public override fun initData() {
        this.actionType = getIntent()?.getStringExtra("actionType")
        // A missing extra becomes "", so the emptiness check below covers both the absent and the
        // blank case.
        this.productId = getIntent().getStringExtra("productId") ?: ""
        // A non-empty productId marks this as editing an existing product.
        if (!TextUtils.isEmpty(this.productId)) {
            getTitleTv()?.setText(resources.getString(R.string.product_edit_title))
        }

        // Filters apply in array order. Emoji are stripped before the 20-character cap, which
        // matches MAX_PRODUCTPROCESS.
        this.productProcessEt.setFilters(arrayOf<InputFilter>(EditEmojiFilter(BaseActivity.Companion.getInstance()), LengthFilter(this, 20)))
        this.productNameCt.getCuseditEdit().setFilters(arrayOf<InputFilter>(EditSpSymFilter(BaseActivity.Companion.getInstance()), LengthFilter(this, 10)))
        // The 100-character cap here matches MAX_PRODUCTSIZE and the watcher below.
        this.productSizeEt.setFilters(arrayOf<InputFilter>(EditEmojiFilter(BaseActivity.Companion.getInstance()), LengthFilter(this, 100), EditSpSymFilter2(BaseActivity.Companion.getInstance())))
        this.productTemplateTv.setOnClickListener(this)
        this.submitAction.setOnClickListener(this)
        this.productStageTv.setOnClickListener(this)
        this.saveProducIntroTv.setOnClickListener(this)
        // The activity itself handles touches on the intro field, alongside the scrolling movement
        // method set further down.
        this.productIntroductionEt.setOnTouchListener(this)
        this.productRelationEt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<ProductRelationActivity>(SELECT_RELATION)
            }
        })

        this.productTraceAuthEt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<LocalResourcesActivity>(SELECT_PRODUCT_TRACE_AUTH, "type" to "traceAuth")
            }
        })
        this.productMaterialCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<LocalResourcesActivity>(SELECT_MATERIAL, "type" to "material")
            }
        })
        this.productEnterpriseEt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<EnterpriseSelectActivity>(SELECT_ENTERPRISE)
            }
        })
        this.productIntroductionCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<ProductSelectIntroduActivity>(SELECT_PRODUCT_INTRODUTION)
            }
        })
        this.productTechniqueCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                // The current mProcessInfo is passed along, and it is null until a process has
                // been chosen or loaded.
                startActivityForResult<ProcessManagerActivity>(SELECT_PROCESS, "processInfo" to mProcessInfo, "channel" to "product")
            }
        })
        this.productInspectionCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<InspectionSelectActivity>(SELECT_INSPECTION)
            }
        })
        this.patentCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<PatentSelectActivity>(SELECT_PATENT, "type" to 1)
            }
        })
        this.copyrightCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<PatentSelectActivity>(SELECT_COPYRIGHT, "type" to 2)
            }
        })
        this.traceCodeCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<ProductTraceCodeActivity>(SELECT_TRACE_CODE)
            }
        })
        this.productTagCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                // tagList is handed over as it stands, which may be null before any tags exist.
                startActivityForResult<ProductTagManagerActivity>(SELECT_PRODUCT_TAG, "productTag" to tagList)
            }
        })
        this.productBatchCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                showBatchDialog()
            }
        })
        // This lets the intro field scroll its own text once it grows past the visible lines.
        this.productIntroductionEt.movementMethod = ScrollingMovementMethod.getInstance()
        this.productIntroductionEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Truncating with setText runs this watcher again, but that second pass sees
                // exactly 500 characters and skips this branch, so there is no loop. The caret is
                // moved to the end because replacing the text resets it.
                if ((if (editable != null) editable.length else 0) > 500) {
                    ToastUtils.s(this@ProductAddActivity, resources.getString(R.string.product_intro_max_num))
                    productIntroductionEt.setText(if (editable != null) editable.subSequence(0, 500).toString() else null)
                    productIntroductionEt.setSelection(productIntroductionEt.getText().length)
                }
                // This runs on every change, including the truncating pass, so the counter always
                // shows the length after any cut.
                introSizeTv.setText(String.format(resources.getString(R.string.product_intro_num), if (editable != null) editable.length else null))
            }
        })
        this.productSizeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // The isEnable flag makes this a one-shot. The first time the custom size becomes
                // empty, sizeView is shown, and later empties do nothing while the flag stays
                // true.
                if (TextUtils.isEmpty(editable) && !isEnable) {
                    isEnable = true
                    sizeView.setVisibility(View.VISIBLE)
                }
            }
        })
        textChanged(this.sizeBr)
        textChanged(this.sizeR)
        textChanged(this.sizeZ)
        textChanged(this.sizeY)
        textChanged(this.productSizeEt, this.customSizeTv, MAX_PRODUCTSIZE)
        textChanged(this.productProcessEt, this.processSizeTv, MAX_PRODUCTPROCESS)
        this.productNameCt.setWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val productName = productNameCt.getEdittext()
                if (productName.length > 20) {
                    hintTv.setText("产品名称最多20个字符")
                    hintTv.setVisibility(View.VISIBLE)
                    productNameCt.getCuseditEdit().setText(if (editable != null) editable.subSequence(0, 20).toString() else null)
                    productNameCt.getCuseditEdit().setSelection(productNameCt.getEdittext().length)
                } else {
                    hintTv.setText("")
                    hintTv.setVisibility(View.GONE)
                }
            }
        })
        // Watchers on productSizeEt run in the order they were added: first the empty check above,
        // then the counter from textChanged, then this 100-character cap.
        this.productSizeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                if ((if (editable != null) editable.length else 0) > 100) {
                    ToastUtils.s(this@ProductAddActivity, "自定义产品尺寸最多100字符")
                    productSizeEt.setText(if (editable != null) editable.subSequence(0, 100).toString() else null)
                    productSizeEt.setSelection(productSizeEt.getText().length)
                }
            }
        })
        this.artistTagView.setOnTagDeleteListener(object : OnTagDeleteListener {
            override fun onTagDeleted(position: Int, tag: Tag) {
                // The bounds check guards against the tag view and aristTags holding different
                // counts.
                if (position >= 0 && position < aristTags.size) {
                    val tagName = aristTags.get(position)
                    // This removes by value, so with duplicate names the first equal entry goes,
                    // which is not necessarily the one at position.
                    aristTags.remove(tagName)
                    val iterator = relationInfos.iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        // Only the first RelationInfo with the same name is dropped, because the
                        // loop breaks right after that removal.
                        if (TextUtils.equals(tagName, iterator.next().name)) {
                            iterator.remove()
                            break
                        }
                    }
                }
            }
        })
        // The details are loaded only after every filter and watcher is attached, so values
        // written into the fields pass through them.
        this.initSelectImage()
        // A template action resets the title to the add title, even when a productId switched it
        // to the edit title above.
        if (TextUtils.equals(actionType, "prodTemp")) {
            getTitleTv()?.setText(resources.getString(R.string.product_add_title))
            getProductTemplateDetail()
        } else {
            getProductDetail()
        }
    }

    private lateinit var processSizeTv: TextView
    private lateinit var customSizeTv: TextView

    private lateinit var sizeZ: EditText
    private lateinit var sizeY: EditText
    private lateinit var sizeR: EditText
    private lateinit var sizeBr: EditText

    private lateinit var productNameCt: CustomEditText
    private lateinit var productStageTv: TextView
    private lateinit var productSizeEt: EditText

    private var tagList: ProductTagInfo.TagTypeInfo? = null

    /**
     * These limits are passed to textChanged for the counters and agree with the LengthFilter
     * values above.
     */
    private val MAX_PRODUCTPROCESS = 20
    private val MAX_PRODUCTSIZE = 100

    /**
     * The request codes are hex, so 0x0010 is 16 and 0x0011 is 17. They only need to be distinct
     * from one another.
     */
    private val SELECT_PRODUCT_INTRODUTION = 0x0001
    private val SELECT_ENTERPRISE = 0x0002
    private val SELECT_RELATION = 0x0003
    private val SELECT_PRODUCT_TRACE_AUTH = 0x0004
    private val SELECT_PRODUCT_TAG = 0x0005
    private val SELECT_PROCESS = 0x0006
    private val SELECT_MATERIAL = 0x0007
    private val SELECT_INSPECTION = 0x0008
    private val SELECT_TRACE_CODE = 0x0009
    private val SELECT_PATENT = 0x0010
    private val SELECT_COPYRIGHT = 0x0011


}
