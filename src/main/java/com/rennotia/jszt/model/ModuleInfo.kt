/*
 * Pairs a name, an Int icon and an Activity class, all null by default.
 */
package com.rennotia.jszt.model

import android.app.Activity

class ModuleInfo {
    var name: String? = null
    var icon: Int? = null
    var activity: Class<Activity>? = null
}
