/*
 * Single-method callback interface; implementers supply networkInstable, which takes no arguments
 * and returns nothing.
 */
package notL.common.library.http

interface NetworkInstable {

    fun networkInstable()
}
