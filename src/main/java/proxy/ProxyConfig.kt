package proxy

import android.content.Context
import com.melnovio.client.SiteConfigReader

/** The WebView proxy, from the site setting proxyHost. */
class ProxyConfig {
    var host: String? = null

    fun init(ctx: Context) {
        host = SiteConfigReader.getString(ctx, "proxyHost").ifEmpty { null }
    }
}
