/*
 * Ignores the received value and calls onMainPageLoaded on the web view's context, which must be a
 * CCMainActivity.
 */
package app.biometric.bridge

import android.webkit.ValueCallback
import android.webkit.WebView
import com.melnovio.client.CCMainActivity

class WebViewValueCallback(val webView: WebView):ValueCallback<String>{
    override fun onReceiveValue(value: String?) {
        (webView.context as CCMainActivity).onMainPageLoaded()
    }
}
