package app.biometric.bridge

import android.webkit.WebView
import com.melnovio.client.CCMainActivity
import com.melnovio.client.MainActivityActionRunnable

/** 21 opens the biometric prompt of a BiometricHandler; 22 reloads the main screen of a WebView. */
class UiActionRunnable(private val type: Int, private val target: Any) : Runnable {
    override fun run() {
        when (type) {
            21 -> (target as BiometricHandler).prompt!!.authenticate(target.promptInfo!!)
            22 -> MainActivityActionRunnable((target as WebView).context as CCMainActivity, 5).run()
        }
    }
}
