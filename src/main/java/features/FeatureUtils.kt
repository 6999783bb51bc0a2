package features

import android.util.Base64
import webviewglue.WebViewProvider

object FeatureUtils {
    /** Base64 text decoded to UTF-8; null when empty or not Base64. */
    @JvmStatic
    fun decodeConfig(text: String?): String? {
        if (text.isNullOrEmpty()) return null
        return try {
            String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Whether the WebView provider supports the named feature. */
    @JvmStatic
    fun isFeatureSupported(name: String): Boolean = WebViewProvider.factory.isFeatureSupported(name)
}
