package webviewglue

/** WebView features, answered by the WebView provider. */
object WebFeatures {
    @JvmField val proxyOverride = Feature("PROXY_OVERRIDE")
    @JvmField val reverseBypass = Feature("PROXY_OVERRIDE_REVERSE_BYPASS")

    class Feature(private val name: String) {
        fun isSupported(): Boolean = WebViewProvider.factory.isFeatureSupported(name)
    }
}
