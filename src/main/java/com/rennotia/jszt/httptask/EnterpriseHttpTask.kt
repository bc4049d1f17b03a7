/*
 * Groups the enterprise, product, tag, batch, audit, inspection, patent and process endpoints
 * behind one object. Each method hands a URL, a reply model class and the caller's RequestWrapper
 * lambda to one of three inherited helpers: httpTaskGet, httpTaskPost or httpTaskPostJson. The
 * object declares no fields, so calls share no state here and may be made in any order. Any
 * sequence between them comes from the callers. Methods that take a url let the caller choose the
 * endpoint while the reply model stays fixed.
 */
package com.rennotia.jszt.httptask

import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.AuditStepInfosModel
import com.rennotia.jszt.common.BatchesListModel
import com.rennotia.jszt.common.CommonHttpTask
import com.rennotia.jszt.common.EnterpriseInfoModel
import com.rennotia.jszt.common.EnterpriseInfosModel
import com.rennotia.jszt.common.InspectionInfosModel
import com.rennotia.jszt.common.InspectionListModel
import com.rennotia.jszt.common.PatentInfoListModel
import com.rennotia.jszt.common.PatentInfosModel
import com.rennotia.jszt.common.ProcessInfoModel
import com.rennotia.jszt.common.ProcessInfosModel
import com.rennotia.jszt.common.ProcessListModel
import com.rennotia.jszt.common.ProductAuditInfoModel
import com.rennotia.jszt.common.ProductInfoModel
import com.rennotia.jszt.common.ProductTagInfosModel
import com.rennotia.jszt.common.ProductTemplateListModel
import com.rennotia.jszt.common.ProductTypeInfoModel
import com.rennotia.jszt.common.RelationInfosModel
import com.rennotia.jszt.common.TraceCodeInfoModel
import com.rennotia.jszt.common.TraceCodeInfosModel

/**
 * 企业相关接口
 */
object EnterpriseHttpTask : CommonHttpTask() {

    /**
     * 获取企业选择列表
     */
    fun enterpriseSelect(init: RequestWrapper.() -> Unit) {
        // Uses the GET helper, while enterpriseInfo posts JSON to another path under the same
        // auth/enterprise prefix.
        httpTaskGet("https://trace-api.example/alijszt/auth/enterprise/getEnterpriseSelect", EnterpriseInfosModel::class.java, init)
    }

    /**
     * 获取检测报告列表
     */
    fun inspectionSelect(init: RequestWrapper.() -> Unit) {
        // Shares the checkout path with checkoutPage, which parses into InspectionListModel rather
        // than InspectionInfosModel.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/checkout/getCheckoutList", InspectionInfosModel::class.java, init)
    }

    /**
     * 获取专利列表
     */
    fun patentSelect(init: RequestWrapper.() -> Unit) {
        // The only call in this object on the plain httpTaskPost helper; every other call uses GET
        // or JSON post.
        httpTaskPost("https://trace-api.example/alijszt/jszt/patent/getPatentSelect", PatentInfosModel::class.java, init)
    }

    /**
     * 获取工艺流程列表
     */
    fun processSelect(init: RequestWrapper.() -> Unit) {
        // Uses the GET helper; processList posts JSON to the paged process endpoint instead.
        httpTaskGet("https://trace-api.example/alijszt/jszt/process/getProcessSelect", ProcessInfosModel::class.java, init)
    }

    /**
     * 获取工艺流程
     */
    fun processFlowDetail(init: RequestWrapper.() -> Unit) {
        // Parses into ProcessInfoModel, the same model productFlowTemplate uses for its
        // caller-given URL.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/processFlow/getProcessDetail", ProcessInfoModel::class.java, init)
    }

    /**
     * 获取品类
     */
    fun productTypeInfo(init: RequestWrapper.() -> Unit) {
        // The category tree is read with GET from a device path and parsed into
        // ProductTypeInfoModel.
        httpTaskGet("https://trace-api.example/alijszt/jszt/device/getMobileTree", ProductTypeInfoModel::class.java, init)
    }

    /**
     * 保存产品介绍
     */
    fun productIntroSave(init: RequestWrapper.() -> Unit) {
        // The reply is read as the generic AnyInfoModel, as for the other save, insert, update and
        // delete calls here.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/saveProductTemplate", AnyInfoModel::class.java, init)
    }

    /**
     * 提交产品申请
     */
    fun productApply(url: String, init: RequestWrapper.() -> Unit) {
        // The caller passes the full endpoint; only the JSON post and the AnyInfoModel reply are
        // fixed.
        httpTaskPostJson(url, AnyInfoModel::class.java, init)
    }

    /**
     * 获取历史标签
     */
    fun productHistoryTags(init: RequestWrapper.() -> Unit) {
        // Posts to the tag path, while productTags, productHotAndHistoryTags and productTagByName
        // post to product paths; all four parse into ProductTagInfosModel.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/tag/getTagList", ProductTagInfosModel::class.java, init)
    }

    /**
     * 申请企业认证
     */
    fun enterpriseCertificate(url: String, init: RequestWrapper.() -> Unit) {
        // Same shape as productApply: a caller-chosen URL, a JSON post and an AnyInfoModel reply.
        httpTaskPostJson(url, AnyInfoModel::class.java, init)
    }

    /**
     * 获取批次编号
     */
    fun productAddBatch(init: RequestWrapper.() -> Unit) {
        // Fetches an id, but the reply is read only as the generic AnyInfoModel rather than a
        // dedicated type.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/batches/getBatcheId", AnyInfoModel::class.java, init)
    }

    /**
     * 获取企业信息
     */
    fun enterpriseInfo(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/auth/enterprise/getEnterpriseInfo", EnterpriseInfoModel::class.java, init)
    }

    /**
     * 获取产品子标签
     */
    fun productTags(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/getChildrenTag", ProductTagInfosModel::class.java, init)
    }

    /**
     * 获取热门和历史标签
     */
    fun productHotAndHistoryTags(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/getHistoryAndHotTag", ProductTagInfosModel::class.java, init)
    }

    /**
     * 按名称搜索标签
     */
    fun productTagByName(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/getTagByTagName", ProductTagInfosModel::class.java, init)
    }

    /**
     * 添加产品标签
     */
    fun productAddTag(init: RequestWrapper.() -> Unit) {
        // Posts to product/insertTagLog, whereas productInsertTag posts to tag/insertTag.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/insertTagLog", AnyInfoModel::class.java, init)
    }

    /**
     * 添加标签
     */
    fun productInsertTag(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/tag/insertTag", AnyInfoModel::class.java, init)
    }

    /**
     * 搜索艺术家或企业
     */
    fun artistOrEnterpriseByName(init: RequestWrapper.() -> Unit) {
        // A single search covers both artists and enterprises, and its results parse into
        // RelationInfosModel.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/getArtistOrEnterpriseByName", RelationInfosModel::class.java, init)
    }

    /**
     * 获取产品溯源码类型
     */
    fun productTraceCode(init: RequestWrapper.() -> Unit) {
        // Both code-type calls use GET; this one parses into TraceCodeInfosModel, while
        // defaultTraceCode parses into TraceCodeInfoModel.
        httpTaskGet("https://trace-api.example/alijszt/jszt/codetype/getCodeType", TraceCodeInfosModel::class.java, init)
    }

    /**
     * 获取默认的溯源码类型
     */
    fun defaultTraceCode(init: RequestWrapper.() -> Unit) {
        httpTaskGet("https://trace-api.example/alijszt/jszt/codetype/getDefaultCodeType", TraceCodeInfoModel::class.java, init)
    }


    /**
     * 增加关联信息
     */
    fun relationInfoAdd(init: RequestWrapper.() -> Unit) {
        // Inserts relation info through a JSON post and reads the reply as AnyInfoModel.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/insertRelationInfo", AnyInfoModel::class.java, init)
    }

    /*  ---------------- 产品 ---------------- */

    /**
     * 缓存临时溯源产品
     */
    fun productCacheAdd(init: RequestWrapper.() -> Unit) {
        // Unlike the other insert calls, its reply is parsed as ProductInfoModel, not
        // AnyInfoModel.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/insertProductCache", ProductInfoModel::class.java, init)
    }

    /**
     * 保存临时溯源产品
     */
    fun productStage(url: String, init: RequestWrapper.() -> Unit) {
        // The caller supplies the endpoint, as with productTemplate below.
        httpTaskPostJson(url, AnyInfoModel::class.java, init)
    }

    /**
     * 保存产品模板
     */
    fun productTemplate(url: String, init: RequestWrapper.() -> Unit) {
        httpTaskPostJson(url, AnyInfoModel::class.java, init)
    }

    /**
     * 获取产品详情
     */
    fun productDetail(init: RequestWrapper.() -> Unit) {
        // Parses into ProductInfoModel; productTemplateDetail uses the same model from the
        // template path.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/getProductInfo", ProductInfoModel::class.java, init)
    }

    /**
     * 获取产品模板详情
     */
    fun productTemplateDetail(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/getProductTempInfo", ProductInfoModel::class.java, init)
    }

    /**
     * 产品工艺流程模板
     */
    fun productFlowTemplate(url: String, init: RequestWrapper.() -> Unit) {
        // The caller chooses the URL, while the reply is fixed to ProcessInfoModel.
        httpTaskPostJson(url, ProcessInfoModel::class.java, init)
    }

    /**
     * 获取产品审核列表
     */
    fun productAudit(init: RequestWrapper.() -> Unit) {
        // Sends the same request to getSqPage with the same model as stageProduct, so the two
        // differ only in the wrapper each caller fills.
        httpTaskPostJson("https://trace-api.example/alijszt/review/sh/getSqPage", ProductAuditInfoModel::class.java, init)
    }

    /**
     * 获取产品审核流程信息
     */
    fun productAuditStep(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/review/sh/getShFlowDescInfo", AuditStepInfosModel::class.java, init)
    }

    /**
     * 获取产品审核列表
     */
    fun auditProduct(init: RequestWrapper.() -> Unit) {
        // Posts to getShPage, not getSqPage as productAudit does, though both parse into
        // ProductAuditInfoModel.
        httpTaskPostJson("https://trace-api.example/alijszt/review/sh/getShPage", ProductAuditInfoModel::class.java, init)
    }

    /**
     * 获取批量产品列表
     */
    fun productBathe(init: RequestWrapper.() -> Unit) {
        // The paged batch list parses into BatchesListModel.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/batches/getBatchePage", BatchesListModel::class.java, init)
    }

    /**
     * 修改批量产品
     */
    fun updateBathe(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/batches/updateBatches", AnyInfoModel::class.java, init)
    }

    /**
     * 删除批量产品
     */
    fun deleteBatche(init: RequestWrapper.() -> Unit) {
        // Deletion goes through the updateBatchesStatus path, not a delete path.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/batches/updateBatchesStatus", AnyInfoModel::class.java, init)
    }

    /**
     * 获取产品列表
     */
    fun stageProduct(init: RequestWrapper.() -> Unit) {
        // The same request as productAudit.
        httpTaskPostJson("https://trace-api.example/alijszt/review/sh/getSqPage", ProductAuditInfoModel::class.java, init)
    }

    /**
     * 获取产品模板选择列表
     */
    fun templateProductSelect(init: RequestWrapper.() -> Unit) {
        // Template choices parse into ProductTemplateListModel.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/getProductTempSelect", ProductTemplateListModel::class.java, init)
    }

    /*  ---------------- 产品 ---------------- */

    /**
     * 获取检测报告列表信息
     */
    fun checkoutPage(init: RequestWrapper.() -> Unit) {
        // The paged inspection list uses InspectionListModel, unlike the InspectionInfosModel of
        // inspectionSelect.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/checkout/getCheckoutPage", InspectionListModel::class.java, init)
    }

    /**
     * 获取专利列表信息
     */
    fun patentPage(init: RequestWrapper.() -> Unit) {
        // The paged patent list uses PatentInfoListModel, while patentSelect uses PatentInfosModel
        // through the plain post helper.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/patent/getPatentPage", PatentInfoListModel::class.java, init)
    }

    /**
     * 删除暂存产品
     */
    fun delProductStage(init: RequestWrapper.() -> Unit) {
        // Removes a staged product by posting to product/deleteProduct.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/product/deleteProduct", AnyInfoModel::class.java, init)
    }

    /**
     * 删除工艺流程
     */
    fun delProcess(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/process/deleteProcess", AnyInfoModel::class.java, init)
    }

    /**
     * 删除检测报告
     */
    fun delInspectionReport(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/checkout/deleteCheckout", AnyInfoModel::class.java, init)
    }

    /**
     * 删除专利信息
     */
    fun delPatent(init: RequestWrapper.() -> Unit) {
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/patent/deletePatent", AnyInfoModel::class.java, init)
    }

    /**
     * 产品审核通过
     */
    fun productAuditApply(init: RequestWrapper.() -> Unit) {
        // Approval posts to shOpPass, and the reply is read only as AnyInfoModel.
        httpTaskPostJson("https://trace-api.example/alijszt/review/sh/shOpPass", AnyInfoModel::class.java, init)
    }

    /**
     * 获取工艺流程分页列表
     */
    fun processList(init: RequestWrapper.() -> Unit) {
        // Uses the paged process endpoint, parsed into ProcessListModel.
        httpTaskPostJson("https://trace-api.example/alijszt/jszt/process/getProcessPage", ProcessListModel::class.java, init)
    }

}
