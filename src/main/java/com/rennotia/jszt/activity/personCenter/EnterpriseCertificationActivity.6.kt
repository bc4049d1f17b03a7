package com.rennotia.jszt.activity.personCenter

import android.text.TextUtils
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.IdCardOcrModel
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import notL.common.library.http.BaseHttpRequest

class EnterpriseCertificationActivity : BaseActivity() {

    private lateinit var enterpriseNameCt: CustomEditText
    private lateinit var creditCodeCt: CustomEditText
    private lateinit var legalPersonCt: CustomEditText
    private lateinit var businessStartTimeCt: CustomEditText
    internal lateinit var businessEndTimeCt: CustomEditText

    private lateinit var registeredDetailAddrEt: EditText

    private lateinit var avatarList : ArrayList<LocalMedia>
    private lateinit var videoList : ArrayList<LocalMedia>
    private lateinit var licenseList : ArrayList<LocalMedia>
    private lateinit var culturalList : ArrayList<LocalMedia>
    private lateinit var elegantList : ArrayList<LocalMedia>
    private lateinit var legalList : ArrayList<LocalMedia>

    private lateinit var licenseZList : ArrayList<FileUploadInfo>
    private lateinit var culturalZList : ArrayList<FileUploadInfo>
    private lateinit var elegantZList : ArrayList<FileUploadInfo>

    private lateinit var loading : LoadingDialog

    private fun toLocalMedia(files: ArrayList<FileUploadInfo>?): ArrayList<LocalMedia> {
        // Null and empty input both give a new empty list.
        if (files.isNullOrEmpty()) {
            return ArrayList()
        }
        val imgList = ArrayList<LocalMedia>()
        for (item in files) {
            val media = LocalMedia()
            // A null URL becomes an empty path. Clearing isCut and isCompressed keeps later code
            // on this path rather than a crop or compress path.
            media.path = item.imgUrl ?: ""
            media.isCut = false
            media.isCompressed = false
            imgList.add(media)
        }
        return imgList
    }

    private fun delFile(imgUrl: String?, imgList: ArrayList<FileUploadInfo>) {
        // An empty list returns before deleteFile, so no delete is requested in that case.
        if (imgList.isEmpty()){
            return
        }
        val iterator = imgList.iterator()
        // Removes every entry with a matching URL, so duplicates go too. A null imgUrl matches
        // only entries whose imgUrl is null.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (imgUrl == item.imgUrl) {
                iterator.remove()
            }
        }
        getFileViewModel().deleteFile(imgUrl)?.observe(this, Observer<Any> { })

    }



    // Restores the grid of the currently selected section after a failed upload or recognition
    private fun resetViewWithFail() {
        when (selected) {
            1 -> {
                // Sections 1 to 3 are rebuilt from the already uploaded entries, so a failed
                // attempt drops only the new local picks.
                licenseList.clear()
                licenseList.addAll(toLocalMedia(licenseZList))
                licenseAdapter?.setList(licenseList)
                licenseAdapter?.notifyDataSetChanged()
            }

            2 -> {
                culturalList.clear()
                culturalList.addAll(toLocalMedia(culturalZList))
                culturalAdapter?.setList(culturalList)
                culturalAdapter?.notifyDataSetChanged()
            }

            3 -> {
                elegantList.clear()
                elegantList.addAll(toLocalMedia(elegantZList))
                elegantAdapter?.setList(elegantList)
                elegantAdapter?.notifyDataSetChanged()
            }

            // Sections 4 to 6 keep no uploaded record, so a failure empties them instead of
            // restoring earlier items.
            4 -> {
                avatarList.clear()
                avatarAdapter?.setList(avatarList)
                avatarAdapter?.notifyDataSetChanged()
            }

            5 -> {
                videoList.clear()
                videoAdapter?.setList(videoList)
                videoAdapter?.notifyDataSetChanged()
            }

            6 -> {
                legalList.clear()
                legalAdapter?.setList(legalList)
                legalAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun getOcrEnterpriseInfo(mediaList: ArrayList<LocalMedia>) {
        val files = ArrayList<File>()
        for (media in mediaList) {
            val mimeType = media.mimeType ?: ""
            // Any single bad file stops the batch, so nothing is uploaded.
            if (!checkImageMime(mimeType)) {
                ToastUtils.show(instance, "请上传jpeg或者png图片")
                return
            }
            var filePath = File(media.path)
            // A compressed item is measured and sent from its compressed path, not the original.
            if (media.isCompressed) {
                filePath = File(media.compressPath)
            }
            // The limit is 1024 * 1024 * 2 = 2,097,152 bytes, checked on the file that will
            // actually be sent. One oversized file aborts the whole batch before the loading
            // dialog is shown.
            if (filePath.length() > (1024 * 1024 * 2)) {
                ToastUtils.show(instance, "图片大小不能超过2M,请重新上传")
                return
            }
            files.add(filePath)
        }
        loading.show()

        val ocrIdCardInfo = getFileViewModel().getOcrIdCardInfo(
            "https://ocr.example/ocr-server/ocr/getOcrEnterpriseInfo",
            "files", files
        )
        ocrIdCardInfo?.observe(
            this,
            object : Observer<Any> {
                override fun onChanged(model: Any) {
                    if (model is IdCardOcrModel) {
                        if (model.code != BaseHttpRequest.RequestCode.SUCCESS) {
                            resetViewWithFail()
                            Toast.makeText(this@EnterpriseCertificationActivity, model.msg ?: "上传失败", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            setViewByOcr(model)
                        }
                    } else if (model is Exception) {
                        Toast.makeText(this@EnterpriseCertificationActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                        resetViewWithFail()
                    }
                    // Runs for failure, exception and success alike, and for any other model type,
                    // so the dialog never stays open after a result.
                    loading.dismiss()

                }
            })
    }

    internal lateinit var foreverTime : String

    private fun setViewByOcr(idCardOcrModel: IdCardOcrModel) {
        // Without recognised enterprise data, nothing is filled in and the returned file is not
        // shown.
        if (idCardOcrModel.data?.enterpriseOcrEntity == null) {
            Toast.makeText(this, "未识别出营业执照信息,请重新上传", Toast.LENGTH_SHORT).show()
            return
        }

        // The recognised image is shown only when the response carries its file record.
        if (idCardOcrModel.data?.fileInfo != null) {
            val info = idCardOcrModel.data?.fileInfo ?: FileUploadInfo()
            setImageView(arrayListOf(info))
        }

        val enterpriseOcrEntity = idCardOcrModel.data?.enterpriseOcrEntity

        // 实体名
        enterpriseNameCt.setEdittext(enterpriseOcrEntity?.enterpriseName ?: "")

        // 统一社会信用代码
        creditCodeCt.setEdittext(enterpriseOcrEntity?.unifiedCreditCode ?: "")

        // 法定代表人
        legalPersonCt.setEdittext(enterpriseOcrEntity?.legalRepresentative ?: "")

        // 业务开始的时间
        businessStartTimeCt.setSkipText(enterpriseOcrEntity?.businessStart ?: "")

        // 注册地址
        registeredDetailAddrEt.setText(enterpriseOcrEntity?.registeredAddr ?: "")

        // 注册资本
        if (!TextUtils.isEmpty(enterpriseOcrEntity?.registeredCapital)) {
            var text = enterpriseOcrEntity?.registeredCapital ?: ""
            text = text.replace("元", "")
            if (text.contains("万")) {
                text = text.replace("万", "")
            } else {
                // 将原有的元换算成万
                val df = DecimalFormat("#.##")
                df.roundingMode = RoundingMode.CEILING
                df.format(text.toDouble() / 10000)
            }
        }

        // 业务结束的时间
        businessEndTimeCt.setSkipText(enterpriseOcrEntity?.businessEnd ?: "")
        // Keeps the raw end value, or an empty string when missing, separately from the edit
        // field.
        foreverTime = enterpriseOcrEntity?.businessEnd ?: ""
    }

    private var avatarAdapter: GridImageAdapter? = null
    private var videoAdapter: GridImageAdapter? = null
    private var licenseAdapter: GridImageAdapter? = null
    private var culturalAdapter: GridImageAdapter? = null
    private var elegantAdapter: GridImageAdapter? = null
    private var legalAdapter: GridImageAdapter? = null

    /**
     * With the default 0, resetViewWithFail matches no branch and changes nothing.
     */
    private var selected = 0


}
