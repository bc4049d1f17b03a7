package com.rennotia.jszt.model

import java.io.Serializable

class ProductInfo : Serializable {
    var id: String? = null
    var productName: String? = null
    var templateName: String? = null
    var productType: String? = null
    var productTypeName: String? = null
    var productMaterial: String? = null
    var productProcess: String? = null
    var productIntro: String? = null
    var productSize: String? = null
    /**
     * The five lettered size fields are separate strings, and nothing here derives productSize
     * from them.
     */
    var productSizeA: String? = null
    var productSizeB: String? = null
    var productSizeC: String? = null
    var productSizeD: String? = null
    var productSizeE: String? = null
    var codeType: String? = null
    var codeSpecification: String? = null

    // 图片信息
    var imgList: ArrayList<FileUploadInfo>? = null
    var imgMeterialList: ArrayList<FileUploadInfo>? = null
    var imgCheckoutList: ArrayList<FileUploadInfo>? = null
    var imgDetailList: ArrayList<FileUploadInfo>? = null
    var gifList: ArrayList<FileUploadInfo>? = null
    var productVideoInfo: FileUploadInfo? = null
    var authorList: ArrayList<RelationInfo>? = null
    var checkoutList: ArrayList<FileUploadInfo>? = null
    var patentList: ArrayList<FileUploadInfo>? = null
    var copyRightList: ArrayList<FileUploadInfo>? = null
    var flowList: ArrayList<ProductFlowInfo>? = null

    // 批次信息
    var batchesInfo: BatchesInfo? = null
    /**
     * Each t-prefixed field has the same type as its unprefixed partner; the class keeps both
     * apart and never copies one into the other.
     */
    var tbatchesInfo: BatchesInfo? = null

    // 专利 溯源授权
    var patentInfo: PatentInfo? = null
    var tpatentInfo: PatentInfo? = null
    /**
     * patentId is stored beside patentInfo with no check that the two match.
     */
    var patentId: String? = null
    var traceAuth: String? = null

    // 著作权
    var copyRightInfo: PatentInfo? = null
    var tcopyRightInfo: PatentInfo? = null
    var copyRightId: String? = null

    // 质检信息
    var checkoutInfo: InspectionInfo? = null
    var tcheckoutInfo: InspectionInfo? = null
    var checkoutId: String? = null

    // 溯源码类型
    var codeTypeInfo: TraceCodeInfo? = null

    // 生产信息
    var processId: String? = null
    var processInfo: ProcessInfo? = null
    var processName: String? = null

    // 原材料信息
    var processRawMaterial: String? = null

    // 标签信息
    var tagInfoList: ArrayList<ProductTagInfo>? = null
    /**
     * productTag is a single string kept apart from tagInfoList.
     */
    var productTag: String? = null

    // 生产企业
    var productEnterprise: String? = null
    /**
     * authList holds plain strings, unlike authorList, which holds RelationInfo records.
     */
    var authList: ArrayList<String>? = null
}
