/*
 * Singleton that holds the permission list shared by every caller and answers module and action
 * checks against it. initPermission replaces the whole list; until it is first called the list is
 * null, so both checks return false.
 */
package com.rennotia.jszt.model

import android.text.TextUtils

object PermissionWrap {
    private var permissionList: List<Permission>? = null
    fun initPermission(permissionList: List<Permission>?) {
        // A null argument is stored as an empty list, so later checks simply return false.
        PermissionWrap.permissionList = permissionList ?: ArrayList()
    }

    /**
     * Scans entries in order and returns true on the first exact moduleId match; it returns false
     * for an empty or unset list.
     */
    fun isModulePermission(permission: String): Boolean {
        var isModulePermission = false
        if (permissionList != null) {
            for (permissionInfo in permissionList!!) {
                if (permissionInfo.moduleId == permission) {
                    isModulePermission = true
                    break
                }
            }
        }
        return isModulePermission
    }

    /**
     * 是否有当前模块的操作权限
     */
    fun isAction(moduleId: String, actionId: String): Boolean {
        // Returns false for an empty id without scanning.
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(actionId)) return false
        var isAction = false
        if (permissionList != null) {
            for (permissionInfo in permissionList!!) {
                // The break exits only the inner loop, so every entry with this moduleId is
                // checked. With entries (A,[x]) and (A,[y]), isAction("A","y") is true.
                if (permissionInfo.moduleId == moduleId) {
                    // A null action list counts as empty, so no match comes from it.
                    val list = permissionInfo.actionId ?: ArrayList()
                    for (it in list) {
                        if (actionId == it) {
                            isAction = true
                            break
                        }
                    }
                }
            }
        }
        return isAction
    }
}
