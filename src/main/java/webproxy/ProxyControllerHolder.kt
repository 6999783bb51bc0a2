package webproxy

/** Caches the WebView provider's proxy controller once fetched. */
class ProxyControllerHolder {
    var value: Any? = null

    companion object {
        @JvmField val holder = ProxyControllerHolder()
    }
}
