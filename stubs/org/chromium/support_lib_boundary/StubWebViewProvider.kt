// Stand-in for the WebView APK's support-library provider: supports PROXY_OVERRIDE only.
package org.chromium.support_lib_boundary

object StubWebViewProvider {
    private val proxyController = StubProxyController()
    private val supportedFeatures = setOf("PROXY_OVERRIDE")

    fun getProxyController(): ProxyControllerBoundaryInterface = proxyController

    fun isFeatureSupported(name: String): Boolean = name in supportedFeatures
}
