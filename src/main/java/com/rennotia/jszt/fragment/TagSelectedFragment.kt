/*
 * Shows a bottom dialog where the user searches product tags of one kind, then either picks a
 * listed tag or submits the typed text as a new tag. Each text change or search action calls
 * getProducTagsByName. That asks EnterpriseViewModel for tags and refreshes a four-column grid
 * from the newest answer only. The host passes a "type" argument and sets onItemTagClick. A picked
 * tag and submitted text both reach that listener along with the type, and the dialog then
 * dismisses itself.
 */
package com.rennotia.jszt.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.tools.ScreenUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.TagAdapter
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.ProductTagInfosModel
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.LengthFilter
import com.rennotia.jszt.widget.common.RecyclerTagItemDecoration

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.imagepicker.utils.Utils

class TagSelectedFragment : DialogFragment(), BaseViewModel.NetworkUnavailable,
    View.OnClickListener {

    private var enterpriseViewModel: EnterpriseViewModel? = null

    private var recyclerView: RecyclerView? = null
    private var mAdapter: TagAdapter? = null
    private var cancleTv: TextView? = null
    private var submitTv: TextView? = null
    private var searchContentEt: EditText? = null
    private var progressBar: ProgressBar? = null
    /**
     * Receives the picked or typed tag. When null, a selection still dismisses the dialog but
     * nothing is reported.
     */
    var onItemTagClick: OnItemTagClick? = null
    private var tagList = ArrayList<ProductTagInfo>()
    /**
     * Limit sent with each query. It is "20" while the search box is empty and is emptied once
     * text is typed.
     */
    private var LIMIT_NUM = "20"
    /**
     * Read from the "type" argument. It selects both the search hint and the first-tag key sent
     * with each query.
     */
    private var tagType: String = ""
    /**
     * Bumped on every query so that only the newest answer is applied to the grid.
     */
    private var tagRequestId = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Runs after onViewCreated. Clearing the text here fires the watcher and starts a second empty
     * query, and the request counter lets only that later query update the grid. The window is
     * sized here because the dialog window exists by now.
     */
    override fun onStart() {
        super.onStart()
        initDialogStyle()
        tagList.clear()
        searchContentEt?.setText("")
        LIMIT_NUM = "20"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.tag_select_view, null)
        cancleTv = view.findViewById(R.id.cancle_tv)
        submitTv = view.findViewById(R.id.submit_tv)
        searchContentEt = view.findViewById(R.id.common_search_et)
        recyclerView = view.findViewById(R.id.id_recycler)
        progressBar = view.findViewById(R.id.progress_bar)
        return view
    }

    /**
     * Makes the dialog full width and 85% of screen height, anchored at the bottom. For example, a
     * 2000 px tall screen gives 1700 px. The keyboard is asked to stay visible.
     */
    private fun initDialogStyle() {
        //设置对话框高度
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ScreenUtils.getScreenHeight(context) * 0.85).toInt()
        )
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog?.window?.setWindowAnimations(R.style.PictureThemeDialogFragmentAnim)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
            .create(EnterpriseViewModel::class.java)

        // With no arguments, the null result becomes the string "null". That matches no type
        // below, so the hint is not set and firstTagKey stays empty.
        tagType = arguments?.getString("type", "").toString()

        cancleTv?.setOnClickListener(this)
        submitTv?.setOnClickListener(this)

        searchContentEt?.setText("")
        mAdapter = TagAdapter(requireActivity(), this.tagList)
        mAdapter?.refresh(this.tagList)

        if (tagType == "0") {
            searchContentEt?.hint = "搜索或自定义器型"
        } else if (tagType == "5") {
            searchContentEt?.hint = "搜索或自定义寓意"
        } else if (tagType == "6") {
            searchContentEt?.hint = "搜索或自定义装饰"
        }
        // Typed input passes through the emoji filter and a length filter given 10.
        searchContentEt?.filters = arrayOf<InputFilter>(
            EditEmojiFilter(requireActivity()),
            LengthFilter(requireActivity(), 10)
        )

        val manager = FullyGridLayoutManager(requireContext(), 4, LinearLayoutManager.VERTICAL, false)

        recyclerView?.addItemDecoration(
            RecyclerTagItemDecoration(
                Utils.dip2px(
                    requireContext(),
                    15.toFloat()
                ),4
            )
        )
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = mAdapter

        searchContentEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // The submit button is visible only while text exists. Every change, including
            // clearing back to empty, reissues the query with the matching limit.
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    submitTv?.setVisibility(View.INVISIBLE)
                    LIMIT_NUM = "20"
                } else {
                    LIMIT_NUM = ""
                    submitTv?.setVisibility(View.VISIBLE)
                }
                getProducTagsByName(s.toString())

            }
        })

        searchContentEt?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 处理搜索事件
                    getProducTagsByName(searchContentEt?.getText().toString())
                    return true
                }
                return false
            }
        })

        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Guards against positions that no longer exist after the list was replaced by a
                // newer answer.
                if (position < 0 || position >= tagList.size) return
                searchContentEt?.let { hideInput(it) }
                // The toggle is seen only briefly, since the dialog reports the tag and dismisses
                // right after.
                tagList[position].isChecked = !tagList[position].isChecked
                mAdapter?.notifyDataSetChanged()
                onItemTagClick?.onItemClick(tagList[position], tagType)
                dismiss()
            }
        })

        getProducTagsByName("")
    }

    /**
     * Hides the keyboard using the given view's window token, so the view must be attached to a
     * window.
     */
    fun hideInput(view: View) {
        //隐藏软键盘
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        imm.hideSoftInputFromWindow(view.windowToken, 0)

    }

    /**
     * Maps the type to the key sent to the server: "0" gives "3", "6" gives "4" and "5" gives "5".
     * Any other type sends an empty key. The progress bar stays visible until an answer for this
     * call arrives.
     */
    private fun getProducTagsByName(content: String) {
        var firstTagKey = ""
        if (tagType == "0") {
            firstTagKey = "3"
        } else if (tagType == "6") {
            firstTagKey = "4"
        } else if (tagType == "5") {
            firstTagKey = "5"
        }
        progressBar?.visibility = View.VISIBLE
        val requestId = ++tagRequestId
        // Each call observes a fresh result with this fragment's lifecycle; answers to older calls
        // are dropped. The progress bar is hidden after the latest call's success or exception.
        enterpriseViewModel?.loadProducTagsByName(
            content,
            firstTagKey,
            LIMIT_NUM
        )
            ?.observe(
                this, Observer { productTagInfosModel ->
                    if (requestId != tagRequestId) return@Observer
                    // A non-success code keeps the current list. A success with null data shows an
                    // empty grid.
                    if (productTagInfosModel is ProductTagInfosModel) {
                        if (productTagInfosModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            tagList = productTagInfosModel.data ?: ArrayList()
                            mAdapter?.refresh(tagList)
                        }
                    } else if (productTagInfosModel is java.lang.Exception) {
                        val string =
                            resources.getString(R.string.disconnect_server)
                        Toast.makeText(requireActivity(), string, Toast.LENGTH_SHORT).show()
                    }
                    progressBar?.visibility = View.GONE
                }
            )
    }

    /**
     * Called through BaseViewModel.NetworkUnavailable. It only stops the progress bar and leaves
     * the list as it was.
     */
    override fun networkUnavailable() {
        progressBar?.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancle_tv -> {
                searchContentEt?.let { hideInput(it) }
                dismiss()
            }
            // Builds a new tag holding only the typed name and reports it the same way as a picked
            // tag.
            R.id.submit_tv -> {
                hideInput(searchContentEt!!)
                val productTagInfo = ProductTagInfo()
                productTagInfo.tagName = searchContentEt?.text.toString()
                onItemTagClick?.onItemClick(productTagInfo, tagType)
                dismiss()
            }
            else -> {

            }
        }
    }

    /**
     * Implemented by the host to receive the chosen tag and the dialog's type string.
     */
    interface OnItemTagClick {
        fun onItemClick(item: ProductTagInfo, type: String)
    }
}
