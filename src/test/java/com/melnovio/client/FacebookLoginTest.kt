/*
 * Robolectric tests of the bridge's FB_LOGIN action. They check the request sent to
 * FacebookActivity, its PKCE values, the page's reply for cancel and success results, and that
 * publish or manage permissions are refused.
 */
package com.melnovio.client

import android.content.Intent
import android.os.Looper
import app.biometric.bridge.JsBridge
import com.facebook.*
import com.facebook.login.*
import fbcore.LoginException
import loginlog.LoginLoggerProvider
import logging.LogUtil
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import support.LoginCallbackManager.Companion.staticCallbacks

@RunWith(RobolectricTestRunner::class)
class FacebookLoginTest {
    private val ctl = Robolectric.buildActivity(CCMainActivity::class.java).setup()
    private val act = shadowOf(ctl.get())
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The provider caches one logger, so events pile up across tests and are cleared in reset.
     */
    private val events get() = LoginLoggerProvider.instance.getLogger(ctl.get())!!.eventLogger.events
    private fun login(p: String = """"public_profile","email"""") {
        JsBridge.postMessage("""{"action":"FB_LOGIN","data":{"permissions":[$p]}}""")
        idle()
    }
    /**
     * Idles the looper, then requires this exact callback script; uuid is empty because the posted
     * message has none.
     */
    private fun reply(c: Int, d: String) = idle().also { assertEquals(
        """window.nativeCallback({"code":$c,"action":"FB_LOGIN","uuid":"","data":{$d}})""",
        shadowOf(ctl.get().webView).lastEvaluatedJavascript) }

    /**
     * Static callbacks, logged events, the current token and stored permissions are all
     * process-wide, so each is reset.
     */
    @After fun reset() {
        ctl.pause().stop().destroy()
        staticCallbacks.clear(); events.clear()
        AccessToken.current = null; FacebookLoginState.permissions = null
    }

    @Test
    fun loginAndOutcomes() {
        login()
        // The login callback is registered statically under 0xface, the value of
        // RequestCodes.Login.
        val cb = staticCallbacks[0xface]!!
        val i = act.nextStartedActivityForResult.intent
        assertEquals(FacebookActivity::class.java.name, i.component!!.className)
        val req = i.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
        assertEquals(setOf("public_profile", "email"), req.b)
        // The application id here is the Facebook app id from the test manifest.
        assertEquals("100000000000000", req.applicationId)
        assertEquals(a_2.S256, req.codeChallengeMethod)
        // The challenge must equal the S256 value computed by LogUtil.codeChallenge from the
        // request's own verifier.
        assertEquals(LogUtil.codeChallenge(req.codeVerifier), req.codeChallenge)
        assertEquals("fb_mobile_login_start", events.last().first)
        // Runs FacebookActivity with the captured intent and hands its result back; without a
        // token this produces a cancel reply with code 0.
        val fb = Robolectric.buildActivity(FacebookActivity::class.java, i).setup()
        act.receiveResult(i, shadowOf(fb.get()).resultCode, shadowOf(fb.get()).resultIntent)
        fb.destroy()
        reply(0, """"status":"cancel"""")
        login()
        // A second login reuses the same static callback instead of registering another one.
        assertSame(cb, staticCallbacks[0xface])
        // A result of -1 with token, user id and granted-permission extras produces a success
        // reply that echoes those values.
        act.receiveResult(act.nextStartedActivityForResult.intent, -1, Intent().putExtra(v_2.EXTRA_ACCESS_TOKEN, "t")
            .putExtra(v_2.EXTRA_USER_ID, "9").putStringArrayListExtra(v_2.EXTRA_GRANTED_PERMISSIONS, arrayListOf("email")))
        reply(1, """"status":"success","token":"t","userId":"9","permissions":["email"]""")
    }

    /**
     * Hashing this 43-character verifier gives 32 bytes, which base64url encodes without padding
     * to the expected 43 characters.
     */
    @Test
    fun codeChallengeS256() = assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
        LogUtil.codeChallenge("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"))

    @Test
    fun publishAborts() {
        // Each permission starting with publish or manage throws before any activity starts or any
        // event is logged.
        for (p in setOf("publish_actions", "manage_pages")) {
            assertThrows(LoginException::class.java) { login("\"$p\"") }
            assertNull(act.nextStartedActivityForResult)
            assertTrue(events.isEmpty())
        }
    }
}
