/*
 * Serializable generic wrapper holding a nullable body of type E, null until set.
 */
package notL.common.library.entity

import java.io.Serializable

open class ResponseBody<E> : Serializable {

    var body: E? = null

}
