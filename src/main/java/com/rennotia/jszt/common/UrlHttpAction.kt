/*
 * Central table of the server endpoints, fixed page addresses and request parameter names the app
 * uses, grouped into nested objects by feature. Most endpoints are compile-time constants made by
 * joining a base address to a service path. The base picked for HTTP_SERVER or
 * HTTP_SERVER_UPLOAD_FILE therefore decides where the app's own service calls go. The *Key objects
 * hold the parameter names that go with those endpoints. The remaining constants are absolute
 * addresses that callers use as they are, or complete by appending a value.
 */
package com.rennotia.jszt.common

import notL.common.library.http.BaseHttpRequest

/**
 * Every member here is a const val, so each value is inlined into the calling code at compile
 * time. Changing a base address needs a rebuild of every module that uses these constants, not
 * just this file.
 */
object UrlHttpAction : BaseHttpRequest() {
    /**
     * Alternative base addresses. An endpoint uses one of them only if HTTP_SERVER or
     * HTTP_SERVER_UPLOAD_FILE is set to it, and switching means editing that initializer, because
     * nothing here picks a base at runtime.
     */
    private const val HTTP_SERVER_DEVELOP_LEIGE: String = "http://192.168.101.31:9100"

    private const val HTTP_SERVER_DEVELOP_YAO: String = "http://192.168.101.42:9200"
    private const val HTTP_SERVER_DEVELOP_lI: String = "http://192.168.101.31:9200"

    private const val HTTP_SERVER_DEVELOP_MA: String = "http://192.168.101.5:9200"

    /**
     * This base already ends in a path segment, so the service paths appended below keep their own
     * leading slash.
     */
    private const val HTTP_SERVER_DEVELOP: String =
        "http://test-server.example/jszttest"

    private const val HTTP_SERVER_UPLOAD_FILE_DEVELOP: String =
        "http://test-server.example/jszttest"

    private const val HTTP_SERVER_UPLOAD_FILE_MA: String = "http://192.168.101.14:9200"
    private const val HTTP_SERVER_UPLOAD_FILE_RELEASE: String =
        "https://app-server.example/jsztweb/huawei" // 正式环境地址

    /**
     * This release base is a bare host and port with no path, unlike HTTP_SERVER_DOMAIN_RELEASE,
     * so service paths appended to it would start right after the port.
     */
    private const val HTTP_SERVER_RELEASE: String = "http://203.0.113.10:9100"

    private const val HTTP_SERVER_DOMAIN_RELEASE: String = "https://app-server.example/alijszt"

    /**
     * 接口组成部分 http：//ip：端口+(应用前缀)/server-tag?xxxxx
     */
    private const val HTTP_SERVER: String = HTTP_SERVER_DOMAIN_RELEASE

    /**
     * The upload base is chosen apart from HTTP_SERVER, so file upload and delete can target a
     * different host than the rest of the API. Unlike HTTP_SERVER it is public, so callers can
     * build further file-server URLs from it.
     */
    const val HTTP_SERVER_UPLOAD_FILE: String = HTTP_SERVER_UPLOAD_FILE_RELEASE

    /**
     * These agreement pages are absolute and not built on HTTP_SERVER, so switching the API
     * environment does not move them.
     */
    const val PRODUCTION_AUTH_AGREEMENT = "https://docs.web-portal.example/production/"
    const val SERVICE_AGREEMENT = "https://docs.web-portal.example/agreement/"
    const val PRIVACY_AGREEMENT = "https://docs.web-portal.example/privacy/"
    /**
     * The value ends with the vid query key, so callers append the value directly, as
     * HTTP_SERVER_TRACE + id. No encoding is applied here.
     */
    const val HTTP_SERVER_TRACE = "https://docs.web-portal.example/test/#/index?vid="

    // AMS 存储的图片地址
    const val IMAGE_BASE_URL = "https://zt-pro.eos-chengdu-1.cmecloud.cn/"


    /**
     * The host of IMAGE_BASE_URL is AMS_BUCKET_NAME and AMS_DOMAIN joined by a dot, so all three
     * must change together, or stored image keys resolve against a different bucket.
     * IMAGE_BASE_URL ends in a slash, so keys are appended without one.
     */
    const val AMS_BUCKET_NAME = "zt-pro"
    const val AMS_DOMAIN = "eos-chengdu-1.cmecloud.cn"

    // 实时消息通信
    const val WEB_SOCKET_URL = "http://192.168.101.31:7200/msg-center/websocket"


    /**
     * 文件上传
     */
    object FileCommon {
        /**
         * 文件上传参数
         */
        object FileKey {
            /**
             * The server matches these parameter names literally, so renaming a value breaks the
             * matching upload call.
             */
            const val KEY_FILE: String = "file"
            const val KEY_FILES: String = "files"
            /**
             * This value is sent under the name imgUrl rather than file, even though it belongs to
             * the file group.
             */
            const val KEY_DELETE_FILE: String = "imgUrl"
            const val KEY_FILE_TYPE: String = "fileType"
        }

        /**
         * 接口
         */
        object FileApi {
            /**
             * Built on HTTP_SERVER_UPLOAD_FILE; with the release upload base, the single upload
             * becomes that base followed by /file-server/fileWeb/fileUpload.
             */
            const val URL_UPLOAD_FILE: String = "${HTTP_SERVER_UPLOAD_FILE}/file-server/fileWeb/fileUpload"
            const val URL_UPLOAD_FILES: String = "${HTTP_SERVER_UPLOAD_FILE}/file-server/fileWeb/fileUploads"
            const val URL_DEL_FILE: String = "${HTTP_SERVER_UPLOAD_FILE}/file-server/fileWeb/delFile"


            /**
             * The OCR calls sit in FileApi but use HTTP_SERVER, not the upload base, so they
             * follow the general API environment.
             */
            const val OCR_ENTERPRISE_INFO: String = "${HTTP_SERVER}/ocr-server/ocr/getOcrEnterpriseInfo"

            // 身份证 ocr 识别
            const val OCR_IDCARD_INFO: String = "${HTTP_SERVER}/ocr-server/ocr/getOcrIdCardInfo"

        }
    }

    /**
     * 用户相关接口
     */
    object User {
        /**
         * 接口
         */
        object UserApi {


            /**
             * All user endpoints go through the auth service prefix except USER_SH_VIEW_COUNT,
             * which goes through review.
             */
            const val USER_REGISTER: String = "${HTTP_SERVER}/auth/mobile/registeredUser"
            const val USER_IS_SIGIN_UP: String = "${HTTP_SERVER}/auth/mobile/isSignUp"

            // 获取短信验证码
            const val USER_SMS_CODE: String = "${HTTP_SERVER}/auth/user/sendMessage"

            const val USER_THIRD_LOGIN: String = "${HTTP_SERVER}/auth/login/oneKeyLogin"
            const val USER_BIND_PHONE: String = "${HTTP_SERVER}/auth/login/oneKeyLoginNoUserInfo"

            const val USER_LOGIN: String = "${HTTP_SERVER}/auth/login/loginIn"
            const val USER_LOGIN_OUT: String = "${HTTP_SERVER}/auth/login/loginOut"

            /**
             * 刷新token
             */
            const val USER_REFRESH_TOKEN: String = "${HTTP_SERVER}/auth/login/refreshToken"

            // 获取滑动验证数据
            const val USER_VALIDATE_CODE: String = "${HTTP_SERVER}/auth/login/getValidateCode"

            // 用户详细信息
            const val USER_INFO: String = "${HTTP_SERVER}/auth/user/getUserInfo"
            // 切换身份
            const val SWITCH_USER_IDENTITY: String = "${HTTP_SERVER}/auth/user/switchUserIdentity"

            // 获取当前未审核消息条数
            const val USER_SH_VIEW_COUNT: String = "${HTTP_SERVER}/review/view/getUserShViewCount"


            // 重置密码
            const val USER_RESET_PASSWORD: String = "${HTTP_SERVER}/auth/user/resetUserPassword"

        }

        /**
         * 用户登录
         */
        object UserKey {

            // 登录参数
            const val KEY_USER_CAPTCHA: String = "captcha"
            /**
             * Names are case-sensitive as written: captchaId and sessionId keep camel case, while
             * unionid is all lower case.
             */
            const val KEY_USER_CAPTCHAID: String = "captchaId"
            const val KEY_USER_PHONE: String = "phone"
            const val KEY_USER_SESSIONID: String = "sessionId"
            const val KEY_USER_LOGIN_TYPE: String = "loginType"


            const val KEY_USER_UNIONID: String = "unionid"
            const val KEY_USER_ID: String = "userId"

            const val KEY_USER_MOBILES: String = "mobiles"
            const val KEY_USER_PASSWORD: String = "password"
            const val KEY_USER_USERNAME: String = "userName"
            const val KEY_USER_EMAIL: String = "email"

            // 系统类型
            const val KEY_APP_TYEP: String = "sysOs"
        }


    }

    /**
     * Holds endpoints that are not grouped under a feature object; currently it has only the
     * dictionary lookup.
     */
    object GeneralApi {
        /**
         * 获取字典列表
         */
        const val SYS_DEFINEINFO_LIST: String =
            "${HTTP_SERVER}/auth/sysdefineinfo/getSysDefineInfoListByType"

    }


    //企业接口
    object Enterprise {
        /**
         * Parameter names for the Enterprise endpoints. Constants that look alike differ in
         * casing, so use the one the target endpoint expects.
         */
        object EnterpriseKey {
            const val LIMIT_NUM = "limitNum"
            const val PAGE_NUM = "pageNum"

            /**
             * tag 添加的 type
             */
            const val TAG_FIRST_TYPE = "firstType"
            const val TAG_SECOND_TYPE = "secondType"
            const val TAG_NAME = "tagName"
            /**
             * TAG_ID and USER_ID send all-lower-case names (tagid, userid), while USER_ID_1 sends
             * userId. The two user keys are not interchangeable where the server matches names
             * exactly.
             */
            const val TAG_ID = "tagid"
            const val USER_ID = "userid"
            const val USER_ID_1 = "userId"
            const val ID = "id"


            /**
             * 关联工作室、企业
             */
            // 关联类型
            const val RELATION_TYPE = "type"
            // 工作室ID或者企业id
            const val RELATION_ID = "relation_id"
            // 工作室名字或者企业名字
            const val RELATION_NAME = "name"

            /**
             * 上传溯源信息需要的
             */
            const val CREATE_USER = "createUser"
            const val PROCESS_NAME = "processName"
            const val INTRO_DESC = "introDesc"
            const val FLOW_LIST = "flowList"

        }

        /**
         * 接口
         */
        object EnterpriseApi {

            /**
             * 审核管理接口
             */

            // 审核 审核列表
            const val AUDIT_PRODUCT = HTTP_SERVER + "/review/sh/getShPage"
            // 审核
            const val AUDIT_PRODUCT_APPLY = HTTP_SERVER + "/review/sh/shOpPass"
            // 申请列表
            const val PRODUCT_SQ_PAGE = HTTP_SERVER + "/review/sh/getSqPage"
            // 申请审核步骤
            const val PRODUCT_AUDIT_STEP = HTTP_SERVER + "/review/sh/getShFlowDescInfo"
            // 获取默认码样式
            const val DEFAULT_TRACE_CODE = HTTP_SERVER + "/jszt/codetype/getDefaultCodeType"
            // 获取溯源码样式
            const val PRODUCT_TRACE_CODE = HTTP_SERVER + "/jszt/codetype/getCodeType"

            /**
             *  关联工作室、企业
             */
            // 关联信息根据名字去查询工作室、企业
            const val RELATION_BY_NAME = HTTP_SERVER + "/jszt/product/getArtistOrEnterpriseByName"
            // 关联信息
            const val RELATION_INFO_INSERT = HTTP_SERVER + "/jszt/product/insertRelationInfo"

            /**
             * 批次接口
             */

            // 分页查询批次
            const val PRODUCT_BATCHE = HTTP_SERVER + "/jszt/batches/getBatchePage"
            // 获取新增批次ID
            const val PRODUCT_ADD_BATCH = HTTP_SERVER + "/jszt/batches/getBatcheId"
            // 批次信息更新
            const val BATCHE_UPDATE = HTTP_SERVER + "/jszt/batches/updateBatches"
            // 批次删除
            const val BATCHE_DELETE = HTTP_SERVER + "/jszt/batches/updateBatchesStatus"

            /**
             * 检测报告接口
             */
            const val INSPECTION_SELECT = HTTP_SERVER + "/jszt/checkout/getCheckoutList"
            // 新增检测报告
            const val INSERT_CHECKOUT = HTTP_SERVER + "/jszt/checkout/insertCheckout"
            // 删除检测报告
            const val DELETE_CHECKOUT = HTTP_SERVER + "/jszt/checkout/deleteCheckout"
            // 更新检测信息
            const val UPDATE_CHECKOUT = HTTP_SERVER + "/jszt/checkout/updateCheckout"
            // 分页查询检测报告
            const val CHECKOUT_PAGE = HTTP_SERVER + "/jszt/checkout/getCheckoutPage"

            /**
             * 产品接口
             */
            // 根据名称获取标签
            const val PRODUCT_TAG_NAME = HTTP_SERVER + "/jszt/product/getTagByTagName"
            // 更新产品信息
            const val PRODUCT_UPDATE = HTTP_SERVER + "/jszt/product/updateProductInfo"
            // 分页查询产品
            const val TEMPE_PRODUCT = HTTP_SERVER + "/jszt/product/getProductPage"

            // 企业认证
            const val ENTERPRICE_CERTIFICATE = HTTP_SERVER + "/auth/enterprise/insertEnterprise"
            /**
             * Enterprise certification lookup and update share the auth prefix with
             * ENTERPRICE_CERTIFICATE, whereas product endpoints use jszt.
             */
            const val ENTERPRICE_CERTIFICATE_INFO = HTTP_SERVER + "/auth/enterprise/getEnterpriseInfo"
            const val ENTERPRICE_UPDATE_CERTIFICATE = HTTP_SERVER + "/auth/enterprise/updateEnterprise"

            // 模板详细新增修改
            const val PRODUCT_INTRO_TEMPLATE = HTTP_SERVER + "/jszt/product/insertProductTemp"
            // 保存模板
            const val PRODUCT_INTRO_SAVE = HTTP_SERVER + "/jszt/product/saveProductTemplate"




            // 新增产品
            const val PRODUCT_APPLY = HTTP_SERVER + "/jszt/product/insertProduct"
            /**
             * This is the same path as PRODUCT_SQ_PAGE, so both constants call one endpoint.
             */
            const val PRODUCT_AUDIT = HTTP_SERVER + "/review/sh/getSqPage"
            // 产品详细信息
            const val PRODUCT_DETAIL = HTTP_SERVER + "/jszt/product/getProductInfo"
            // 历史标签、热门标签
            const val PRODUCT_HISTORY_TAGS = HTTP_SERVER + "/jszt/tag/getTagList"

            /**
             * This goes to the product controller, while PRODUCT_HISTORY_TAGS just above goes to
             * the tag controller.
             */
            const val PRODUCT_HOT_TAG = HTTP_SERVER + "/jszt/product/getHistoryAndHotTag"
            // 插入标签
            const val PRODUCT_INSERT_TAG = HTTP_SERVER + "/jszt/tag/insertTag"
            // 插入标签日志
            const val PRODUCT_INSERT_TAG_LOG = HTTP_SERVER + "/jszt/product/insertTagLog"
            // 子节点标签
            const val PRODUCT_TAG = HTTP_SERVER + "/jszt/product/getChildrenTag"
            /**
             * The tree lookup goes to the device controller, not the product one.
             */
            const val PRODUCT_TYPE = HTTP_SERVER + "/jszt/device/getMobileTree"

            // 新增免审核产品
            const val PRODUCT_STAGE = HTTP_SERVER + "/jszt/product/insertProductNoAudit"
            /**
             * Pairs with PRODUCT_STAGE: that one inserts a product without review, and this one
             * updates such a product.
             */
            const val PRODUCT_STAGE_EDIT = HTTP_SERVER + "/jszt/product/updateProductNoAudit"
            // 模板列表
            const val PRODUCT_TEMPLATE_SELECT = HTTP_SERVER + "/jszt/product/getProductTempSelect"
            // 模板详细
            const val PRODUCT_TEMPLATE_DETAIL = HTTP_SERVER + "/jszt/product/getProductTempInfo"

            // 步骤流程模板创建
            const val PRODUCT_FLOW_TEMPLATE = HTTP_SERVER + "/jszt/processFlow/insertProcessCustom"
            // 删除产品
            const val DEL_PRODUCT_STAGE = HTTP_SERVER + "/jszt/product/deleteProduct"
            // 缓存产品草稿
            const val PRODUCT_CACHE_INSERT = HTTP_SERVER + "/jszt/product/insertProductCache"
            // 企业列表
            const val ENTERPRIS_SELECT = HTTP_SERVER + "/auth/enterprise/getEnterpriseSelect"


            // 专利证书新增
            const val PATENT_INSERT = HTTP_SERVER + "/jszt/patent/insertPatent"
            // 专利证书更新
            const val PATENT_UPDATE = HTTP_SERVER + "/jszt/patent/updatePatent"
            // 专利证书分页查询
            const val PATENT_PAGE = HTTP_SERVER + "/jszt/patent/getPatentPage"
            // 专利证书删除
            const val PATENT_DELETE = HTTP_SERVER + "/jszt/patent/deletePatent"
            // 步骤创建
            const val PROCESS_INSERT = HTTP_SERVER + "/jszt/process/insertProcess"
            // 步骤分页查找/搜索
            const val PROCESS_PAGE = HTTP_SERVER + "/jszt/process/getProcessPage"
            // 步骤查询
            const val PROCESS_SELECT = HTTP_SERVER + "/jszt/process/getProcessSelect"
            // 步骤更新
            const val PROCESS_UPDATE = HTTP_SERVER + "/jszt/process/updateProcess"
            // 步骤删除
            const val DELETE_PROCESS = HTTP_SERVER + "/jszt/process/deleteProcess"

            // 步骤流程详细
            const val PROCESS_FLOW_DETAIL = HTTP_SERVER + "/jszt/processFlow/getProcessDetail"
            // 专利证书查询
            const val PATENT_SELECT = HTTP_SERVER + "/jszt/patent/getPatentSelect"
        }

    }

    /**
     * All artist endpoints use the jszt service prefix on HTTP_SERVER.
     */
    object Artist {
        object ArtistApi {
            // 保存艺术家
            const val ARTIST_CERTIFICATE = HTTP_SERVER + "/jszt/artist/insertArtist"
            // 更新艺术家
            const val ARTIST_CERTIFICATE_UPDATE = HTTP_SERVER + "/jszt/artist/updateArtist"
            // 详细艺术家数据
            const val ARTIST_DETAIL_INFO = HTTP_SERVER + "/jszt/artist/getArtistInfo"
            // 艺术家列表
            const val ARTIST_SELECT = HTTP_SERVER + "/jszt/artist/getArtistSelect"
        }

        object ArtistKey {

        }
    }


    /**
     * 人脸认证
     */
    object FaceCertificate {

        // 腾讯云通信地址
        const val TENCENT_CLOUD_API = "https://faceid.tencentcloudapi.com"


        /**
         * 获取access_token
         */
        const val FACE_ACCESS_TOKEN = "https://idasc.webank.com/api/oauth2/access_token"

        /**
         * These absolute addresses do not use HTTP_SERVER, so switching the API environment leaves
         * face verification unchanged.
         */
        const val FACEA_TICKET = "https://idasc.webank.com/api/oauth2/api_ticket"

        /**
         * The value ends with orderNo=, so the caller appends the order number, and any further
         * query parameters must follow with &.
         */
        const val FACEA_UPLOAD_IDENTITY = "https://idasc.webank.com/api/server/getfaceid?orderNo="
    }
}
