/*
 * Uploads files, requests ID-card OCR, deletes stored files and uploads directly to object
 * storage, with each call returning a new LiveData that receives a single result. Each method
 * creates a MutableLiveData, starts the request, and returns it at once. The success or failure
 * callback posts the parsed model or error object, then drops its reference so any later callback
 * posts nothing. The view model sets itself as networkInstable on each HTTP task, so network
 * trouble reaches its override. Callers must observe the returned LiveData to see any outcome.
 */
package com.rennotia.jszt.viewmodel.file

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.amazonaws.services.s3.model.PutObjectResult
import com.service.AmazonClient
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.FileUploadModel
import com.rennotia.jszt.common.FileUploadModels
import com.rennotia.jszt.common.IdCardOcrModel
import com.rennotia.jszt.common.UrlHttpAction
import com.rennotia.jszt.httptask.UploadFileHttpTask
import com.rennotia.jszt.model.FileUploadInfo
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

class UploadFileViewModel : BaseViewModel() {

    fun uploadFiles(fileType: String, files: List<File>?): LiveData<Any>? {
        // The value arrives later through postValue; the variable is nullable so the callbacks can
        // clear it after posting.
        var fileDataLiveData: MutableLiveData<Any>? = MutableLiveData()

        UploadFileHttpTask.uploadFiles("https://upload.example/jsztweb/huawei/file-server/fileWeb/fileUploads", FileUploadModels::class.java) {
            networkInstable = this@UploadFileViewModel
            this.fileType = fileType
            this.files = files
            success {
                fileDataLiveData?.postValue(it)
                // Once cleared, a second success or failure callback finds null and posts nothing.
                fileDataLiveData = null
            }
            failed {
                fileDataLiveData?.postValue(it)
                fileDataLiveData = null
            }
        }

        return fileDataLiveData
    }

    fun awsUploadFile(fileModel: FileUploadInfo?): LiveData<Any>? {
        var fileDataLiveData: MutableLiveData<Any>? = MutableLiveData()

        doAsync {
            // A null fileModel still attempts an upload, using an empty name and an empty path.
            val result: PutObjectResult? = AmazonClient.instance.uploadFile(fileModel?.imgName ?: "", fileModel?.localPath ?: "")

            onComplete {
                if (result != null) {
                    fileModel?.let {
                        it.imgUrl = "https://storage.example/" + fileModel.imgName
                    }
                    fileDataLiveData?.postValue(fileModel)
                    fileDataLiveData = null
                } else {
                    fileDataLiveData?.postValue(Exception())
                    fileDataLiveData = null
                }
            }
        }

        return fileDataLiveData
    }

    fun uploadFile(fileType: String, file: File?): LiveData<Any>? {
        var fileDataLiveData: MutableLiveData<Any>? = MutableLiveData()

        // This is the single-file variant of uploadFiles, and its response is parsed as
        // FileUploadModel.
        UploadFileHttpTask.uploadFile("https://upload.example/jsztweb/huawei/file-server/fileWeb/fileUpload", FileUploadModel::class.java) {
            networkInstable = this@UploadFileViewModel
            this.fileType = fileType
            this.file = file
            success {
                fileDataLiveData?.postValue(it)
                fileDataLiveData = null
            }
            failed {
                fileDataLiveData?.postValue(it)
                fileDataLiveData = null
            }
        }

        return fileDataLiveData
    }

    fun getOcrIdCardInfo(url: String, fileType: String, files: List<File>?): LiveData<Any>? {
        var fileDataLiveData: MutableLiveData<Any>? = MutableLiveData()

        // The multipart upload goes to the caller's url, and the response is parsed as
        // IdCardOcrModel instead of FileUploadModels.
        UploadFileHttpTask.uploadFiles(url, IdCardOcrModel::class.java) {
            networkInstable = this@UploadFileViewModel
            this.files = files
            this.fileType = fileType
            success {
                fileDataLiveData?.postValue(it)
                fileDataLiveData = null
            }
            failed {
                fileDataLiveData?.postValue(it)
                fileDataLiveData = null
            }
        }

        return fileDataLiveData
    }

    fun deleteFile(imgUrl: String): LiveData<Any>? {
        var fileDataLiveData: MutableLiveData<Any>? = MutableLiveData()

        val map = HashMap<String, String>()
        // The request body is a one-entry JSON object, serialized by fastjson into paramsJson,
        // that maps KEY_DELETE_FILE to the image URL.
        map[UrlHttpAction.FileCommon.FileKey.KEY_DELETE_FILE] = imgUrl

        UploadFileHttpTask.deleteFile() {
            networkInstable = this@UploadFileViewModel
            paramsJson = JSON.toJSONString(map)

            success {
                fileDataLiveData?.postValue(it)
                fileDataLiveData = null
            }
            failed {
                fileDataLiveData?.postValue(it)
                fileDataLiveData = null
            }
        }

        return fileDataLiveData
    }

    override fun networkInstable() {
        // If no networkUnavailable listener is set, the notice is dropped.
        networkUnavailable?.networkUnavailable()
    }
}
