/*
 * Wraps an S3 client that creates one bucket and uploads strings and files into it. Callers take
 * the shared instance from the companion object and must call init first. init builds the client,
 * points it at an endpoint and sets the bucket name. Until then the client is null, so every
 * method that uses it through ?. does nothing and returns null. Both upload methods catch
 * exceptions, print them and return null, so a null result means either a failure or that init has
 * not run.
 */
package com.service

import android.content.Context
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.auth.SignerFactory
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.internal.S3Signer
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.amazonaws.services.s3.model.CreateBucketRequest
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import com.amazonaws.services.s3.model.PutObjectResult
import com.amazonaws.services.securitytoken.model.GetSessionTokenResult
import notL.ushare.library.R
import java.io.ByteArrayInputStream
import java.io.File
import kotlin.LazyThreadSafetyMode

class AmazonClient {
    private var amazonClient: AmazonS3Client? = null
    private var mContext: Context? = null
    private var bucketName = "zttest"

    /**
     * Each call replaces any client built earlier. Credentials come from string resources,
     * requests go to the given endpoint, and every later call uses the given bucket.
     */
    fun init(context: Context, bucket: String, endpoint: String) {
        mContext = context
        var mStsCredentials = GetSessionTokenResult()

        val config = ClientConfiguration()
        // Picks the S3 signer by its registered name instead of leaving the choice to the SDK.
        // Signing affects every request this client sends. The AWS SDK for Android does not
        // register this name itself (the Java SDK does), so it is registered here.
        SignerFactory.registerSigner("S3SignerType", S3Signer::class.java)
        config.signerOverride = "S3SignerType"

        // 访问密钥从资源中读取
        val awsCredential = BasicAWSCredentials(context.getString(R.string.aws_accessKey),
                context.getString(R.string.aws_secretKey))

        amazonClient = AmazonS3Client(awsCredential, config)
        amazonClient?.setEndpoint(endpoint)
        this.bucketName = bucket
    }

    /**
     * Uses the bucket set by init, or the default name if init has not run. The bucket is created
     * publicly readable, and nothing happens while the client is null.
     */
    fun createBucket() {
        val createBucketRequest = CreateBucketRequest(bucketName)
        createBucketRequest.cannedAcl = CannedAccessControlList.PublicRead
        amazonClient?.createBucket(createBucketRequest)
    }

    fun uploadString(key: String, value: String): PutObjectResult? {
        try {
            val objectMetadata = ObjectMetadata()
            // Kotlin encodes with UTF-8 here, so the length comes from encoded bytes and not
            // characters; "héllo" is 5 characters but 6 bytes.
            val bytes = value.toByteArray()
            objectMetadata.contentLength = bytes.size.toLong()
            return amazonClient?.putObject(bucketName, key, ByteArrayInputStream(bytes), objectMetadata)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun uploadFile(key: String, filePath: String): PutObjectResult?{
        try {
            // Unlike uploadString, this request sets a public-read ACL on the object. Any
            // exception thrown while building or sending it is caught below.
            val putObjectRequest = PutObjectRequest(bucketName, key, File(filePath))
            putObjectRequest.cannedAcl = CannedAccessControlList.PublicRead
            val putObjectResult = amazonClient?.putObject(putObjectRequest)
            putObjectResult?.eTag = key
            return putObjectResult
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    companion object {
        /**
         * The instance is created on first access, and SYNCHRONIZED makes concurrent first
         * accesses share one object. It still needs init before uploading.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AmazonClient()
        }
    }

}
