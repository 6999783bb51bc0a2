/*
 * Turns the outcome of a biometric prompt into a status code and a text for onResult. On success
 * it signs the challenge with the private key stored under "bio_alias_" plus the current
 * AppContext.userName, then passes status 1 with the Base64 signature. Errors and signing failures
 * pass an empty string with another status.
 */
package app.biometric.bridge

import android.hardware.biometrics.BiometricPrompt
import android.util.Base64
import androidx.biometric.t_2
import auth.BiometricCallbackBase
import core.AppContext
import logging.LogUtil
import java.security.Signature

class BiometricAuthCallback(
    val onResult: (Int, String) -> Unit,
    val challenge: String
) : BiometricCallbackBase() {

    /**
     * Signing happens here, after the user authenticates, because the key may only be used in that
     * window. If the key is missing or signing throws, onResult gets status 0 with an empty
     * string.
     */
    override fun onAuthenticationSucceeded(result: t_2) {
        LogUtil.log("BiometricEvent","bio success rsp")
        val signedString = try {
            val signature = Signature.getInstance("SHA256withRSA").apply {
                initSign(AppContext.getPrivateKey("bio_alias_"+AppContext.userName))
                update(challenge.toByteArray())
            }.sign()
            Base64.encodeToString(signature, Base64.NO_WRAP)
        } catch (e: Exception) {
            LogUtil.log("KeyStoreManager", "数据签名失败" + e.message)
            onResult(0, "")
            return
        }
        LogUtil.log("BiometricEvent","signedString$signedString")
        onResult(1, signedString.replace("\r", "").replace("\n", ""))
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        LogUtil.log("BiometricEvent","bio onAuthenticationError errorCode$errorCode")
        // Cancelled by the system or by the user both map to status 5; any unlisted code maps to 0.
        when (errorCode) {
            BiometricPrompt.BIOMETRIC_ERROR_CANCELED,
            BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED -> onResult(5,"")
            BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS -> onResult(3,"")
            BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT -> onResult(4,"")
            BiometricPrompt.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL -> onResult(2,"")
            else -> onResult(0,"")
        }

    }

    /**
     * onResult is not called here, so a single rejected attempt sends no reply.
     */
    override fun onAuthenticationFailed() {
        LogUtil.log("BiometricEvent","bio onAuthenticationFailed")
    }
}
