package session

import com.facebook.AccessToken

object SessionState {
    /** Whether a current access token exists and has not expired. */
    fun hasActiveToken(): Boolean {
        val token = AccessToken.current
        return token != null && !token.isExpired
    }
}
