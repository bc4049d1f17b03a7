package com.rennotia.jszt.activity.product

import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProductInfoModel
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.util.CommonUtils
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.GlideEngine
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.GridItemDecoration
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.imagepicker.utils.Utils
import notL.widgets.library.tagview.Tag

/**
 * Product add screen with four media grids: cover images, detail images, one GIF and one video. It
 * also acts as the touch listener for the introduction field so that field can scroll inside the
 * page.
 */
class ProductAddActivity: BaseActivity(),View.OnTouchListener {
    /**
     * Selection cap for the cover and detail image grids. The GIF and video grids use
     * maxSelectNum, which is 1.
     */
    private val maxSelectNum2 = 5
    private var imgAdapter: GridImageAdapter? = null
    private var imgDetailAdapter: GridImageAdapter? = null
    private var videoAdapter: GridImageAdapter? = null
    private var gifadapter: GridImageAdapter? = null
    private val maxSelectNum = 1
    private var productId: String? = null
    private var enterpriseViewModel: EnterpriseViewModel?= null
    private lateinit var loading:LoadingDialog//加载器

    private lateinit var productImgRv:RecyclerView
    private lateinit var productImgDetialRv:RecyclerView
    private lateinit var productGifDetialRv:RecyclerView
    private lateinit var videoRv:RecyclerView

    private lateinit var productIntroductionEt:EditText


    private var imgList:ArrayList<LocalMedia> = ArrayList()
    private var imgDetailList:ArrayList<LocalMedia> = ArrayList()
    private var gifList:ArrayList<LocalMedia> = ArrayList()
    private var videoList:ArrayList<LocalMedia> = ArrayList()
    /**
     * Each FileUploadInfo list pairs with the grid of the same kind. removeFile finds entries by
     * imgUrl, so a grid's delete callback must pass the URL stored there.
     */
    private var videoZList :ArrayList<FileUploadInfo> = ArrayList()
    private var imgZList :ArrayList<FileUploadInfo> = ArrayList()
    private var imgZDetailList:ArrayList<FileUploadInfo> = ArrayList()
    private var gifZAddr:ArrayList<FileUploadInfo> = ArrayList()
    private lateinit var mProductInfo: ProductInfo
    private val onAddPicClickListener1 = object : GridImageAdapter.PicClickListener {//添加图片监听器
        override fun onAddPicClick(type: Int, position: Int) {//add
            // All four pickers return with PictureConfig.CHOOSE_REQUEST, so the request code alone
            // does not tell which grid a result belongs to.
            PictureSelector.create(this@ProductAddActivity).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(maxSelectNum2)
                .minimumCompressSize(100)// 小于100kb的图片不压

                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

    }
    private val onAddPicClickListener2 = object : GridImageAdapter.PicClickListener {//添加图片监听器
        override fun onAddPicClick(type: Int, position: Int) {//add
            PictureSelector.create(this@ProductAddActivity).openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(maxSelectNum2)
                .minimumCompressSize(1000)// 小于1000kb的图片不压
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

    }
    private val onAddPicClickListener3 = object : GridImageAdapter.PicClickListener {//添加图片监听器
        override fun onAddPicClick(type: Int, position: Int) {//add
            PictureSelector.create(this@ProductAddActivity).openGallery(PictureMimeType.ofGIF())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(maxSelectNum)
                .minimumCompressSize(100)// 小于100kb的图片不压

                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

    }
    private val onAddPicClickListener4 = object : GridImageAdapter.PicClickListener {//添加视频监听器
        override fun onAddPicClick(type: Int, position: Int) {//add
            PictureSelector.create(this@ProductAddActivity).openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(maxSelectNum)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }

    }

    /**
     * Hard cap of 200 characters, enforced by cutting the text after the edit rather than blocking
     * input.
     */
    private fun textChanged(view: EditText){
        view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(str: Editable?) {
                str?.let {
                    val mMaxLengthOfEdittext = 200
                    // Text shorter than 200 characters is left alone. Anything at or over the cap
                    // is cut back to its first 200 characters.
                    if (it.toString().length < mMaxLengthOfEdittext) {
                        return@let
                    }
                    // Read the cursor before setText, because replacing the text moves the
                    // selection.
                    val selEndIndex = Selection.getSelectionEnd(it)
                    val str = it.toString()
                    //截取新字符串
                    val newStr = str.substring(0, mMaxLengthOfEdittext)
                    view.setText(newStr)
                    val newEditable = view.text
                    //新字符串的长度
                    val newLen = newEditable?.length?:0
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        newEditable?.let {et->
                            Selection.setSelection(et, et.length)
                        }
                        //toast提示
                        Toast.makeText(applicationContext, String.format(resources.getString(R.string.string_text_size_hint1), mMaxLengthOfEdittext), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
    }

    /**
     * Live counter overload. It fills the counter once before attaching the watcher, so text
     * already in the field is counted before any edit.
     */
    private fun textChanged(view: EditText,sizeView: TextView,sizeLimit:Int){
        setSizeLimit(view.text.toString(),sizeView,sizeLimit)
        view.addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(str: Editable?) {
                setSizeLimit(view.text.toString(),sizeView,sizeLimit)
            }

        })
    }

    private fun setSizeLimit(str:String,sizeView: TextView,sizeLimit:Int){
        // Shows the length against the limit, for example "12/200" for 12 characters with a limit
        // of 200.
        sizeView.text = "${str.length}/$sizeLimit"
        if (TextUtils.isEmpty(str)){
            sizeView.text = "0/$sizeLimit"
        }
    }

    /**
     * Removes every entry whose imgUrl equals url, then calls delFile. A null or empty list
     * returns before delFile is reached.
     */
    private fun removeFile(url:String,list:ArrayList<FileUploadInfo>?){
        if(list.isNullOrEmpty()){
            return
        }
        val iterator = list.iterator()
        while (iterator.hasNext()){
            val info = iterator.next()
            if(url == info.imgUrl){
                iterator.remove()
            }
        }
        delFile(url)
    }

    /**
     * Returns null for null or empty text, so callers must handle a missing tag. Tags built here
     * never show a delete button.
     */
    private fun setTagAttrBySelect(text: String?,isSelect:Boolean = false): Tag? {
        if (TextUtils.isEmpty(text)){
            return null
        }
        val mTag = Tag(text)
        mTag.isDeletable = false//不显示删除按钮
        mTag.isSelect = isSelect
        mTag.tagTextColor = ContextCompat.getColor(this,R.color.dark_red)
        mTag.tagTextPressColor = ContextCompat.getColor(this,R.color.white)
        mTag.background = ContextCompat.getDrawable(this,R.drawable.tag_normal_bg)
        mTag.backgroundPress = ContextCompat.getDrawable(this,R.drawable.tag_press_bg)
        mTag.tagTextSize = 12f
        return mTag
    }
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (view.id) {
            // While the introduction field can scroll vertically, the parent is told not to
            // intercept touches, so a drag scrolls the text and not the page. The parent is
            // released on ACTION_UP.
            R.id.product_introduction_et -> if (CommonUtils.isVerticalScroll(productIntroductionEt)) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Returning false lets the EditText still handle the event itself, including focus and
        // cursor placement.
        return false
    }

    private fun initSelectImage(){
        productImgRv.addItemDecoration(
            GridItemDecoration(
                Utils.dip2px(
                    this,
                    10f
                ), 3
            )
        )
        productImgDetialRv.addItemDecoration(
            GridItemDecoration(
                Utils.dip2px(
                    this,
                    10f
                ), 3
            )
        )
        productGifDetialRv.addItemDecoration(
            GridItemDecoration(
                Utils.dip2px(
                    this,
                    10f
                ), 3
            )
        )
        productGifDetialRv.addItemDecoration(
            GridItemDecoration(
                Utils.dip2px(
                    this,
                    10f
                ), 3
            )
        )
        // 添加封面图片
        var layoutManager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        // Three columns, matching the column count given to GridItemDecoration above.
        productImgRv.layoutManager = layoutManager
        imgAdapter = GridImageAdapter(this)
        imgAdapter?.setList(imgList)
        imgAdapter?.setPicClickListener(onAddPicClickListener1)
        imgAdapter?.setSelectMax(maxSelectNum2)
        imgAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (imgList.size > 0) {
                    PictureSelector.create(this@ProductAddActivity).themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, imgList)
                }
            }
        })
        imgAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                removeFile(url,imgZList)
                imgDetailAdapter?.notifyDataSetChanged()
            }
        })
        productImgRv.adapter = imgAdapter

        // 添加详情图片
        layoutManager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        // A new FullyGridLayoutManager is built for each grid because a LayoutManager can be
        // attached to only one RecyclerView at a time.
        productImgDetialRv.layoutManager = layoutManager
        imgDetailAdapter = GridImageAdapter(this)
        imgDetailAdapter?.setList(imgDetailList)
        imgDetailAdapter?.setPicClickListener(onAddPicClickListener2)
        imgDetailAdapter?.setSelectMax(maxSelectNum2)
        imgDetailAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (imgDetailList.size > 0) {
                    PictureSelector.create(this@ProductAddActivity)
                        .themeStyle(R.style.picture_default_style)// xml设置主题
                        .openExternalPreview(
                            position,
                            imgDetailList
                        )
                }
            }
        })
        imgDetailAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                removeFile(url,imgZDetailList)
                imgDetailAdapter?.notifyDataSetChanged()
            }
        })
        productImgDetialRv.adapter = imgDetailAdapter

        // 添加GIF图片
        layoutManager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        productGifDetialRv.layoutManager = layoutManager
        gifadapter = GridImageAdapter(this)
        gifadapter?.setList(gifList)
        gifadapter?.setPicClickListener(onAddPicClickListener3)
        gifadapter?.setSelectMax(maxSelectNum)
        gifadapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (gifList.size > 0) {
                    // 全部按GIF类型预览
                    for(media in gifList){
                        // This overwrites mimeType on the items kept in gifList, and the change
                        // remains after the preview closes.
                        media.mimeType = PictureMimeType.ofGIF()
                    }

                    PictureSelector.create(this@ProductAddActivity).themeStyle(R.style.picture_default_style).imageEngine(
                        GlideEngine.createGlideEngine()).openExternalPreview(position, gifList)
                }
            }
        })
        gifadapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                removeFile(url,gifZAddr)
                gifadapter?.notifyDataSetChanged()
            }
        })
        productGifDetialRv.adapter = gifadapter

        // 添加视频
        layoutManager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        videoRv.layoutManager = layoutManager
        videoAdapter = GridImageAdapter(this)
        videoAdapter?.setList(videoList)
        videoAdapter?.setPicClickListener(onAddPicClickListener4)
        videoAdapter?.setSelectMax(maxSelectNum)
        videoAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (videoList.size > 0) {
                    // Videos open through externalPictureVideo with the file path, not through the
                    // image preview used by the other grids.
                    externalPictureVideo(videoList[position].path)
                }
            }
        })
        videoAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                removeFile(url,videoZList)
                videoAdapter?.notifyDataSetChanged()
            }
        })
        videoRv.adapter = videoAdapter
    }

    /**
     * Without a productId nothing is loaded and the fields keep their empty state, which is the
     * add case.
     */
    private fun getProductDetail(){
        if(TextUtils.isEmpty(productId)){
            return
        }
        loading.show()
        enterpriseViewModel?.loadProductDetail(productId)?.observe(this, {
            when(it){
                is ProductInfoModel->{
                    // On a non-success code the loader is dismissed here, because the early return
                    // skips the dismiss at the end of the observer.
                    if(it.code!=BaseHttpRequest.RequestCode.SUCCESS){
                        ToastUtils.show(this,it.msg ?: "")
                        loading.dismiss()
                        return@observe
                    }
                    // A null data body still sets mProductInfo to an empty ProductInfo, so the
                    // lateinit field is initialized before setViewWithProductInfo reads it.
                    mProductInfo = it.data?: ProductInfo()
                    setViewWithProductInfo()
                }
                is Exception->{
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
            // Reached after success and after an exception, so the loader closes on both paths.
            loading.dismiss()
        })
    }

}
