package notL.common.library.entity

/**
 * The server's reply envelope {"code","msg","data"}. Subclasses fix T so that fastjson can read the
 * type of data from the generic superclass.
 */
open class BaseModel<T> {

    var code: String? = null

    var msg: String? = null

    var data: T? = null
}
