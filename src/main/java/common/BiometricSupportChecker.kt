package common

import android.hardware.biometrics.BiometricManager
import app.biometric.bridge.BiometricHandler
import utils.ContextUtils

/** 1 biometrics ready, 2 none enrolled, 0 otherwise; the result is kept in BiometricHandler.cachedStatus. */
object BiometricSupportChecker {
    fun checkStatus(): Int {
        val manager = ContextUtils.context().getSystemService(BiometricManager::class.java)
        BiometricHandler.cachedStatus =
            when (manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
                BiometricManager.BIOMETRIC_SUCCESS -> 1
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> 2
                else -> 0
            }
        return BiometricHandler.cachedStatus
    }
}
