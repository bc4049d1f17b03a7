package com.rennotia.jszt.activity.product

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.FileUploadModels
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.widget.LoadingDialog
import java.io.File
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil

/**
 * Screen for adding a product. It holds four media sections (main images, detail images, GIF,
 * video), each with a shown list and a list of uploaded file info.
 */
class ProductAddActivity : BaseActivity(), View.OnTouchListener {
    private var fileViewModel: UploadFileViewModel? = null

    private var imgAdapter: GridImageAdapter? = null //展示商品主图的adapter
    private var imgDetailAdapter: GridImageAdapter? = null //展示商品详情图的adapter
    private var gifadapter: GridImageAdapter? = null //展示商品GIF图的adapter
    private var videoAdapter: GridImageAdapter? = null //展示商品视频的adapter

    private var imgList: ArrayList<LocalMedia> = arrayListOf() //商品主图
    private var imgDetailList: ArrayList<LocalMedia> = arrayListOf() //商品详情图
    private var gifList: ArrayList<LocalMedia> = arrayListOf() //商品GIF图
    private var videoList: ArrayList<LocalMedia> = arrayListOf() //视频

    private var videoZList: ArrayList<FileUploadInfo> = arrayListOf()//视频
    private var imgZList: ArrayList<FileUploadInfo> = arrayListOf()//商品主图的自定义list
    private var imgZDetailList: ArrayList<FileUploadInfo> = arrayListOf()//商品详情图的自定义list
    private var gifZAddr: ArrayList<FileUploadInfo> = arrayListOf()//商品gif图的自定义list


    private lateinit var loading: LoadingDialog //加载框

    private val SELECT_MAIN_IMG = 0 //点击的商品主图
    private val SELECT_DETAIL_IMG = 1 //点击的商品详情图
    private val SELECT_GIF_IMG = 2 //点击的商品GIF图
    private val SELECT_VIDEO = 3 //点击的视频
    /**
     * Decides which type check, size limit and grid apply, both for validation and for showing
     * results.
     */
    private var selected = SELECT_MAIN_IMG


    //上传图片/视频到服务器
    private fun uploadFiles(srcList: ArrayList<LocalMedia>?, fileType: String) {
        //网络不可用
        if (!NetworkUtil.isNetworkAvailable(this@ProductAddActivity)) {
            // Passing an empty list adds nothing, but it still redraws the selected section from
            // the files already uploaded.
            setImageView(arrayListOf())
            Toast.makeText(this@ProductAddActivity, "网络不稳定,请稍后提交", Toast.LENGTH_LONG).show()
            return
        }

        // The network check runs first, so an empty list still redraws the section when offline.
        if (srcList.isNullOrEmpty()) return

        val uploadFileList = arrayListOf<File>() //待上传的文件list(file)
        val uploadList = arrayListOf<FileUploadInfo>() //待上传的参数list

        // Every element is checked before anything is uploaded. A single wrong type or an
        // oversized file shows a toast and returns, so none of the batch is uploaded.
        for (element in srcList) {
            //点击的是Gif图
            if (selected == SELECT_GIF_IMG) {
                var isGif = false
                if (PictureMimeType.isGif(element.mimeType)) {
                    isGif = true
                } else {
                    Toast.makeText(this@ProductAddActivity, "请上传GIF图片", Toast.LENGTH_LONG).show()
                    return
                }

                if (isGif) {
                    //大于2M
                    if (File(element.realPath).length() > 2 * 1024 * 1024) {
                        Toast.makeText(
                            this@ProductAddActivity,
                            "GIF图不能超过2M,请重新上传",
                            Toast.LENGTH_LONG
                        ).show()
                        return

                    } else {
                        uploadFileList.add(File(element.realPath))

                        val fileUploadModel = FileUploadInfo(
                            "${System.currentTimeMillis()}.gif",
                            "${element.size}",
                            ".${element.mimeType}",
                            element.realPath
                        )
                        uploadList.add(fileUploadModel)
                    }
                }

                //点击的是视频
            } else if (selected == SELECT_VIDEO) {
                var isVideo = false
                if (PictureMimeType.isHasVideo(element.mimeType)) {
                    isVideo = true
                } else {
                    Toast.makeText(this@ProductAddActivity, "请上传视频", Toast.LENGTH_LONG).show()
                    return
                }

                if (isVideo) {
                    //大于10M
                    if (File(element.realPath).length() > 10 * 1024 * 1024) {
                        Toast.makeText(
                            this@ProductAddActivity,
                            "视频文件必须小于10M,请重新上传",
                            Toast.LENGTH_LONG
                        ).show()
                        // Only the shown grid is cleared. The uploaded videos are kept in
                        // videoZList and come back on the next redraw.
                        videoList.clear()
                        videoAdapter?.notifyDataSetChanged()
                        return

                    } else {
                        uploadFileList.add(File(element.realPath))

                        val fileUploadModel = FileUploadInfo(
                            "${System.currentTimeMillis()}.mp4",
                            "${element.size}",
                            ".${element.mimeType}",
                            element.realPath
                        )
                        uploadList.add(fileUploadModel)
                    }
                }

            } else {

                // A null mimeType skips this check. Otherwise the match is a case-insensitive
                // substring, so "image/JPEG" passes.
                element.mimeType?.let {
                    if (!it.lowercase().contains("jpeg") && !it.lowercase().contains("jpg") && !it.lowercase().contains(
                            "png"
                        )
                    ) {
                        ToastUtils.show(instance, "请上传jpeg或者png图片")
                        return
                    }
                }

                //file
                var file = File(element.path) //未压缩的源文件（去除裁剪）
                // When compression is on, the compressed file is the one that is measured and
                // uploaded.
                if (element.isCompressed) file =
                    File(element.compressPath) //获取压缩路径，如果启用压缩

                // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. A file of exactly that size is
                // accepted.
                if (file.length() > 2 * 1024 * 1024) {
                    ToastUtils.show(instance, "图片大小不能超过2M,请重新上传")
                    return

                } else {
                    uploadFileList.add(file)


                    // Pauses so that each image's file name, built from the current millisecond,
                    // differs from the previous image's name in the same batch.
                    Thread.sleep(10) //线程延迟
                    val fileUploadModel = FileUploadInfo(
                        "${System.currentTimeMillis()}.png",
                        "${element.size}",
                        ".${element.mimeType}",
                        file.absolutePath
                    )
                    uploadList.add(fileUploadModel)
                }
            }

        }

        // Each file is submitted on its own, so one batch can produce several responses.
        for (element in uploadList) {
            awsSubmitFiles(element)
        }
    }


    //提交文件AWS
    private fun awsSubmitFiles(fileModel: FileUploadInfo) {
        // The dialog cannot be dismissed while a request is pending. Any response, success or
        // failure, dismisses it and makes it cancelable again.
        loading.show()
        loading.setCancelable(false) //按返回键不可退出加载框
        loading.setCanceledOnTouchOutside(false) //点击空白不可退出
        val liveData = fileViewModel?.awsUploadFile(fileModel)
        // The observer is bound to this activity's lifecycle, so no callbacks arrive after it is
        // destroyed.
        liveData?.observe(this@ProductAddActivity, object : Observer<Any> {
            override fun onChanged(model: Any) {
                if (model is FileUploadInfo) {
                    // The local path is cleared because the grid rebuilds its items from the image
                    // URL alone.
                    model.localPath = ""
                    // Each result goes into whichever section is selected when the response
                    // arrives, not necessarily the one selected when the upload started.
                    setImageView(arrayListOf(model))
                    Toast.makeText(this@ProductAddActivity, "上传成功", Toast.LENGTH_SHORT).show()

                } else if (model is Exception) {
                    setImageView(arrayListOf())
                    Toast.makeText(this@ProductAddActivity, "上传失败", Toast.LENGTH_SHORT).show()
                }
                loading.dismiss()
                loading.setCancelable(true)
                loading.setCanceledOnTouchOutside(true)
            }
        })
    }


    //提交文件
    private fun submitFiles(fileType: String, uploadFileList: List<File?>) {
        loading.show()
        val liveData = fileViewModel?.uploadFiles(fileType, uploadFileList)
        liveData?.observe(this@ProductAddActivity, object : Observer<Any> {
            override fun onChanged(fileUploadModels: Any) {
                if (fileUploadModels is FileUploadModels) {
                    // A failed server code shows the server's message, or a default one, and
                    // redraws without adding anything.
                    if (fileUploadModels.code != BaseHttpRequest.RequestCode.SUCCESS) {
                        Toast.makeText(
                            this@ProductAddActivity, fileUploadModels.msg ?: "上传失败",
                            Toast.LENGTH_SHORT
                        ).show()
                        setImageView(arrayListOf())
                        return
                    }

                    setImageView((fileUploadModels.data ?: arrayListOf()))
                    Toast.makeText(
                        this@ProductAddActivity,
                        fileUploadModels.msg ?: "上传成功",
                        Toast.LENGTH_SHORT
                    ).show()

                } else if (fileUploadModels is Exception) {
                    setImageView(arrayListOf())
                    Toast.makeText(
                        this@ProductAddActivity, resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Any other response type only closes the dialog.
                loading.dismiss()
            }
        })
    }


    //已上传的文件信息转为LocalMedia集合
    private fun toLocalMedia(list: ArrayList<FileUploadInfo>?): ArrayList<LocalMedia> {
        // Null and empty input both give a new empty list.
        if (list.isNullOrEmpty()) return arrayListOf()
        val result = arrayListOf<LocalMedia>() //封装好的数据

        for (item in list) {
            val localMedia = LocalMedia()
            localMedia.path = item.imgUrl ?: ""
            localMedia.isCut = false
            localMedia.isCompressed = false
            result.add(localMedia)
        }
        return result
    }


    //删除服务器上的文件
    private fun delFile(imgUrl: String) {
        val liveData = fileViewModel?.deleteFile(imgUrl) ?: return
        // The result is ignored. Observing only attaches the request's LiveData to this activity's
        // lifecycle.
        liveData.observe(this@ProductAddActivity, Observer { })
    }


    /**
     * 展示图片
     */
    private fun setImageView(fileInfos: ArrayList<FileUploadInfo>) {
        //商品主图:将新图片合成之前的集合进行展示
        if (selected == SELECT_MAIN_IMG) {
            // The Z list keeps accumulating and is never deduplicated. The shown list is rebuilt
            // from the whole Z list each time.
            imgList.clear()
            imgZList.addAll(fileInfos)
            imgList.addAll(toLocalMedia(imgZList))
            imgAdapter?.list = imgList
            imgAdapter?.notifyDataSetChanged()

            //商品详情图
        } else if (selected == SELECT_DETAIL_IMG) {
            imgDetailList.clear()
            imgZDetailList.addAll(fileInfos)
            imgDetailList.addAll(toLocalMedia(imgZDetailList))
            imgDetailAdapter?.list = imgDetailList
            imgDetailAdapter?.notifyDataSetChanged()

            //gif图
        } else if (selected == SELECT_GIF_IMG) {
            gifList.clear()
            gifZAddr.addAll(fileInfos)
            gifList.addAll(toLocalMedia(gifZAddr))
            gifadapter?.list = gifList
            gifadapter?.notifyDataSetChanged()

            //视频
        } else if (selected == SELECT_VIDEO) {
            videoList.clear()
            videoZList.addAll(fileInfos)
            videoList.addAll(toLocalMedia(videoZList))
            videoAdapter?.list = videoList
            videoAdapter?.notifyDataSetChanged()
        }
    }
}
