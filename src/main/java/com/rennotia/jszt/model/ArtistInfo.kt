/*
 * Holds an artist's profile text, identity-card images and review status as nullable Serializable
 * properties, so any field the data lacks stays null.
 */
package com.rennotia.jszt.model

import java.io.Serializable
import java.util.ArrayList

class ArtistInfo: Serializable {
    var artistType: String? = null
    var artistName: String? = null
    var artistSex: String? = null
    var avatar: String? = null
    var phone: String? = null
    var introdution: String? = null
    var highestEducation: String? = null
    var graduateSchool: String? = null
    var professional: String? = null
    var artistStore: String? = null
    var residentialAddress: String? = null

    var artistIntro: String? = null
    var artistDesc: String? = null
    var artistSpecialty: String? = null

    var idCard: String? = null
    var cardFront: FileUploadInfo? = null
    var cardBack: FileUploadInfo? = null
    var cardHand: FileUploadInfo? = null

    var id: String? = null
    var value: String? = null
    var label: String? = null
    /**
     * isCheck and maxLine are the only non-null properties, defaulting to false and 3, so they
     * hold values even when nothing else is set.
     */
    var isCheck = false
    var maxLine = 3

    var imgList: ArrayList<FileUploadInfo>? = null
    var idCardImg: ArrayList<FileUploadInfo>? = null

    var shDesc: String? = null
    var shStatus: String? = null
}
