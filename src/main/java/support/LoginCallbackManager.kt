package support

import android.content.Intent

/** Routes activity results by request code to this instance's callbacks, else to the static ones. */
class LoginCallbackManager {
    fun interface Callback {
        fun onActivityResult(resultCode: Int, data: Intent?): Boolean
    }

    val callbacks: MutableMap<Int, Callback> = HashMap()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: synchronized(lock) { staticCallbacks[requestCode] }
        return callback?.onActivityResult(resultCode, data) ?: false
    }

    companion object {
        val lock = Any()
        val staticCallbacks: MutableMap<Int, Callback> = HashMap()
    }
}
