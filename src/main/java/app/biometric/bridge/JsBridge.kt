package app.biometric.bridge

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melnovio.client.ActivityActionRunnable
import com.melnovio.client.CCAppClient
import com.melnovio.client.CCMainActivity
import logging.LogUtil

/** The page's way into the app: `JsBridge.postMessage('{"action":..,"uuid":..,"data":{..}}')`. */
object JsBridge {
    @SuppressLint("StaticFieldLeak")
    @JvmField var webView: WebView? = null

    private val handlers: Map<String, JsonActionHandler> by lazy {
        val biometric = BiometricHandler()
        val passkey = BridgeActionHandler(3)
        mapOf(
            "BIO_UN_REG" to biometric,
            "BIO_REG" to biometric,
            "BIO_SIGN_IN" to biometric,
            "PASS_KEY_REG" to passkey,
            "PASS_KEY_SIGN_IN" to passkey,
            "EXIT_APP" to BridgeActionHandler(0),
            "GET_CLIP_DATA" to BridgeActionHandler(1),
            "RELOAD" to BridgeActionHandler(2),
            "GET_CLIPBOARD" to BridgeActionHandler(4),
            "FB_LOGIN" to BridgeActionHandler(5),
            "GEE_TOKEN" to GeeGuardHandler(),
            "GET_INSTALL_REFERRER" to ThreadPoolHandler(),
        )
    }

    @JvmStatic
    fun getInstance(): JsBridge = this

    @JavascriptInterface
    fun postMessage(message: String) {
        LogUtil.log("JsBridge", "page call: $message")
        val request = JsonParser.parseString(message).asJsonObject
        val activity = webView?.context as? CCMainActivity
        // The page's first call of a load shows that it is alive.
        if (activity != null && !activity.jsBridgeCalled) {
            activity.jsBridgeCalled = true
            CCAppClient.mainHandler.post(ActivityActionRunnable(2, activity))
        }
        val action = request.get("action")?.asString ?: ""
        val uuid = request.get("uuid")?.asString ?: ""
        val data = request.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
        val handler = handlers[action]
        if (handler == null) {
            LogUtil.log("JsBridge", "no handler for $action")
            return
        }
        handler.handle(data, action, uuid)
    }

    /** Replies to the page: window.nativeCallback({code, action, uuid, data}) on the main thread. */
    fun sendResult(code: Int, data: JsonElement?, action: String, uuid: String) {
        val reply = JsonObject()
        reply.addProperty("code", code)
        reply.addProperty("action", action)
        reply.addProperty("uuid", uuid)
        reply.add("data", data)
        CCAppClient.mainHandler.post {
            webView?.evaluateJavascript("window.nativeCallback($reply)", null)
        }
    }
}
