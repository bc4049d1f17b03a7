/*
 * An empty serializable type with no fields or behavior.
 */
package notL.common.library.entity

import java.io.Serializable

class Header : Serializable
