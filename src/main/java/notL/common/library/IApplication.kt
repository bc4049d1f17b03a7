/*
 * Contract for an application to supply the host for network requests.
 */
package notL.common.library

interface IApplication {

    /**
     * 设置网络请求路径
     */
    fun setServerHost(): String
}
