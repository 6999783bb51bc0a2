/*
 * Robolectric tests for the bridge's passkey actions. A registration must return an EC public key
 * that verifies the later sign-in signature. A missing challenge or an rpId with no registration
 * must give status 0.
 */
package app.biometric.bridge

import android.os.Looper.getMainLooper
import android.util.Base64
import com.google.gson.JsonParser
import com.melnovio.client.CCMainActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.security.*
import java.security.spec.*

@RunWith(RobolectricTestRunner::class)
class PasskeyTest {
    private val ctl = Robolectric.buildActivity(CCMainActivity::class.java).setup()
    @After fun down() { ctl.destroy() }

    // rpId is spliced in as a raw JSON fragment, so a caller can append further fields after it.
    // The result is null when no script was evaluated, otherwise the data object after the
    // 22-character callback prefix.
    private fun call(a: String, data: String) = ctl.get().webView.let {
        it.evaluateJavascript("", null)
        JsBridge.postMessage("""{"action":"$a","data":{"userId":"dTE","rpId":$data}}""")
        shadowOf(getMainLooper()).idle()
        shadowOf(it).lastEvaluatedJavascript.run { if (isEmpty()) null else JsonParser.parseString(substring(22, length - 1)).asJsonObject["data"].asJsonObject }
    }
    // Strips the JSON quotes from an element's text and decodes it as URL-safe Base64.
    private fun b(s: Any) = Base64.decode(s.toString().trim('"'), Base64.URL_SAFE)

    @Test
    fun regThenSignIn() {
        val reg = call("PASS_KEY_REG", """"a.t","username":"bob","challenge":"Y2g"""")!!
        assertEquals(1, reg["status"].asInt)
        // The registration reply must contain exactly these five keys.
        assertEquals(setOf("id", "rawId", "type", "response", "status"), reg.keySet())
        val key = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(b(reg["response"].asJsonObject["publicKey"])))
        val sign = call("PASS_KEY_SIGN_IN", """"a.t","challenge":"czI"""")!!
        assertEquals(1, sign["status"].asInt)
        val a = sign["response"].asJsonObject
        // The assertion signature is checked over authenticatorData followed by the SHA-256 hash
        // of clientDataJSON, using SHA256withECDSA.
        assertTrue(Signature.getInstance("SHA256withECDSA").run {
            initVerify(key); update(b(a["authenticatorData"]))
            update(MessageDigest.getInstance("SHA-256").digest(b(a["clientDataJSON"])))
            verify(b(a["signature"]))
        })
    }

    @Test
    fun failuresAndQuote() {
        // A registration without a challenge fails with status 0.
        assertEquals(0, call("PASS_KEY_REG", """"b.t","username":"bob"""")!!["status"].asInt)
        // A username containing a quote and a backslash still registers, which shows the reply is
        // built with proper JSON escaping.
        assertEquals(1, call("PASS_KEY_REG", """"b.t","username":"b\"o\\b","challenge":"Y2g"""")!!["status"].asInt)
        // Sign-in for an rpId that was never registered returns status 0.
        assertEquals(0, call("PASS_KEY_SIGN_IN", """"n.t","challenge":"Y2g"""")!!["status"].asInt)
    }
}
