/*
 * Holds shared request key names, a default page size of 30 and response code strings, and keeps
 * the most recently constructed request as a static shared instance that each new construction
 * overwrites.
 */
package notL.common.library.http

import kotlin.properties.Delegates

open class BaseHttpRequest {

    init {
        // Every created request becomes the shared instance
        instance = this
    }

    object CommonKey {

        const val KEY_PAGE_NO = "pageNo"
        const val KEY_PAGE_SIZE = "pageSize"

        const val VALUE_PAGE_SIZE = 30

        /**
         * token
         */
        const val KEY_SESSION_ID = "jeesite.session.id"
    }

    object RequestCode {
        val SUCCESS = "200"
        val NEED_LOGIN = "101567"
        val NEED_LOGIN2 = "403"//另一种需要登录的接口返回码
        val NEED_BIND_PERFORM = "101345"
        val NEED_BIND_SUCCESS = "101346"
        val USER_NO_EXIST = "505"
        val TOKEN_EXPIRED ="401"
    }

    companion object {
        /**
         * Reading this before any request has been constructed throws IllegalStateException,
         * because notNull starts with no value.
         */
        var instance: BaseHttpRequest by Delegates.notNull()
    }
}
