/*
 * Mutable, Serializable holder for one enterprise's profile. Almost every field is a nullable
 * String or FileUploadInfo list that starts as null, so readers must handle null for each one.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class EnterpriseInfo : Serializable {
    var id: String? = null
    var shStatus: String? = null
    var enterpriseName: String? = null
    var avatar: String? = null
    var avatarImg: ArrayList<FileUploadInfo>? = null
    var enterpriseClassification: String? = null
    var unifiedCreditCode: String? = null
    var registeredAddr: String? = null
    var enterpriseAddr: String? = null
    var enterpriseLed: String? = null
    var legalRepresentative: String? = null
    var legalRepresentativeImg: ArrayList<FileUploadInfo>? = null
    var registeredCapital: String? = null
    var ledPhone: String? = null
    var businessStart: String? = null
    var businessEnd: String? = null
    var enterpriseInfo: String? = null
    var establishingTime: String? = null
    var label: String? = null
    /**
     * cardBack, cardFront and cardHand are single FileUploadInfo values, so each holds at most one
     * file, unlike the list-typed image and video fields.
     */
    var cardBack: FileUploadInfo? = null
    var cardFront: FileUploadInfo? = null
    var cardHand: FileUploadInfo? = null
    var generalNAImg: ArrayList<FileUploadInfo>? = null
    var bussinessImg: ArrayList<FileUploadInfo>? = null
    var value: String? = null
    var shDesc: String? = null
    var enterpriseVideo: ArrayList<FileUploadInfo>? = null
    /**
     * isCheck is the only non-nullable field and starts as false; as a Kotlin "is" property its
     * setter is setCheck.
     */
    var isCheck = false
    var enterpriseVideoInfo: ArrayList<FileUploadInfo>? = null
    var elegantList: ArrayList<FileUploadInfo>? = null
    var culturalList: ArrayList<FileUploadInfo>? = null
    var relatedStore:String?=null
}
