package webviewglue

import org.chromium.support_lib_boundary.StubWebViewProvider

/** The WebView support library's provider; here the stand-in in stubs/. */
object WebViewProvider {
    @JvmField val factory = StubWebViewProvider
}
