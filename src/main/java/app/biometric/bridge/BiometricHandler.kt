/*
 * Serves the page's biometric actions. BIO_UN_REG deletes the RSA key pair under "bio_alias_" plus
 * the current user name and replies status 1. For other actions, when the support check returns 1,
 * it makes sure a key pair exists for the payload's user. It then builds a BiometricAuthCallback
 * that signs the payload's challenge and posts this handler to the main thread. The callback
 * replies with the signature for BIO_SIGN_IN or the public key for BIO_REG.
 */
package app.biometric.bridge

import android.hardware.biometrics.BiometricManager
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.u_2
import com.google.gson.JsonObject
import com.melnovio.client.CCAppClient
import com.zing.zalo.zalosdk.core.log.Log
import common.BiometricSupportChecker
import core.AppContext
import logging.LogUtil
import prompt.BiometricPromptManager
import java.security.KeyPairGenerator
import java.security.KeyStore

class BiometricHandler : JsonActionHandler {
    /**
     * Both fields are set inside runCatching before this handler is posted to the main thread in a
     * UiActionRunnable.
     */
    var promptInfo: u_2? = null
    var prompt: BiometricPromptManager? = null

    override fun handle(payload: JsonObject?, action: String, uuid: String) {
        if (action == "BIO_UN_REG") {
            val alias: String = "bio_alias_" + AppContext.userName
            try {
                val keyStore =
                    KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
                keyStore.deleteEntry(alias)
                LogUtil.log("KeyStoreManager", "密钥删除成功: $alias")
            } catch (e: Exception) {
                LogUtil.log("KeyStoreManager", "删除密钥失败: " + alias + e.message)
            }
            // Status 1 is sent even when deleteEntry failed, and the failure shows only in the
            // log. A null payload is sent as null.
            payload?.addProperty("status", 1)
            JsBridge.getInstance().sendResult(1, payload, action, uuid)
        } else {
            // A check result of 1 runs the prompt. A result of 2 replies status 3, the same code
            // the callback uses for no enrolled biometrics. Any other value replies status 0.
            when (BiometricSupportChecker.checkStatus()) {
                1 -> {
                    // Missing fields become empty strings, so a missing username gives the alias
                    // "bio_alias_" with nothing after it.
                    val username = payload?.get("username")?.asString ?: ""
                    val challenge = payload?.get("challenge")?.asString ?: ""
                    val tips = payload?.get("title")?.asString ?: ""
                    val cancelTxt = payload?.get("cancel")?.asString ?: ""

                    // Stored globally because BiometricAuthCallback and the BIO_REG branch build
                    // the alias from AppContext.userName when they run, not from this local value.
                    // A later request with another name changes the alias they use.
                    AppContext.userName = username
                    val alias: String = "bio_alias_" + username
                    // 生成或加载密钥对
                    var hasKey = false
                    try {
                        val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
                        keyStore.load(null)
                        hasKey = keyStore.containsAlias(alias)
                    } catch (e: Exception) {
                        // an unreadable key store is treated as having no key
                    }
                    // An existing key is reused as it is, so a changed spec applies only to
                    // aliases created after the change. If generation fails, the failure is only
                    // logged and the flow still goes on to the prompt.
                    if (!hasKey) {
                        val keyAlias: String = "bio_alias_" + AppContext.userName
                        try {
                            val kpg = KeyPairGenerator.getInstance(
                                KeyProperties.KEY_ALGORITHM_RSA,
                                "AndroidKeyStore"
                            )
                            // Signing uses SHA256withRSA, so SHA-256 and PKCS#1 padding must stay
                            // in this spec. The key signs only for a few seconds after the user
                            // authenticates, the window in which the prompt's callback signs.
                            val spec =
                                KeyGenParameterSpec.Builder(
                                    keyAlias,
                                    KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
                                )
                                    .setDigests(
                                        KeyProperties.DIGEST_SHA256,
                                        KeyProperties.DIGEST_SHA512
                                    )
                                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                                    .setKeySize(2048)
                                    .setUserAuthenticationRequired(true)
                                    .setUserAuthenticationValidityDurationSeconds(10)
                                    .build()
                            kpg.initialize(spec)
                            kpg.generateKeyPair()
                            LogUtil.log("KeyStoreManager", "RSA密钥对生成成功: $keyAlias")
                        } catch (e: Exception) {
                            LogUtil.log("KeyStoreManager", "生成RSA密钥对失败" + e.message)
                        }
                    }
                    // If anything here throws, such as the top activity not being an
                    // AppCompatActivity, the error is printed and the page gets status 0.
                    runCatching {
                        // This lambda is the only path that replies on a prompt outcome. Status 1
                        // from the callback means signing succeeded.
                        prompt = BiometricPromptManager(
                            AppContext.getTopActivity() as AppCompatActivity,
                            BiometricAuthCallback({ result, signString ->
                                var status = result
                                // Only success adds data. Statuses 0, 2, 3, 4 and 5 from the
                                // callback go to the page unchanged, with no extra field.
                                if (status == 1) {
                                    // For registration, the reply carries the public key in place
                                    // of the challenge signature, which is not sent.
                                    if (action == "BIO_REG") {
                                        val keyAlias: String = "bio_alias_" + AppContext.userName
                                        val publicKey = try {
                                            val keyStore: KeyStore =
                                                KeyStore.getInstance("AndroidKeyStore")
                                                    .apply {
                                                        load(null)
                                                    }
                                            // getCertificate returns null for an unknown alias,
                                            // and the null check below turns that into status 0.
                                            keyStore.getCertificate(keyAlias)?.publicKey
                                        } catch (e: Exception) {
                                            LogUtil.log("KeyStoreManager", "获取公钥失败: " + keyAlias + e.message)
                                            null
                                        }
                                        // Base64.DEFAULT inserts line breaks, unlike the NO_WRAP
                                        // signature. With no public key the reply is status 0.
                                        if (publicKey == null) status = 0 else payload?.addProperty(
                                            "pubKeyPem",
                                            Base64.encodeToString(publicKey.encoded, Base64.DEFAULT)
                                        )
                                    } else if (action == "BIO_SIGN_IN") {
                                        payload?.addProperty("passkeySignature", signString)
                                    }
                                }
                                payload?.addProperty("status", status)
                                JsBridge.getInstance().sendResult(1, payload, action, uuid)
                            },challenge)
                        )
                        // Built from the page's title and cancel text, with BIOMETRIC_WEAK as the
                        // allowed authenticator. The value returned by the final a() call is what
                        // gets stored.
                        promptInfo = u_2().run {
                            a = tips
                            d = cancelTxt
                            g = BiometricManager.Authenticators.BIOMETRIC_WEAK
                            a()
                        }
                        // Posted to the main handler with this handler, whose prompt and
                        // promptInfo were set just above.
                        CCAppClient.mainHandler
                            .post(UiActionRunnable(21, this))
                    }.onFailure {
                        it.printStackTrace()
                        payload?.addProperty("status", 0)
                        JsBridge.getInstance().sendResult(1, payload, action, uuid)
                    }
                }
                2 -> {
                    // For a null payload, toString() prints "null" and sendResult gets null.
                    payload?.addProperty("status", 3)
                    Log.e("BiometricEvent", payload.toString())
                    JsBridge.getInstance().sendResult(1, payload, action, uuid)
                }
                else -> {
                    payload?.addProperty("status", 0)
                    Log.e("BiometricEvent", payload.toString())
                    JsBridge.getInstance().sendResult(1, payload, action, uuid)
                }
            }
        }
    }
    companion object {
        @Volatile
        var cachedStatus: Int = -1
    }
}
