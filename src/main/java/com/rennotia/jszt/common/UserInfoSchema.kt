/*
 * Reads and writes UserInfo with protostuff, mapping each property to a fixed numeric tag. writeTo
 * emits only the non-null properties, in tag order. mergeFrom reads tags until the stream ends and
 * assigns each one back to its property. The permission list travels as a JSON string and is
 * re-parsed with fastjson when read. fieldMap and getFieldName translate between names and tags in
 * both directions for the protostuff runtime.
 */
package com.rennotia.jszt.common

import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.Permission
import com.rennotia.jszt.model.PermissionWrap
import com.rennotia.jszt.model.UserInfo

import io.protostuff.Input
import io.protostuff.Output
import io.protostuff.Schema

import java.io.IOException
import java.io.Serializable

/**
 * This is a protostuff schema for UserInfo using tags 1 to 15. fieldMap, getFieldName, writeTo and
 * mergeFrom must all agree, because renumbering a field makes previously stored data load into the
 * wrong property.
 */
class UserInfoSchema : Serializable, Schema<UserInfo> {
    /**
     * Name-to-tag lookup used by getFieldNumber. It is filled once in init and must mirror
     * getFieldName entry for entry.
     */
    val fieldMap = HashMap<String, Int>()

    init {
        this.fieldMap["userName"] = 1
        this.fieldMap["phone"] = 2
        this.fieldMap["token"] = 3
        this.fieldMap["userAvatar"] = 4
        this.fieldMap["id"] = 5
        this.fieldMap["userId"] = 6
        this.fieldMap["relatedArtist"] = 7
        this.fieldMap["enterpriseId"] = 8
        this.fieldMap["email"] = 9
        this.fieldMap["userType"] = 10
        this.fieldMap["permissionList"] = 11
        this.fieldMap["enterpriseName"] = 12
        this.fieldMap["shStatus"] = 13
        this.fieldMap["shDesc"] = 14
        this.fieldMap["certificationStatus"] = 15

    }

    /**
     * Returns an empty name for any number outside 1 to 15.
     */
    override fun getFieldName(i: Int): String = when (i) {
        1 -> "userName"
        2 -> "phone"
        3 -> "token"
        4 -> "userAvatar"
        5 -> "id"
        6 -> "userId"
        7 -> "relatedArtist"
        8 -> "enterpriseId"
        9 -> "email"
        10 -> "userType"
        11 -> "permissionList"
        12 -> "enterpriseName"
        13 -> "shStatus"
        14 -> "shDesc"
        15 -> "certificationStatus"

        else -> ""
    }


    override fun typeClass(): Class<in UserInfo> = UserInfo::class.java

    override fun messageFullName(): String = UserInfo::class.java.name

    override fun messageName(): String = UserInfo::class.java.simpleName

    override fun newMessage(): UserInfo = UserInfo()

    /**
     * For a name that is not in fieldMap, or for null, the !! throws NullPointerException instead
     * of returning a number.
     */
    override fun getFieldNumber(s: String?): Int {
        return this.fieldMap[s]!!
    }

    /**
     * Any non-null user counts as initialized and no property is required, which matches writeTo
     * skipping null values.
     */
    override fun isInitialized(user: UserInfo?): Boolean = user != null
    /**
     * Each property is written only when non-null, and false marks the field as not repeated. A
     * null property is simply absent, so after mergeFrom it keeps whatever newMessage gives it.
     * Example: a user with only userName and token set produces tags 1 and 3 and nothing else.
     */
    @Throws(IOException::class)
    override fun writeTo(output: Output, user: UserInfo) {
        if (user.userName != null) {
            val userName = user.userName
            output.writeString(1, userName!!, false)
        }

        if (user.phone != null) {
            val phone = user.phone
            output.writeString(2, phone!!, false)
        }

        if (user.token != null) {
            output.writeString(3, user.token, false)
        }

        if (user.userAvatar != null) {
            output.writeString(4, user.userAvatar, false)
        }

        if (user.id != null) {
            output.writeString(5, user.id, false)
        }

        if (user.userId != null) {
            output.writeString(6, user.userId, false)
        }

        if (user.relatedArtist != null) {
            output.writeString(7, user.relatedArtist, false)
        }

        if (user.enterpriseId != null) {
            output.writeString(8, user.enterpriseId, false)
        }

        if (user.email != null) {
            output.writeString(9, user.email, false)
        }

        if (user.userType != null) {
            output.writeString(10, user.userType, false)
        }

        // The list is stored under tag 11 as a fastjson string rather than a nested message, so
        // Permission needs no schema of its own. mergeFrom must parse it back into the same class.
        if (user.permissionList != null) {
            output.writeString(11, JSON.toJSONString(user.permissionList), false)
        }

        if (user.enterpriseName != null) {
            output.writeString(12, user.enterpriseName, false)
        }

        if (user.shStatus != null) {
            output.writeString(13, user.shStatus, false)
        }

        if (user.shDesc != null) {
            output.writeString(14, user.shDesc, false)
        }

        if (user.certificationStatus != null) {
            output.writeString(15, user.certificationStatus, false)
        }

    }

    /**
     * Loops on readFieldNumber until it returns 0, the end of the message. Each known tag reads
     * one string into its property, and a repeated tag overwrites the earlier value. Unknown tags
     * are passed to handleUnknownField, so data written with extra tags still loads.
     */
    @Throws(IOException::class)
    override fun mergeFrom(input: Input?, user: UserInfo?) {
        while (true) {
            when (val number = input!!.readFieldNumber(this)) {
                0 -> {
                    return
                }

                1 -> {
                    user?.userName = input.readString()
                }

                2 -> {
                    user?.phone = input.readString()

                }

                3 -> {
                    user?.token = input.readString()
                }

                4 -> {
                    user?.userAvatar = input.readString()
                }

                5 -> {
                    user?.id = input.readString()
                }

                6 -> {
                    user?.userId = input.readString()
                }

                7 -> {
                    user?.relatedArtist = input.readString()
                }

                8 -> {
                    user?.enterpriseId = input.readString()
                }

                9 -> {
                    user?.email = input.readString()
                }

                10 -> {
                    user?.userType = input.readString()
                }

                11 -> {
                    // Rebuilds the list from its JSON, then hands it to
                    // PermissionWrap.initPermission, so loading a stored user also runs that step
                    // with the restored permissions.
                    user?.permissionList = JSON.parseArray(input.readString(), Permission::class.java)
                    PermissionWrap.initPermission(user?.permissionList)
                }

                12 -> {
                    user?.enterpriseName = input.readString()
                }

                13 -> {
                    user?.shStatus = input.readString()
                }

                14 -> {
                    user?.shDesc = input.readString()
                }

                15 -> {
                    user?.certificationStatus = input.readString()
                }

                else -> {
                    input.handleUnknownField(number, this)
                }
            }
        }
    }

}
