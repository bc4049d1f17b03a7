/*
 * Lets the user choose a product's place, shape, material, process, moral, decoration and custom
 * tags, and sends the choice back to the caller. On start it loads up to eight history tags per
 * kind from EnterpriseViewModel and sorts them into one TagView per kind, or into tagInfoList for
 * process tags. It then restores any selection passed in the "productTag" extra. Tags are added
 * through the picker fragment, the add dialog and taps on the views. On submit the selections go
 * into a TagTypeInfo, become a JSON list with one type code per tag, and are posted; on success
 * the result is returned and the activity finishes.
 */
package com.rennotia.jszt.activity.product

import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProcessTagAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProductTagInfosModel
import com.rennotia.jszt.fragment.TagSelectedFragment
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.util.SoftKeyboardUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.LengthFilter
import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.utils.LogUtil
import notL.widgets.library.tagview.FlowTagLayout
import notL.widgets.library.tagview.OnTagClickListener
import notL.widgets.library.tagview.Tag
import notL.widgets.library.tagview.TagView

class ProductTagManagerActivity : BaseActivity() {

    private lateinit var scrollView: NestedScrollView
    private lateinit var recyclerView: RecyclerView
    private lateinit var processSubmit: TextView
    private lateinit var productProcessName: EditText
    private lateinit var productProcessTag: TagView
    private lateinit var processHistoryTag: TagView
    private lateinit var materialTagSubmit: TextView
    private lateinit var productMaterialName: EditText
    private lateinit var materialHistoryTag: TagView
    private lateinit var productMaterialTag: TagView
    private lateinit var placeTag: TagView
    private lateinit var typeTagSubmit: TextView
    private lateinit var typeHistoryTag: TagView
    private lateinit var submitAction: TextView
    private lateinit var productTypeTag: TagView
    private lateinit var productTypeTv: TextView
    private lateinit var decorationHistoryTag: TagView
    private lateinit var decorationSubmit: TextView
    private lateinit var productDecorationTv: TextView
    private lateinit var productDecorationTag: TagView
    private lateinit var moralHistoryTag: TagView
    private lateinit var moralSubmit: TextView
    private lateinit var productMoralTv: TextView
    private lateinit var productMoralTag: TagView
    private lateinit var customHistoryTag: TagView
    private lateinit var customTagSubmit: TextView
    private lateinit var productCustomName: EditText
    private lateinit var productCustomTag: TagView
    private lateinit var customHistoryTagTv: TextView
    private lateinit var materialHistoryTagTv: TextView
    private lateinit var processAddTv: TextView
    /**
     * Adapter for tagInfoList in the process recycler; it stays null until initGeneralTag runs, so
     * earlier calls through mAdapter?. have no effect.
     */
    private var mAdapter: ProcessTagAdapter? = null
    /**
     * Source of both network calls: the history-tag load and the tag insert.
     */
    private var enterpriseViewModel: EnterpriseViewModel? = null
    private lateinit var loading: LoadingDialog

    private val limitNum = "8"  //设置每个标签历史最多读取条目数量
    /**
     * Type code ("0", "5" or "6") set by a click handler just before showFragmentDialog, which
     * passes it to the picker as its "type" argument.
     */
    private var tagType = ""

    /**
     * The chosen process tag, or null when none is chosen; submit refuses to proceed while it is
     * null and sends only its name and text.
     */
    private var mTagInfo: ProductTagInfo? = null
    /**
     * Process tags shown in the recycler: history entries of type "3", a restored process, and
     * entries added through the process dialog; the adapter reads this same list.
     */
    private var tagInfoList = ArrayList<ProductTagInfo>()

    override fun setLayoutId(): Int {
        return R.layout.activity_product_tag_manager
    }

    /**
     * Binds every view, then creates the ViewModel and loading dialog before getProductTags,
     * because that call uses both straight away.
     */
    override fun initView() {
        titleTv?.text = "标签"
        productTypeTag = findViewById(R.id.product_type_tag)
        typeHistoryTag = findViewById(R.id.type_history_tag)
        // Mode 1 is set on the shape, material, process, decoration and moral history views, while
        // the custom view below uses mode 2, which the existing comment calls multi-select.
        typeHistoryTag.setSelectMode(1)
        productTypeTv = findViewById(R.id.product_type_tv)
        typeTagSubmit = findViewById(R.id.type_submit)
        productMaterialTag = findViewById(R.id.product_material_tag)
        placeTag = findViewById(R.id.place_tag)
        materialHistoryTag = findViewById(R.id.material_history_tag)
        materialHistoryTag.setSelectMode(1)
        productMaterialName = findViewById(R.id.product_material_name)
        materialTagSubmit = findViewById(R.id.material_submit)
        materialHistoryTagTv = findViewById(R.id.type_history_tag_tv)
        productProcessTag = findViewById(R.id.product_process_tag)
        productProcessName = findViewById(R.id.product_process_name)
        processSubmit = findViewById(R.id.process_submit)
        processHistoryTag = findViewById(R.id.process_history_tag)
        processHistoryTag.setSelectMode(1)
        recyclerView = findViewById(R.id.id_recycler)

        productDecorationTag = findViewById(R.id.product_decoration_tag)
        productDecorationTv = findViewById(R.id.product_decoration_tv)
        decorationSubmit = findViewById(R.id.decoration_submit)
        decorationHistoryTag = findViewById(R.id.decoration_history_tag)
        decorationHistoryTag.setSelectMode(1)

        productMoralTag = findViewById(R.id.product_moral_tag)
        productMoralTv = findViewById(R.id.product_moral_tv)
        moralSubmit = findViewById(R.id.moral_submit)
        moralHistoryTag = findViewById(R.id.moral_history_tag)
        processAddTv = findViewById(R.id.process_add_tv)
        moralHistoryTag.setSelectMode(1)

        productCustomTag = findViewById(R.id.product_custom_tag)
        customHistoryTag = findViewById(R.id.custom_history_tag)
        productCustomName = findViewById(R.id.product_custom_name)
        customTagSubmit = findViewById(R.id.custom_submit)
        customHistoryTagTv = findViewById(R.id.custom_history_tag_tv)
        //自定义标签是多选模式
        customHistoryTag.setSelectMode(2)

        scrollView = findViewById(R.id.id_scroll_view)
        submitAction = findViewById(R.id.submit_action)
        // Both clicks go to onClick, which hides the keyboard first and then dispatches on the
        // view id.
        submitAction.setOnClickListener(this)
        processAddTv.setOnClickListener(this)

        SoftKeyboardUtil.init(this, scrollView)

        // Created directly by the factory instead of fetched from a ViewModelProvider store, so
        // every initView gets a new ViewModel instance.
        enterpriseViewModel =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(EnterpriseViewModel::class.java)

        loading = LoadingDialog(this)

        // Starts the asynchronous history load; restoring the incoming selection and creating the
        // adapter happen only when that load succeeds.
        getProductTags()

        setViewAttr()
    }

    /**
     * Blocks emoji in every text field; material and custom names also get a LengthFilter of 10,
     * the same limit the dialog and submit checks enforce.
     */
    override fun initData() {
        productTypeTv.filters = arrayOf(EditEmojiFilter(BaseActivity.instance))
        productMaterialName.filters =
            arrayOf(
                EditEmojiFilter(BaseActivity.instance),
                LengthFilter(BaseActivity.instance, 10)
            )
        productProcessName.filters = arrayOf(EditEmojiFilter(BaseActivity.instance))
        productDecorationTv.filters = arrayOf(EditEmojiFilter(BaseActivity.instance))
        productMoralTv.filters = arrayOf(EditEmojiFilter(BaseActivity.instance))
        productCustomName.filters =
            arrayOf(
                EditEmojiFilter(BaseActivity.instance),
                LengthFilter(BaseActivity.instance, 10)
            )
    }

    /**
     * Runs after the history tags have been added, because restoring a selection compares the
     * saved names with those already in each TagView.
     */
    private fun initGeneralTag() {
        // The fixed place tag is added already selected, so the place list is never empty when the
        // restore below checks it.
        placeTag.addTag(setTagAttrBySelect("建水", true))
        // The extra is the TagTypeInfo this activity sends back as its result, so reopening the
        // screen shows the earlier choice.
        if (intent?.getSerializableExtra("productTag") != null) {
            val tagList: ProductTagInfo.TagTypeInfo =
                intent?.getSerializableExtra("productTag") as ProductTagInfo.TagTypeInfo

            // Only the first saved entry of each single-choice kind is restored; a kind whose
            // TagView holds no tags is skipped.
            if (!tagList.palce.isNullOrEmpty() && placeTag.tagList != null && placeTag.tagList.size > 0) {
                initSelectTag(tagList.palce!![0], placeTag)
            }

            if (!tagList.shape.isNullOrEmpty() && typeHistoryTag.tagList != null && typeHistoryTag.tagList.size > 0) {
                initSelectTag(tagList.shape!![0], typeHistoryTag)
            }
            if (!tagList.material.isNullOrEmpty() && materialHistoryTag.tagList != null && materialHistoryTag.tagList.size > 0) {
                initSelectTag(tagList.material!![0], materialHistoryTag)
            }
            if (!tagList.moral.isNullOrEmpty() && moralHistoryTag.tagList != null && moralHistoryTag.tagList.size > 0) {
                initSelectTag(tagList.moral!![0], moralHistoryTag)
            }
            if (!tagList.deco.isNullOrEmpty() && decorationHistoryTag.tagList != null && decorationHistoryTag.tagList.size > 0) {
                initSelectTag(tagList.deco!![0], decorationHistoryTag)
            }
            // Custom tags are restored in full, merged with the history names so each name shows
            // once.
            if (!tagList.custom.isNullOrEmpty() && customHistoryTag.tagList != null && customHistoryTag.tagList.size > 0) {
                val list = ArrayList<String>()
                list.addAll(customHistoryTag.tagList)
                list.addAll(tagList.custom!!)
                // The HashSet removes repeated names but does not keep their order. For example,
                // history [a, b] and saved [b, c] give a, b and c once each, in set order.
                val iterator: MutableIterator<*> = HashSet<Any>(list).iterator()
                // Clears the view and re-adds every merged name unselected, so only the loop below
                // marks names as selected.
                customHistoryTag.removeAllTags()
                while (iterator.hasNext()) {
                    iterator.next()?.let {
                        customHistoryTag.addTag(setTagAttrBySelect(it.toString(), false))
                    }
                }
                // Each saved custom name found in the rebuilt list is added again as selected;
                // with the example above, b and c end up selected.
                for (item in tagList.custom!!) {
                    for (item1 in customHistoryTag.tagList) {
                        if (item == item1) {
                            customHistoryTag.addTag(setTagAttrBySelect(item, true))
                        }
                    }
                }

            }
            // A saved process is stored as "name&text"; it is restored only when process history
            // tags exist. With one part or none, the method returns at this point.
            if (!tagList.process.isNullOrEmpty() && tagInfoList.isNotEmpty()) {
                // For example, "Throwing&by hand" splits into "Throwing" and "by hand"; only the
                // first part is matched against tagName.
                val array = tagList.process!![0].split("&")
                if (array.isNullOrEmpty() || array.size < 2) {
                    return
                } else {
                    var isAdd = false
                    for (item in tagInfoList) {
                        if (array[0] == item.tagName) {
                            mTagInfo = item
                            item.isChecked = true
                            isAdd = true
                            break
                        }
                    }
                    // A saved process missing from the history is added as a new entry built from
                    // the two parts and becomes the current selection.
                    if (!isAdd) {
                        mTagInfo = ProductTagInfo(array[0], array[1])
                        tagInfoList.add(mTagInfo!!)
                    }
                    mAdapter?.notifyDataSetChanged()
                }

            }
        }
        // The adapter is created only after restoring, so it starts with the final tagInfoList and
        // any checked entry.
        mAdapter = ProcessTagAdapter(this@ProductTagManagerActivity, tagInfoList)
        mAdapter?.refresh(tagInfoList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // Gives the process list single selection: tapping the checked entry clears every check
        // and mTagInfo, and tapping another entry makes it the only checked one.
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position in 0 until tagInfoList.size) {
                    val tagInfo = tagInfoList[position]
                    // Every entry is unchecked in both branches, so at most one stays checked
                    // after a tap and mTagInfo always matches it or is null.
                    if (tagInfo.isChecked) {
                        for (item in tagInfoList) {
                            item.isChecked = false
                        }
                        mTagInfo = null
                    } else {
                        for (item in tagInfoList) {
                            item.isChecked = false
                        }
                        tagInfo.isChecked = true
                        mTagInfo = tagInfo
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Marks the tag named place as selected in the view, adding a new selected tag when that name
     * is not yet in the view's tagList.
     */
    private fun initSelectTag(place: String, placeTag: TagView) {
        var isAdd = false
        for (item in placeTag.tagList) {
            if (place == item) {
                isAdd = true
                placeTag.addTag(setTagAttrBySelect(item, true))
            }
        }
        // A saved name that is no longer in the history still shows, already selected.
        if (!isAdd) {
            placeTag.addTag(setTagAttrBySelect(place, true))
        }
    }

    /**
     * Wires the tag views: the shape, decoration and moral fields open the picker with their type
     * code, and taps on the history views toggle selection.
     */
    private fun setViewAttr() {
        //历史标签区域
        materialTagSubmit.setOnClickListener(this)
        // This handler does not call hideKeyboard before opening the picker, unlike the decoration
        // and moral handlers.
        productTypeTv.setOnClickListener {
            tagType = "0"
            showFragmentDialog()
        }
        productDecorationTv.setOnClickListener {
            hideKeyboard()
            tagType = "6"
            showFragmentDialog()
        }
        productMoralTv.setOnClickListener {
            hideKeyboard()
            tagType = "5"
            showFragmentDialog()
        }
        customTagSubmit.setOnClickListener(this)
        // A tapped process history tag replaces the whole content of productProcessTag with one
        // deletable tag carrying the tapped text and description.
        processHistoryTag.setOnTagClickListener(object : OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout?, view: View?, position: Int) {
            }

            override fun onTagClick(position: Int, tag: Tag?) {
                productProcessTag.removeAllTags()
                productProcessTag.addTag(
                    setTagAttr(
                        tag?.text ?: "",
                        tag?.desc ?: "",
                        true
                    )
                )
            }

        })
        typeHistoryTag.setOnTagClickListener(object : OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout?, view: View?, position: Int) {
            }

            override fun onTagClick(position: Int, tag: Tag?) {
                setSelectTag(tag, typeHistoryTag)
            }
        })
        materialHistoryTag.setOnTagClickListener(object : OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout?, view: View?, position: Int) {
            }

            override fun onTagClick(position: Int, tag: Tag?) {
                setSelectTag(tag, materialHistoryTag)
            }
        })
        customHistoryTag.setOnTagClickListener(object : OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout?, view: View?, position: Int) {
            }

            // The limit applies only when selecting: with five selected, tapping an unselected tag
            // shows the toast, while tapping a selected one still deselects it.
            override fun onTagClick(position: Int, tag: Tag?) {
                //自定义标签只允许选5个
                if (customHistoryTag.selectTagList.size >= 5 && tag?.isSelect != true) {
                    val toast = Toast.makeText(
                        this@ProductTagManagerActivity,
                        "自定义标签在5个以内",
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                } else {
                    setSelectTag(tag, customHistoryTag)
                }

            }
        })
        decorationHistoryTag.setOnTagClickListener(object : OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout?, view: View?, position: Int) {
            }

            override fun onTagClick(position: Int, tag: Tag?) {
                setSelectTag(tag, decorationHistoryTag)
            }
        })
        moralHistoryTag.setOnTagClickListener(object : OnTagClickListener {
            override fun onItemClick(parent: FlowTagLayout?, view: View?, position: Int) {
            }

            override fun onTagClick(position: Int, tag: Tag?) {
                setSelectTag(tag, moralHistoryTag)
            }
        })
    }

    /**
     * Flips the tag's isSelect and adds the tag again with the new state. A null tag gives empty
     * text, so setTagAttrBySelect returns null and addTag receives null.
     */
    private fun setSelectTag(tag: Tag?, tagView: TagView) {
        if (tag != null && tag.isSelect) {
            tag.isSelect = false
        } else {
            tag?.isSelect = true
        }
        tagView.addTag(setTagAttrBySelect(tag?.text ?: "", tag?.isSelect ?: false))
    }

    /**
     * Opens TagSelectedFragment with the current tagType and puts the picked name into the
     * matching history view, already selected.
     */
    private fun showFragmentDialog() {
        val bundle = Bundle()
        // The fragment reads this type code to know which kind of tag to offer; the callback
        // receives it back as type.
        bundle.putString("type", tagType)
        var dialogFragment = TagSelectedFragment()
        dialogFragment.setStyle(0, R.style.MyDialogStyle2)
        dialogFragment.arguments = bundle
        dialogFragment.show(supportFragmentManager, "")
        // The callback is set right after show and is called when the fragment reports a picked
        // item.
        dialogFragment.onItemTagClick = object : TagSelectedFragment.OnItemTagClick {
            override fun onItemClick(item: ProductTagInfo, type: String) {
                // Picked names longer than 10 characters are refused, the same limit as the typed
                // names.
                if ((item.tagName ?: "").length > 10) {
                    ToastUtils.show(BaseActivity.instance, "自定义标签名在10个字以内")
                } else {
                    if (type == "0") {
                        typeHistoryTag.addTag(setTagAttrBySelect(item.tagName ?: "", true))
                    } else if (type == "6") {
                        decorationHistoryTag.addTag(setTagAttrBySelect(item.tagName ?: "", true))
                    } else if (type == "5") {
                        moralHistoryTag.addTag(setTagAttrBySelect(item.tagName ?: "", true))
                    }
                }
            }
        }
    }

    /**
     * Builds a deletable tag with description text, as used in productProcessTag; returns null for
     * empty text, which callers pass straight to addTag.
     */
    fun setTagAttr(text: String, desc: String, isDeletable: Boolean): Tag? {
        if (TextUtils.isEmpty(text)) {
            return null
        }
        val tag = Tag(text)
        tag.desc = desc
        tag.isDeletable = isDeletable
        tag.tagTextColor = ContextCompat.getColor(this, R.color.normal_text_color)
        tag.deleteIndicatorColor = ContextCompat.getColor(this, R.color.main_color)
        tag.background = ContextCompat.getDrawable(this, R.drawable.round_tag_bg)
        return tag
    }

    /**
     * Builds the selectable, non-deletable 12sp tag used in all the history views, with separate
     * normal and pressed text colours and backgrounds; returns null for empty text.
     */
    private fun setTagAttrBySelect(text: String, isSelect: Boolean = false): Tag? {
        if (TextUtils.isEmpty(text)) {
            return null
        }
        val tag = Tag(text)
        tag.isDeletable = false
        tag.isSelect = isSelect
        tag.tagTextColor = ContextCompat.getColor(this, R.color.dark_red)
        tag.tagTextPressColor = ContextCompat.getColor(this, R.color.white)
        tag.background = ContextCompat.getDrawable(this, R.drawable.tag_normal_bg)
        tag.backgroundPress =
            ContextCompat.getDrawable(this, R.drawable.tag_press_bg)

        tag.tagTextSize = 12f
        return tag
    }

    /**
     * Loads the history tags and sorts each one into its kind's view by tagType; on success it
     * then calls initGeneralTag. The loading dialog closes whatever arrives.
     */
    private fun getProductTags() {
        loading.show()
        // limitNum caps the history entries per tag kind, as its field comment says.
        val data = enterpriseViewModel?.loadpPoductHistoryTags(limitNum)
        data?.observe(this, androidx.lifecycle.Observer {
            when (it) {
                is ProductTagInfosModel -> {
                    // If the code is not SUCCESS, nothing is added and initGeneralTag is not
                    // called, so the process adapter is never created and the saved selection is
                    // not restored.
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        val historyTagList: ArrayList<ProductTagInfo> =
                            it.data ?: ArrayList<ProductTagInfo>()
                        for (item in historyTagList) {
                            if (TextUtils.isEmpty(item.tagName)) {
                                continue
                            }

                            // An entry with no tagType, or an unknown code, is skipped; the codes
                            // match those that addTagsWithSelect writes on submit.
                            when (item.tagType ?: continue) {
                                "0" -> typeHistoryTag.addTag(setTagAttrBySelect(item.tagName ?: continue))
                                "1" -> materialHistoryTag.addTag(
                                    setTagAttrBySelect(
                                        item.tagName ?: continue
                                    )
                                )

                                "2" -> customHistoryTag.addTag(setTagAttrBySelect(item.tagName ?: continue))
                                "3" -> {
                                    // Process entries keep their full ProductTagInfo, including
                                    // tagText, because the recycler and the submitted "name&text"
                                    // string need it.
                                    tagInfoList.add(item)
                                    mAdapter?.refresh(tagInfoList)
                                }

                                "4" -> placeTag.addTag(setTagAttrBySelect(item.tagName ?: continue))
                                "5" -> moralHistoryTag.addTag(
                                    setTagAttrBySelect(
                                        item.tagName ?: continue
                                    )
                                )

                                "6" -> decorationHistoryTag.addTag(
                                    setTagAttrBySelect(
                                        item.tagName ?: continue
                                    )
                                )
                            }
                        }
                        //设置其他标签
                        initGeneralTag()
                    }
                }
                is Exception -> {
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Called after every emitted value, whether success, error code or exception, so the
            // dialog never stays open.
            loading.dismiss()
        })
    }

    /**
     * Posts the JSON tag list; on success it returns the selection to the caller and finishes. On
     * failure it shows the server message and stays open so the user can submit again.
     */
    private fun productAddTag(json: String, tagList: ProductTagInfo.TagTypeInfo, list: ArrayList<ProductTagInfo>) {
        loading.show()
        val data = enterpriseViewModel?.loadProductInsertTag(json)
        data?.observe(this, Observer {
            when (it) {
                is AnyInfoModel -> {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // The launching intent is reused as the result, so its original extras go
                        // back too, and "productTag" is overwritten with the new selection.
                        intent.putExtra("productTag", tagList)
                        intent.putExtra("productIntro", it.data?.toString())
                        intent.putExtra("tagList", list)
                        // The result is set before finish, so the caller receives RESULT_OK with
                        // these extras.
                        setResult(RESULT_OK, intent)
                        finish()
                        LogUtil.i("添加标签：${it.msg}")
                    } else {
                        Toast.makeText(
                            this,
                            it.msg ?: "",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                is Exception -> {
                    Toast.makeText(
                        this,
                        this.resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            loading.dismiss()
        })
    }

    /**
     * Flattens the selection into one ProductTagInfo per non-empty name, tagged with its kind
     * code: place 4, shape 0, material 1, custom 2, process 3, moral 5, decoration 6.
     */
    private fun addTagsWithSelect(tagList: ProductTagInfo.TagTypeInfo) {
        val list: ArrayList<ProductTagInfo> = ArrayList<ProductTagInfo>()
        if (!tagList.palce.isNullOrEmpty()) {
            for (item in tagList.palce!!) {
                if (TextUtils.isEmpty(item)) continue
                list.add(ProductTagInfo(item, "4"))
            }
        }
        if (!tagList.shape.isNullOrEmpty()) {
            for (item in tagList.shape!!) {
                if (TextUtils.isEmpty(item)) continue
                list.add(ProductTagInfo(item, "0"))
            }
        }
        if (!tagList.material.isNullOrEmpty()) {
            for (item in tagList.material!!) {
                if (TextUtils.isEmpty(item)) continue
                list.add(ProductTagInfo(item, "1"))
            }
        }
        if (!tagList.custom.isNullOrEmpty()) {
            for (item in tagList.custom!!) {
                if (TextUtils.isEmpty(item)) continue
                list.add(ProductTagInfo(item, "2"))
            }
        }
        // Process strings are split back into a name and a description before upload.
        if (!tagList.process.isNullOrEmpty()) {
            for (item in tagList.process!!) {
                if (TextUtils.isEmpty(item)) continue
                val array = item.split("&")
                var tagInfo = ProductTagInfo()
                if (!array.isNullOrEmpty()) {
                    // "Glaze" gives a name only; "Glaze&Matte" gives both. Three or more parts set
                    // neither field, and the entry is still added with type "3".
                    if (array.size == 1) {
                        tagInfo.tagName = array[0]
                    } else if (array.size == 2) {
                        tagInfo.tagName = array[0]
                        tagInfo.tagText = array[1]
                    }
                }
                tagInfo.tagType = "3"
                list.add(tagInfo)
            }
        }
        if (!tagList.moral.isNullOrEmpty()) {
            for (item in tagList.moral!!) {
                if (TextUtils.isEmpty(item)) continue
                list.add(ProductTagInfo(item, "5"))
            }
        }
        if (!tagList.deco.isNullOrEmpty()) {
            for (item in tagList.deco!!) {
                if (TextUtils.isEmpty(item)) continue
                list.add(ProductTagInfo(item, "6"))
            }
        }
        // The whole list is sent as one JSON array; the TagTypeInfo and the list go along for the
        // result extras.
        val json = JSON.toJSONString(list)
        productAddTag(json, tagList, list)
    }

    /**
     * Shows one dialog for adding a tag: type 1 is a process tag with a description, type 2 a
     * material tag and type 3 a custom tag.
     */
    private fun showAddTagDialog(type: Int) {
        val dialog = AlertDialog.Builder(this).create()
        val view = LayoutInflater.from(this).inflate(R.layout.process_tag_dialog, null)
        val submitTv = view.findViewById<TextView>(R.id.submit_tv)
        val cancelTv = view.findViewById<TextView>(R.id.cancel_tv)
        val nameTv = view.findViewById<XEditText>(R.id.name_tv)
        val tagTitleTv = view.findViewById<TextView>(R.id.tag_title_tv)
        val nameTitleTv = view.findViewById<TextView>(R.id.name_title_tv)
        val descTv = view.findViewById<XEditText>(R.id.desc_tv)
        val descLl = view.findViewById<LinearLayout>(R.id.desc_ll)
        val lineView = view.findViewById<View>(R.id.desc_line_view)
        // Only the process dialog shows the description row and limits it to 20 characters,
        // matching the checks in addProcessTag.
        if (type == 1) {
            nameTv?.filters = arrayOf(
                EditEmojiFilter(BaseActivity.instance),
                LengthFilter(BaseActivity.instance, 10)
            )

            descTv?.filters =
                arrayOf(
                    EditEmojiFilter(BaseActivity.instance),
                    LengthFilter(BaseActivity.instance, 20)
                )
            descLl.visibility = View.VISIBLE
            lineView.visibility = View.VISIBLE
            descTv.visibility = View.VISIBLE
            tagTitleTv.text = "添加工艺标签"
            nameTitleTv.text = "工艺名称"
        } else if (type == 2) {
            nameTv?.filters = arrayOf(
                EditEmojiFilter(BaseActivity.instance),
                LengthFilter(BaseActivity.instance, 10)
            )
            descLl.visibility = View.GONE
            lineView.visibility = View.GONE
            descTv.visibility = View.GONE
            tagTitleTv.text = "添加材质标签"
            nameTitleTv.text = "材质名称"
        } else if (type == 3) {
            nameTv?.filters = arrayOf(
                EditEmojiFilter(BaseActivity.instance),
                LengthFilter(BaseActivity.instance, 10)
            )
            descLl.visibility = View.GONE
            lineView.visibility = View.GONE
            descTv.visibility = View.GONE
            tagTitleTv.text = "添加自定义标签"
            nameTitleTv.text = "自定义名称"
        }

        // The dialog is shown before its window is set up, so the window settings and content view
        // below are applied to the window already on screen.
        if (!isFinishing && !dialog.isShowing) {
            dialog.show()
        }

        val dm: DisplayMetrics = resources.displayMetrics
        //根据屏幕的宽设置窗口宽度为屏幕的0.8
        val p = dialog.window?.attributes
        // The width is 80% of the screen width; for example, 1080 pixels wide gives (1080 *
        // 0.8).toInt() = 864.
        p?.width = (dm.widthPixels * 0.8).toInt()
        dialog.window?.attributes = p
        dialog.setCanceledOnTouchOutside(true)
        // The inflated layout replaces the dialog window's whole content, and the transparent
        // background lets the layout's own shape show.
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.transparent
            )
        )
        dialog.window?.setGravity(Gravity.CENTER)
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the text fields in the replaced content bring up the
        // soft keyboard.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        // On a validation error the handler returns before dismiss, so the dialog stays open with
        // the user's input.
        submitTv.setOnClickListener {
            when (type) {
                1 -> {
                    val isHasError = addProcessTag(nameTv.text.toString(), descTv.text.toString())
                    if (isHasError) {
                        return@setOnClickListener
                    }
                }

                // Material is checked here directly; the new name is added selected, but submit
                // later needs exactly one selected material, so an earlier selection may have to
                // be cleared.
                2 -> {
                    val tagName = nameTv.text.toString()
                    if (tagName.isNullOrEmpty() || tagName.length > 10) {
                        val toast = Toast.makeText(
                            this,
                            "材质名在10字以内",
                            Toast.LENGTH_LONG
                        )
                        toast.show()
                        return@setOnClickListener
                    }
                    materialHistoryTag.addTag(setTagAttrBySelect(tagName, true))
                }

                3 -> {
                    val isHasError = addCustomTag(nameTv.text.toString())
                    if (isHasError) {
                        return@setOnClickListener
                    }
                }
            }
            // Reached only after a successful add: the dialog closes and the keyboard opened for
            // nameTv is hidden.
            dialog.dismiss()
            hideInput(nameTv)
        }
        cancelTv.setOnClickListener { dialog.dismiss() }
    }

    /**
     * 添加自定义标签
     * @return 是否有错误
     */
    private fun addCustomTag(tagName: String): Boolean {
        //自定义标签只允许选5个
        if (customHistoryTag.selectTagList.size >= 5) {
            val toast = Toast.makeText(
                this,
                "自定义标签在5个及以内",
                Toast.LENGTH_LONG
            )
            toast.show()
            // Returning true keeps the add dialog open; the limit counts selected custom tags, not
            // all of them.
            return true
        } else {
            if (tagName.isNullOrEmpty() || tagName.length > 10) {
                val toast = Toast.makeText(
                    this,
                    "标签名在10字以内",
                    Toast.LENGTH_LONG
                )
                toast.show()
                return true
            }
            // A name that is already selected is refused instead of being added twice.
            for (item in customHistoryTag.selectTagList) {
                if (item == tagName) {
                    val toast = Toast.makeText(
                        this,
                        "标签已添加",
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                    return true
                }
            }
            // A name already present in the history list is not added a second time; the existing
            // entry is marked selected in place instead.
            var isAdd = true
            // If the name is already in the history it is added again as selected instead of being
            // created new, so the list keeps one entry per name.
            for (item in customHistoryTag.tagList) {
                if (item == tagName) {
                    isAdd = false
                    customHistoryTag.addTag(setTagAttrBySelect(item, true))
                }
            }
            if (isAdd) {
                customHistoryTag.addTag(setTagAttrBySelect(tagName, true))
            }
            return false
        }
    }

    /**
     * 添加工艺标签
     * @return 是否有错误
     */
    private fun addProcessTag(name: String, desc: String): Boolean {
        // Checks run in order: empty name, name over 10, empty description, description over 20;
        // the first failure shows its message and returns true.
        if (TextUtils.isEmpty(name)) {
            val toast2 = Toast.makeText(
                this,
                "请输入工艺名称",
                Toast.LENGTH_LONG
            )
            toast2.show()
            return true
        } else if (name.length > 10) {
            val toast2 = Toast.makeText(
                this,
                "工艺名称长度在10字以内",
                Toast.LENGTH_LONG
            )
            toast2.show()
            return true
        } else if (TextUtils.isEmpty(desc)) {
            val toast2 = Toast.makeText(
                this,
                "请输入工艺描述",
                Toast.LENGTH_LONG
            )
            toast2.show()
            return true
        } else if (desc.length > 20) {
            val toast2 = Toast.makeText(
                this,
                "工艺描述长度在20字以内",
                Toast.LENGTH_LONG
            )
            toast2.show()
            return true
        } else {
            //判断是否已存在
            val productTagInfo = ProductTagInfo(name, "3")
            productTagInfo.isChecked = true
            productTagInfo.tagText = desc
            // mTagInfo points at this new object even when a matching entry exists below; submit
            // reads only the name and text, which are the same in both.
            mTagInfo = productTagInfo
            for (item in tagInfoList) {
                item.isChecked = false
            }
            // A pair already in the list is re-checked instead of added again; any other pair is
            // appended as the only checked entry.
            for (item in tagInfoList) {
                if (item.tagName == name && item.tagText == desc) {
                    item.isChecked = true
                    mAdapter?.notifyDataSetChanged()
                    return false
                }
            }
            tagInfoList.add(productTagInfo)
            mAdapter?.notifyDataSetChanged()
            return false
        }
    }

    /**
     * Handles submit and the three add buttons; the keyboard is hidden first so toasts and dialogs
     * are not covered.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        hideKeyboard()
        when (view?.id) {
            R.id.submit_action -> {
                // Submit needs one process, exactly one material and exactly one shape; the first
                // rule that fails shows its toast and stops.
                if (mTagInfo == null) {
                    val toast = Toast.makeText(
                        this,
                        "工艺标签必须选择1个",
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                } else if (materialHistoryTag.selectTagList.size != 1) {
                    val toast = Toast.makeText(
                        this,
                        "材质标签必须选择1个",
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                } else if (typeHistoryTag.selectTagList.size != 1) {
                    val toast = Toast.makeText(
                        this,
                        "器型标签必须选择1个",
                        Toast.LENGTH_LONG
                    )
                    toast.show()
                } else {
                    // The process goes out as "name&text", the format initGeneralTag and
                    // addTagsWithSelect split on "&"; a null field appears as the text null.
                    val tagList = ProductTagInfo.TagTypeInfo()
                    // The other kinds take the views' selected-name lists as they are; an empty
                    // list adds no entries in addTagsWithSelect.
                    tagList.palce = placeTag.selectTagList
                    //只允许单选
                    tagList.process =
                        arrayListOf("${mTagInfo?.tagName}&${mTagInfo?.tagText}")
                    tagList.material =
                        materialHistoryTag.selectTagList //只允许单选
                    tagList.shape = typeHistoryTag.selectTagList
                    tagList.custom = customHistoryTag.selectTagList
                    tagList.moral = moralHistoryTag.selectTagList
                    tagList.deco = decorationHistoryTag.selectTagList
                    addTagsWithSelect(tagList)
                }
            }
            R.id.process_add_tv -> showAddTagDialog(1)
            R.id.material_submit -> showAddTagDialog(2)
            R.id.custom_submit -> showAddTagDialog(3)
        }
    }

}
