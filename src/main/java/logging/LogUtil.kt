package logging

import android.util.Base64
import android.util.Log
import fbcore.LoginException
import java.security.MessageDigest

/** App log switch: messages reach android.util.Log only while logging is on. */
object LogUtil {
    @JvmField var logEnabled: Boolean = false
    @JvmField var temporarilyOpen: Boolean = false

    @JvmStatic
    fun log(tag: String, msg: String) {
        if (logEnabled || temporarilyOpen) {
            Log.i(tag, msg)
        }
    }

    /** PKCE S256 challenge: base64url(SHA-256(verifier)) without padding. */
    @JvmStatic
    fun codeChallenge(verifier: String?): String {
        try {
            val digest = MessageDigest.getInstance("SHA-256").digest(verifier!!.toByteArray(Charsets.US_ASCII))
            return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        } catch (e: Exception) {
            throw LoginException(e.message)
        }
    }
}
