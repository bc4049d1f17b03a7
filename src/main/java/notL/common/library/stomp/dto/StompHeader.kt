/*
 * One STOMP header; toString renders it as key:value.
 */
package notL.common.library.stomp.dto

class StompHeader(val key: String, val value: String) {

    override fun toString(): String = "$key:$value"
}
