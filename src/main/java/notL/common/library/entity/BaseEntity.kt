/*
 * Serializable base class whose subclasses inherit a nullable header, null until assigned.
 */
package notL.common.library.entity

import java.io.Serializable

open class BaseEntity : Serializable {

    var header: Header? = null


}
