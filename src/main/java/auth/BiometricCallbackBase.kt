package auth

import androidx.biometric.t_2

/** Receives the biometric prompt's results. */
open class BiometricCallbackBase {
    open fun onAuthenticationSucceeded(result: t_2) {}

    open fun onAuthenticationError(errorCode: Int, errString: CharSequence) {}

    open fun onAuthenticationFailed() {}
}
