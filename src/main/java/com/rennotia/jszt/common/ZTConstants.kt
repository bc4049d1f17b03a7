/*
 * Collects the app's shared constants as nested objects grouped by topic, so request headers,
 * intent extras, tag and code types, permission actions, user roles and the several audit-status
 * schemes are read from one place. Nearly all codes are strings, so they must be compared as
 * strings against server or intent values. The two functions at the end turn AuditOption codes
 * into display text and mipmap image resources for audit badges, and each builds a new HashMap on
 * every call.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.R

/**--------------------------------项目常量集合--------------------------------*/

object ZTConstants {

    /**------------String参数常量区域------------------*/
    object Common {

        /**
         * Declared as val rather than const, so it is read through a getter instead of being
         * inlined; its value still never changes.
         */
        val MEDIA_TYPE: String = "application/octet-stream;charset=UTF-8"

        //请求头key token
        const val HTTP_HEADER_TOKEN = "v_token"

        //更新请求头key
        const val VERSION_CODE = "versionCode"

        //注册广播接受者的类型（Action）
        const val ACTION_USER_INFO = "com.yuwl.jszt.action.user"

        //“分页参数”每页数量
        const val PAGE_SIZE = "10"

        //图像裁切宽
        const val CROP_WIDTH = 1024
        //图像裁切高
        const val CROP_HEIGHT = 768
        //检测图像裁切高
        const val CROP_INSPECTION_HEIGHT = 1820

        //编辑文字内容的key
        const val EDIT_CONTENT = "editContent"
        //编辑名字的key
        const val EDIT_NAME = "editName"

        //网络请求超时
        const val READ_TIMEOUT = 1000
        const val WRITE_TIMEOUT = 1000
        const val CONNECT_TIMEOUT = 1000
    }

    /**------------INTENT参数常量区域------------------*/
    object IntentKey {
        /**
         * The code that puts an intent extra and the screen that reads it only match when both use
         * the same constant, so changing a value affects every screen that uses that key.
         */
        const val INTENT_KEY_PARAM = "param"
        const val INTENT_KEY_URL = "url"
        const val INTENT_KEY_NAME = "name"
        const val INTENT_KEY_TYPE = "type"
        const val INTENT_KEY_ID = "id"
    }

    /**------------存储参数常量区域------------------*/
    object TagType {
        //形制类型
        const val TAG_TYPE_SHAPE_0 = "0"
        //材质类型
        const val TAG_TYPE_MATERIAL_1 = "1"
        //工艺类型
        const val TAG_TYPE_PROCESS_3 = "3"
        //花纹类型
        const val TAG_TYPE_CUSTOM_2 = "2"
        //流行地域类型
        const val TAG_TYPE_PLACE_4 = "4"
        //人文内涵类型
        const val TAG_TYPE_MORAL_5 = "5"
        //搭配风格类型
        const val TAG_TYPE_DECO_6 = "6"
    }

    /**
     * Dictionary category codes are four-digit strings, so "1000" and the number 1000 do not
     * compare equal.
     */
    object CodeType {
        //专业领域
        const val EXPERTISE_FIELD = "1000"
        //企业分类
        const val ENTERPRISE_CLASSIFY = "2000"
        //学历
        const val EDUCATION = "3000"
        //职位级别
        const val POSITION_LEVEL = "4000"
        //性别
        const val SEX = "5000"
    }

    /**
     * Action codes are two-digit, zero-padded strings, so "00" is not equal to "0" in a string
     * comparison.
     */
    object PermissionAction {
        //查看
        const val ACTION_LOOK = "00"
        //查询
        const val ACTION_QUERY = "01"
        //创建/新增
        const val ACTION_ADD = "02"
        //修改
        const val ACTION_MODIFY = "03"
        //删除
        const val ACTION_DELETE = "04"
        //提交
        const val ACTION_SUBMIT = "05"
        //保存
        const val ACTION_SAVE = "06"
        //上传
        const val ACTION_UPLOAD = "07"
        //审核
        const val ACTION_AUDIT = "08"
    }

    object FragmentSubject {
        //Fragment 是否懒加载的key
        const val INTENT_BOOLEAN_LAZYLOAD = "isLazyLoad"
    }

    object User {
        /**
         * Role codes run from "0" to "6", plus "99" for the administrator; compare them with
         * equals, not as numbers.
         */
        object UserType{
            //游客：0
            const val VISITOR = "0"
            //企业用户：1
            const val ENTERPRISE = "1"
            //艺人用户：2
            const val AUTHOR = "2"
            //平台用户：3
            const val PLATFORM = "3"
            //政府用户：4
            const val GOVERNMENT = "4"
            //未认证艺人用户：5
            const val NO_AUTHOR = "5"
            //未认证企业商户：6
            const val NO_ENTERPRISE = "6"
            //超级管理员：99
            const val ADMINISTRATOR = "99"
        }

        /**
         * The values line up with AuditType: "1" is enterprise and "2" is artist in both objects.
         */
        object CertificationStatus{
            //未认证：0
            const val unCertificate = "0"
            //企业认证信息：1
            const val enterpriseCertificate = "1"
            //艺人认证信息：2
            const val artistCertificate = "2"
        }

        //0：微信登录 1：微博登录
        object UserLoginType {
            const val LOGING_TYPE_WX = "0"
            const val LOGING_TYPE_SINA = "1"
        }

        /**
         * Here "1" means auditing and "2" means audited, the reverse of ProductAuditStatus, so
         * read a status with the object that matches where it came from.
         */
        object AuditStatus {
            //未审核：0
            const val BACK_STATUS = "0"
            //审核中：1
            const val AUDITING_STATUS = "1"
            //已审核：2
            const val AUDITED_STATUS = "2"
        }

    }

    object AuditType{
        //企业认证信息：1
        const val ENTERPRISE_TYPE = "1"
        //艺人认证信息：2
        const val ARIST_TYPE = "2"
        //共享信息：3
        const val PRODUCT_TYPE = "3"
    }

    /**
     * PENDING_STATUS and AUDIT_STATUS_NOT_PASS both hold "-1", so a "-1" value alone cannot tell
     * them apart; "3" is the other pending code.
     */
    object ProductAuditStatus {

        //未审核：0
        const val AUDIT_NOT_STATUS = "0"
        //审核通过：1
        const val AUDITED_STATUS = "1"
        //审核中：2
        const val AUDITING_STATUS = "2"
        //待提交/拒绝 -1
        const val PENDING_STATUS = "-1"
        //待提交 3
        const val PENDING_STATUS_1 = "3"
        //全部 ""
        const val AUDIT_ALL_STATUS = ""
        //审核拒绝-1
        const val AUDIT_STATUS_NOT_PASS = "-1"
    }

    /**
     * Audit workflow codes used as keys in the two maps below; every value is distinct, so no
     * entry in those maps overwrites another.
     */
    object AuditOption {
        //申请审核关闭 -1
        const val AUDIT_APPLY_CLOSE = "-1"
        //申请审核 -2
        const val AUDIT_APPLY_STATUS = "-2"
        //未审核 0
        const val AUDIT_NOT_STATUS = "0"
        //待审核 ""
        const val AUDITING_STATUS = ""
        //审核通过 1000
        const val AUDITED_STATUS = "1000"
        //审核通过 99
        const val AUDITED_PASS_STATUS = "99"
        //后台审核退回 1001
        const val AUDIT_BACK_STATUS = "1001"
        //审核未通过 1002
        const val AUDIT_STATUS_NOT_PASS = "1002"
        //平台删除 9999
        const val AUDITED_STATUS_1 = "9999"
    }

    /**------------FaceKey区域------------------*/

    object FaceKey {
        const val FACE_APPID = "YOUR_FACE_APP_ID"
        const val FACE_SECRET = "YOUR_FACE_SECRET"
        const val FACE_LICENSE = "YOUR_FACE_LICENSE"
        const val FACE_VERSION = "1.0.0"
    }

    /**------------auditOption区域------------------*/

    fun auditDescByStatus(): HashMap<String, String> {
        // Only six of the nine AuditOption codes get text: AUDIT_APPLY_STATUS, AUDIT_APPLY_CLOSE
        // and AUDITED_STATUS_1 have no entry, so looking them up returns null.
        val map = HashMap<String, String>()
        //未审核 0
        map[ZTConstants.AuditOption.AUDIT_NOT_STATUS] = "未审核"
        //待审核 ""
        map[ZTConstants.AuditOption.AUDITING_STATUS] = "待审核"
        //审核完成 1000 99
        map[ZTConstants.AuditOption.AUDITED_PASS_STATUS] = "审核通过"
        // Both "99" and "1000" map to the same "审核通过" text, so the label cannot tell the two
        // passed codes apart.
        map[ZTConstants.AuditOption.AUDITED_STATUS] = "审核通过"
        //退回未审核 1001
        map[ZTConstants.AuditOption.AUDIT_BACK_STATUS] = "退回"
        //审核不通过 1002
        map[ZTConstants.AuditOption.AUDIT_STATUS_NOT_PASS] = "审核未通过"
        return map
    }

    /**
     * Unlike auditDescByStatus, this map has an entry for all nine AuditOption codes, so any of
     * those constants returns a resource id. A code that is not listed, such as "2", returns null.
     */
    fun auditImgByStatus(): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        //申请审核 -2
        map[ZTConstants.AuditOption.AUDIT_APPLY_STATUS] = R.mipmap.ic_audit_apply1
        //未审核 0
        map[ZTConstants.AuditOption.AUDIT_NOT_STATUS] = R.mipmap.ic_no_audit
        //待审核 ""
        map[ZTConstants.AuditOption.AUDITING_STATUS] = R.mipmap.ic_audit_pass
        //审核完成 1000 99
        map[ZTConstants.AuditOption.AUDITED_PASS_STATUS] = R.mipmap.ic_audit_pass
        map[ZTConstants.AuditOption.AUDITED_STATUS] = R.mipmap.ic_audit_pass
        //退回未审核 1001 1002
        map[ZTConstants.AuditOption.AUDIT_BACK_STATUS] = R.mipmap.ic_audit_no_pass
        // Refused, returned and closed applications share the ic_audit_no_pass image; for example
        // "1002", "1001" and "-1" all resolve to it.
        map[ZTConstants.AuditOption.AUDIT_STATUS_NOT_PASS] = R.mipmap.ic_audit_no_pass
        //申请审核关闭 ”-1“
        map[ZTConstants.AuditOption.AUDIT_APPLY_CLOSE] = R.mipmap.ic_audit_no_pass
        //平台删除 ”9999“
        map[ZTConstants.AuditOption.AUDITED_STATUS_1] = R.mipmap.ic_no_audit
        return map
    }

}
