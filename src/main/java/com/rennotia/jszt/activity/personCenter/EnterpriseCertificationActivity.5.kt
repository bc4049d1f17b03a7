package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.FileUploadModels
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.widget.LoadingDialog
import java.io.File
import java.util.Locale
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil

class EnterpriseCertificationActivity : BaseActivity() {
    private var avatarAdapter: GridImageAdapter? = null
    private var cardBack: FileUploadInfo? = null
    private lateinit var cardBackDel: LinearLayout
    private lateinit var cardBackIv: ImageView
    private var cardFront: FileUploadInfo? = null
    private lateinit var cardFrontDel: LinearLayout
    private lateinit var cardFrontIv: ImageView
    private var cardHand: FileUploadInfo? = null
    private lateinit var cardHandIv: ImageView
    private lateinit var cardHandIvDel: LinearLayout
    private var culturalAdapter: GridImageAdapter? = null
    private var elegantAdapter: GridImageAdapter? = null
    private var legalAdapter: GridImageAdapter? = null
    private var licenseAdapter: GridImageAdapter? = null
    private lateinit var loading: LoadingDialog
    private var selected = 0
    private var taxAdapter: GridImageAdapter? = null
    private var videoAdapter: GridImageAdapter? = null
    private var avatarList = arrayListOf<LocalMedia>()
    private var videoList = arrayListOf<LocalMedia>()
    private var licenseList = arrayListOf<LocalMedia>()
    private var culturalList = arrayListOf<LocalMedia>()
    private var elegantList = arrayListOf<LocalMedia>()
    private var legalList = arrayListOf<LocalMedia>()
    private var taxList = arrayListOf<LocalMedia>()
    private var avatarZList = arrayListOf<FileUploadInfo>()
    private var videoZList = arrayListOf<FileUploadInfo>()
    private var licenseZList = arrayListOf<FileUploadInfo>()
    private var culturalZList = arrayListOf<FileUploadInfo>()
    private var elegantZList = arrayListOf<FileUploadInfo>()
    private var legalZList = arrayListOf<FileUploadInfo>()
    private var taxZList = arrayListOf<FileUploadInfo>()

    /*
    * 上传文件到服务器
    * */
    private fun uploadFiles(localMedias: ArrayList<LocalMedia>?, fileType: String ) {
        // Without a network, the slot is reset before any file is checked.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            resetViewWithFail()
            Toast.makeText(this, "网络不稳定,请稍后提交", Toast.LENGTH_LONG).show()
            return
        }
        // A null or empty selection uploads nothing.
        if (localMedias != null && localMedias.isNotEmpty()) {
            val files = arrayListOf<File>()
            val fileUploadModels = arrayListOf<FileUploadInfo>()
            for (localMedia in localMedias) {
                // Slot 5 is the video slot; every other slot only takes images.
                if (selected == 5) {
                    /*如果是视频*/
                    val videoFile = File(localMedia.realPath)
                    // 10485760 bytes is 10 * 1024 * 1024 (10M). An oversized video empties the
                    // video slot and stops before any file in the batch is sent.
                    if (videoFile.length() > 10485760) {
                        Toast.makeText(this, "视频文件必须小于10M,请重新上传", Toast.LENGTH_LONG).show()
                        videoList.clear()
                        videoAdapter?.notifyDataSetChanged()
                        return;
                    }
                    files.add(File(localMedia.realPath))
                    fileUploadModels.add(FileUploadInfo(System.currentTimeMillis().toString() + ".mp4",
                            localMedia.size.toString(), "." + localMedia.mimeType,localMedia.realPath))
                }else{
                    /*如果是图片*/
                    if (localMedia.mimeType != null) {
                        // Images with a null mime type skip this check and go on to the size
                        // limit.
                        if (!localMedia.mimeType.lowercase(Locale.ROOT).contains("jpeg") && !localMedia.mimeType.lowercase(
                                Locale.ROOT
                            ).contains("jpg")&& !localMedia.mimeType.lowercase(Locale.ROOT).contains("png")
                        ) {
                            ToastUtils.show(getInstance(), "请上传jpeg或者png图片")
                            return
                        }
                    }
                    var realFile = File(localMedia.path) //上传原图
                    //上传压缩图
                    if (localMedia.isCompressed){
                        realFile =  File(localMedia.compressPath)
                    }
                    // The limit is 2 * 1024 * 1024 = 2097152 bytes. It is checked on the file
                    // actually sent, which is the compressed copy when one exists. Returning here
                    // drops the whole batch, since uploads only start after every item has passed.
                    if (realFile.length()>2* 1024 * 1024){
                        ToastUtils.show(getInstance(), "图片大小不能超过2M,请重新上传")
                        return
                    }
                    files.add(realFile)
                    // The pause keeps the millisecond timestamps apart, so each image in one batch
                    // gets a distinct generated ".png" name.
                    Thread.sleep(10)
                    fileUploadModels.add(FileUploadInfo(System.currentTimeMillis().toString() + ".png",
                            localMedia.size.toString(), "." + localMedia.mimeType,realFile.absolutePath))
                }
            }
            /*逐个上传*/
            for (fileModel in fileUploadModels) {
                // Files are sent one at a time, and each result is added to the slot on its own.
                awsSubmitFiles(fileModel)
            }

        }
    }
    /***
     * 上传单个文件到服务器
     * */
    private fun awsSubmitFiles(fileModel: FileUploadInfo) {
        // The dialog cannot be dismissed while the request runs; the observer restores this once a
        // result arrives.
        loading.show()
        loading.setCancelable(false)
        loading.setCanceledOnTouchOutside(false)
        getFileViewModel().awsUploadFile(fileModel)?.observe(this) {
            when (it) {
                is FileUploadInfo ->{
                    // The local path is blanked before the result is stored, so the rebuilt list
                    // shows the uploaded copy.
                    it.localPath=""
                    setImageView(arrayListOf(it))
                    Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()
                }
                is Exception -> {
                    // Passing an empty list rebuilds a multi-file slot from the items already
                    // uploaded, while a card slot stays unchanged.
                    setImageView(arrayListOf())
                    Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show()
                }
            }
            loading.dismiss()
            loading.setCancelable(true)
            loading.setCanceledOnTouchOutside(true)
        }
    }

    /***
     * 上传文件到服务器
     * */
    private fun submitFiles(fileType: String, files: List<File>) {
        loading.show()
        getFileViewModel().uploadFiles(fileType, files)?.observe(this) {
            when (it) {
                is FileUploadModels -> {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {

                        // A success with null data still rebuilds the slot, using an empty list.
                        setImageView(it.data ?: arrayListOf())
                        Toast.makeText(this, it.msg ?: "上传成功", Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(this, it.msg ?: "上传失败", Toast.LENGTH_SHORT).show()
                        resetViewWithFail()
                    }
                }
                is Exception -> {
                    Toast.makeText(
                            this,
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT
                    ).show()
                    resetViewWithFail()
                }
            }

            loading.dismiss()
        }

    }

    /***
     * 设置文件上传成功对应控件设值
     * */
    private fun setImageView(fileInfos: ArrayList<FileUploadInfo>) {
        // The value of selected decides which slot receives the result: 1 to 7 are multi-file
        // lists, and 8 to 10 are the single card images.
        when (selected) {
            1 -> {
                // Each Z list keeps every uploaded item across calls. The visible list is cleared
                // and rebuilt from it, so anything picked but not uploaded drops out of view.
                licenseList.clear()
                licenseZList.addAll(fileInfos)
                licenseList.addAll(toLocalMedia(licenseZList))
                licenseAdapter?.setList(licenseList)
                licenseAdapter?.notifyDataSetChanged()
            }
            2 -> {
                culturalList.clear()
                culturalZList.addAll(fileInfos)
                culturalList.addAll(toLocalMedia(culturalZList))
                culturalAdapter?.setList(culturalList)
                culturalAdapter?.notifyDataSetChanged()
            }
            3 -> {
                elegantList.clear()
                elegantZList.addAll(fileInfos)
                elegantList.addAll(toLocalMedia(elegantZList))
                elegantAdapter?.setList(elegantList)
                elegantAdapter?.notifyDataSetChanged()
            }
            4 -> {
                avatarList.clear()
                avatarZList.addAll(fileInfos)
                avatarList.addAll(toLocalMedia(avatarZList))
                avatarAdapter?.setList(avatarList)
                avatarAdapter?.notifyDataSetChanged()

            }
            5 -> {
                videoList.clear()
                videoZList.addAll(fileInfos)
                videoList.addAll(toLocalMedia(videoZList))
                videoAdapter?.setList(videoList)
                videoAdapter?.notifyDataSetChanged()
            }
            6->{
                legalList.clear()
                legalZList.addAll(fileInfos)
                legalList.addAll(toLocalMedia(legalZList))
                legalAdapter?.setList(legalList)
                legalAdapter?.notifyDataSetChanged()
            }
            7->{
                taxList.clear()
                taxZList.addAll(fileInfos)
                taxList.addAll(toLocalMedia(taxZList))
                taxAdapter?.setList(taxList)
                taxAdapter?.notifyDataSetChanged()
            }
            8->{
                // A card slot holds one file, so only the first entry is used, and an empty result
                // leaves the current card as it is.
                if (fileInfos.isEmpty()) return
                cardFrontDel.visibility=View.VISIBLE
                cardFront=fileInfos[0]
                Glide.with (this).load (fileInfos[0].imgUrl).apply(GlideOptions.flowOption()).into(cardFrontIv)
            }
            9->{
                if (fileInfos.isEmpty()) return
                cardBackDel.visibility=View.VISIBLE
                cardBack=fileInfos[0]
                Glide.with (this).load (fileInfos[0].imgUrl).apply(GlideOptions.flowOption()).into(cardBackIv)
            }
            10->{
                if (fileInfos.isEmpty()) return
                cardHand=fileInfos[0]
                cardHandIvDel.visibility=View.VISIBLE
                Glide.with (this).load (fileInfos[0].imgUrl).apply(GlideOptions.flowOption()).into(cardHandIv)
            }
        }
    }


}
