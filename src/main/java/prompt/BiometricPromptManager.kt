/*
 * Builds a platform BiometricPrompt for one AppCompatActivity and turns its button and callback
 * events into calls on a BiometricCallbackBase. Each authenticate call creates a new prompt. The
 * negative button and all three platform callbacks report to the same callback object through the
 * activity's main executor.
 */
package prompt

import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.t_2
import androidx.biometric.u_2
import auth.BiometricCallbackBase

/** Shows the platform biometric prompt over activity and forwards its results to callback. */
class BiometricPromptManager(
    private val activity: AppCompatActivity,
    private val callback: BiometricCallbackBase
) {
    fun authenticate(info: u_2) {
        // The main executor runs both the button listener and the authentication callbacks on the
        // main thread.
        val executor = activity.mainExecutor
        // The negative button reports error 13 with its text, as androidx's prompt does.
        val prompt = BiometricPrompt.Builder(activity)
            .setTitle(info.a)
            .setNegativeButton(info.d, executor) { _, _ ->
                callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON, info.d)
            }
            .setAllowedAuthenticators(info.g)
            .build()
        // The CancellationSignal is created inline and not kept, so this class has no way to
        // cancel a prompt once it is shown.
        prompt.authenticate(CancellationSignal(), executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                // The platform result is not passed on; the callback gets a new t_2 instance on
                // each success.
                callback.onAuthenticationSucceeded(t_2())
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                callback.onAuthenticationError(errorCode, errString)
            }

            // A single rejected attempt leaves the prompt open, whereas onAuthenticationError ends
            // it.
            override fun onAuthenticationFailed() {
                callback.onAuthenticationFailed()
            }
        })
    }
}
