import android.os.Looper
import app.biometric.bridge.JsBridge
import com.melnovio.client.CCMainActivity
import keystore.AndroidKeyStoreProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import java.io.File

/**
 * The host's part, kept out of the test run: starts the app and its launcher screen as Android does,
 * prints the URL the WebView loads, then passes each line of -Dcalls=FILE to the bridge and prints the
 * replies the page receives. A biometric prompt is answered as a user who authenticates.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        AndroidKeyStoreProvider.install()
        val controller = Robolectric.buildActivity(CCMainActivity::class.java).create()
        val activity = controller.get()
        val webView = shadowOf(activity.webView)
        webView.performSuccessfulPageLoadClientCallbacks()
        controller.start().postCreate(null).resume().visible()
        val looper = shadowOf(Looper.getMainLooper())
        fun pump(millis: Long, done: () -> Boolean = { false }) {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end && !done()) {
                while (!looper.isIdle) {
                    looper.runOneTask()
                    val js = webView.lastEvaluatedJavascript ?: ""
                    if (js.startsWith("window.nativeCallback")) {
                        println("page receives: $js")
                        activity.webView.evaluateJavascript("", null)
                    }
                }
                if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
                    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
                    ShadowBiometricPrompt.reset()
                }
                Thread.sleep(50)
            }
        }
        pump(20000) { webView.lastLoadedUrl != null }
        println("WebView loads: ${webView.lastLoadedUrl} headers ${webView.lastAdditionalHttpHeaders}")
        if (webView.lastLoadedUrl == null) return
        pump(1000) { webView.lastEvaluatedJavascriptCallback != null }
        webView.lastEvaluatedJavascriptCallback?.onReceiveValue("\"complete\"")
        pump(100)
        println("start page shown: ${activity.startPage!!.visibility == android.view.View.VISIBLE}")
        System.getProperty("calls")?.let { File(it).readLines() }?.filter { it.isNotBlank() }?.forEach {
            println("page calls: $it")
            JsBridge.postMessage(it)
            pump(3000)
        }
        AndroidKeyStoreProvider.uninstall()
    }
}
