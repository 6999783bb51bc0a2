package core

import android.app.Activity
import java.security.KeyStore
import java.security.PrivateKey

/** The biometric user, keys from AndroidKeyStore and the activity on top. */
object AppContext {
    @JvmStatic
    var userName: String = ""

    @JvmStatic
    fun getPrivateKey(alias: String): PrivateKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        return (keyStore.getEntry(alias, null) as? KeyStore.PrivateKeyEntry)?.privateKey
    }

    /** The last resumed live activity, or null when none is tracked. */
    @JvmStatic
    fun getTopActivity(): Activity? = com.blankj.utilcode.util.m_2.g.c().lastOrNull()
}
