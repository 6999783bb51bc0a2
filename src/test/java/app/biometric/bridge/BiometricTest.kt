/*
 * Robolectric tests that drive the bridge's biometric actions on a real CCMainActivity with a
 * stubbed Android keystore. They answer the shadow prompt, then check the JSON status the page
 * receives and the keys left in the store.
 */
package app.biometric.bridge

import android.hardware.biometrics.BiometricManager
import android.util.Base64
import com.google.gson.JsonParser
import com.melnovio.client.CCMainActivity
import keystore.AndroidKeyStoreProvider as KS
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowBiometricPrompt as P
import java.security.*
import java.security.spec.*

@RunWith(RobolectricTestRunner::class)
class BiometricTest {
    // A field initializer, so JUnit's new instance per test gives each test a fresh activity
    // controller.
    private val ctl = Robolectric.buildActivity(CCMainActivity::class.java)
    // The keystore provider must be installed before setup, because the activity and the bridge
    // may touch keys.
    @Before fun up() { KS.install(); ctl.setup() }
    // Clears the user name so a registered user does not leak into the next test.
    @After fun down() { ctl.destroy(); KS.uninstall(); core.AppContext.userName = "" }

    // Posts action a for user bob with challenge c1. It asserts that a prompt appears exactly when
    // f is non-null, runs f (success by default), then strips the 22-character
    // "window.nativeCallback(" prefix and the closing parenthesis and returns the reply's data
    // object.
    private fun call(a: String, f: (() -> Unit)? = { P.authenticateCurrentSessionSuccessfully() }) = ctl.get().webView.let {
        // Clearing the last evaluated script means a stale reply from an earlier call cannot be
        // parsed.
        it.evaluateJavascript("", null)
        JsBridge.postMessage("""{"action":"$a","data":{"username":"bob","challenge":"c1","title":"t","cancel":"c"}}""")
        ShadowLooper.idleMainLooper()
        assertEquals(f != null, P.getCurrentPrompt() != null)
        f?.invoke(); P.reset()
        ShadowLooper.idleMainLooper()
        shadowOf(it).lastEvaluatedJavascript.run { JsonParser.parseString(substring(22, length - 1)) }.asJsonObject["data"].asJsonObject
    }

    @Test
    fun regSignInUnReg() {
        val reg = call("BIO_REG")
        assertEquals(1, reg["status"].asInt)
        assertTrue(KS.SPECS["bio_alias_bob"]!!.isUserAuthenticationRequired)
        // pubKeyPem is decoded as Base64 with flags 0 into X.509 DER bytes and rebuilt as an RSA
        // public key.
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(reg["pubKeyPem"].asString, 0)))
        val sign = call("BIO_SIGN_IN")
        assertEquals(1, sign["status"].asInt)
        // The sign-in signature over the challenge bytes "c1" must verify with the key returned at
        // registration.
        assertTrue(Signature.getInstance("SHA256withRSA").run {
            initVerify(key); update("c1".toByteArray()); verify(Base64.decode(sign["passkeySignature"].asString, 0))
        })
        // Unregistering shows no prompt and must delete the private key under bio_alias_bob.
        assertEquals(1, call("BIO_UN_REG", null)["status"].asInt)
        assertNull(core.AppContext.getPrivateKey("bio_alias_bob"))
    }

    @Test
    fun regWithoutKeyFails() {
        // With no keystore provider, key creation fails and registration reports status 0.
        KS.uninstall()
        assertEquals(0, call("BIO_REG")["status"].asInt)
    }

    @Test
    fun promptErrors() {
        // Maps BiometricPrompt error codes to bridge status: canceled (5) and user canceled (10)
        // give 5, no biometrics (11) gives 3, lockout (7) gives 4, no device credential (14) gives
        // 2, and hardware unavailable (1) gives 0.
        mapOf(5 to 5, 10 to 5, 11 to 3, 7 to 4, 14 to 2, 1 to 0).forEach { (code, status) ->
            assertEquals(status, call("BIO_SIGN_IN") { P.authenticateCurrentSessionWithError(code, "e") }["status"].asInt)
        }
    }

    @Test
    fun unsupportedNoPrompt() {
        val bm = Shadow.extract<ShadowBiometricManager>(ctl.get().application.getSystemService(BiometricManager::class.java))
        // When the device cannot authenticate, registration returns 0 without showing a prompt.
        bm.setCanAuthenticate(false)
        assertEquals(0, call("BIO_REG", null)["status"].asInt)
        // With this authenticator setting, sign-in returns status 3 and no prompt is shown.
        bm.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        assertEquals(3, call("BIO_SIGN_IN", null)["status"].asInt)
    }
}
