/*
 * Robolectric tests for JsBridge actions on a running CCMainActivity. Each test posts a JSON
 * message, idles the main looper until a window.nativeCallback script appears, and compares the
 * reply's code and data flattened into plain text. The tests cover the clipboard, reload, install
 * referrer, unknown actions, GeeGuard tokens and app exit.
 */
package app.biometric.bridge

import android.content.*
import com.geetest.core.GeeGuard
import com.google.gson.JsonParser
import com.melnovio.client.AppActionRunnable
import com.melnovio.client.CCMainActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import web.Prefs

@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {
    /**
     * Builds, creates, starts and resumes a new activity; the exit test calls it again for a
     * second one.
     */
    fun start() = Robolectric.buildActivity(CCMainActivity::class.java).setup()
    val c = start()
    val a = c.get()
    val w = shadowOf(a.webView)

    /**
     * Unbinds the bridge so the next test's messages do not reach this destroyed activity's
     * WebView.
     */
    @After fun tearDown() { c.pause().stop().destroy(); JsBridge.webView = null }

    // The reply as "code {key:value}", null if none
    fun call(action: String, data: String = "{}", n: Int = 600): String? {
        // Resets the last evaluated script so the loop below only sees a reply produced by this
        // call.
        a.webView.evaluateJavascript("", null)
        JsBridge.postMessage("""{"action":"$action","uuid":"u","data":$data}""")
        // Polls up to n rounds, each an idle plus a 5 ms sleep, because some replies arrive after
        // background work; the default of 600 allows about three seconds.
        repeat(n) {
            shadowOf(a.mainLooper).idle()
            val js = w.lastEvaluatedJavascript.removePrefix("window.nativeCallback(")
            // The prefix check fails until a reply arrives. The reply must echo the action and
            // uuid "u", and quotes are removed, so code 1 with data {"value":""} becomes "1
            // {value:}".
            if (js != w.lastEvaluatedJavascript) return JsonParser.parseString(js.dropLast(1)).asJsonObject.run {
                assertEquals(action + "u", get("action").asString + get("uuid").asString)
                "${get("code")} ${get("data")}".replace("\"", "") }
            Thread.sleep(5)
        }
        // No reply within n rounds, as for an unknown action.
        return null
    }

    fun gee(id: String) = call("GEE_TOKEN", """{"appId":"$id"}""")

    @Test
    fun clipboardActionsMarkPageAlive() {
        val cm = a.getSystemService(ClipboardManager::class.java)
        // Resets the flag so the assertion below proves that a bridge call set it.
        a.jsBridgeCalled = false
        assertEquals("1 {value:}", call("GET_CLIPBOARD"))
        assertTrue(a.jsBridgeCalled)
        assertEquals("1 {clipData:}", call("GET_CLIP_DATA"))
        cm.setPrimaryClip(ClipData.newPlainText("", "hi"))
        assertEquals("1 {value:hi}", call("GET_CLIPBOARD"))
        // After action 19 runs, GET_CLIP_DATA keeps reporting "hi" even though the clipboard now
        // holds "later".
        AppActionRunnable(19).run()
        cm.setPrimaryClip(ClipData.newPlainText("", "later"))
        assertEquals("1 {clipData:hi}", call("GET_CLIP_DATA"))
    }

    @Test
    fun reloadWithoutHeaders() {
        a.currentUrl = "http://127.0.0.1/r"
        // A single round is enough here because the check is on what was loaded, not on a reply.
        call("RELOAD", n = 1)
        assertEquals(a.currentUrl, w.lastLoadedUrl)
        assertTrue(w.lastAdditionalHttpHeaders.isNullOrEmpty())
    }

    @Test
    fun installReferrerAndUnknownAction() {
        assertEquals("1 {referrer:}", call("GET_INSTALL_REFERRER"))
        // commit writes synchronously, so the next bridge call already sees "utm".
        Prefs.get().edit().putString("install_referrer", "utm").commit()
        assertEquals("1 {referrer:utm}", call("GET_INSTALL_REFERRER"))
        assertNull(call("NOPE", n = 1))
    }

    @Test
    fun geeTokenRegistersOnceAndFallsBack() {
        // The regex dots stand for the braces; the first registration yields a 64-character word
        // token.
        assertTrue(gee("g")!!.matches(Regex("1 .gee_token:\\w{64}.")))
        GeeGuard.nextCode = 500
        // With the next GeeGuard code set to 500, app id g still answers code 1 with the token
        // from fetchReceipt.
        assertEquals("1 {gee_token:${GeeGuard.fetchReceipt(null, "g").geeToken}}", gee("g"))
        GeeGuard.nextCode = 500
        assertEquals("0 {gee_token:null}", gee("h"))
        // The same failing code for the new id h gives code 0 with a null token, and GeeGuard
        // keeps appId g, so registration happened only once.
        assertEquals("g", GeeGuard.appId)
    }

    @Test
    fun exitAppFinishesActivitiesThenExits() {
        val b = start()
        // This security manager makes System.exit throw SecurityException so the test JVM
        // survives, while every other permission check passes.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(p: java.security.Permission) {}
            override fun checkExit(s: Int) = throw SecurityException()
        })
        // The security manager is removed in finally so later tests can exit normally.
        try { assertThrows(SecurityException::class.java) { call("EXIT_APP") } } finally { System.setSecurityManager(null) }
        // Both activities must be finishing, which shows they were finished before the exit
        // attempt.
        assertTrue(a.isFinishing && b.get().isFinishing)
        b.destroy()
    }
}
