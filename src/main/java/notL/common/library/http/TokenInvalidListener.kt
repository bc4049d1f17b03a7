/*
 * Single-method callback interface whose tokenInvalid takes no arguments and returns nothing.
 */
package notL.common.library.http

interface TokenInvalidListener {
    fun tokenInvalid()
}
