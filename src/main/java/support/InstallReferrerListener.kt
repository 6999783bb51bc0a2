/*
 * Install-referrer state listener. When setup succeeds, it reads the referrer string and stores it
 * under install_referrer in Prefs, where the bridge's GET_INSTALL_REFERRER action reads it back.
 */
package support

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import logging.LogUtil
import web.Prefs

/** Keeps the install referrer in Prefs (install_referrer) once the store answers. */
class InstallReferrerListener(private val context: Context, private val app: Context) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        LogUtil.log("InstallReferrer", "setup finished: $responseCode")
        // Any other response code is only logged, and nothing is stored.
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            val client = InstallReferrerClient.newBuilder(context).build()
            try {
                // apply writes asynchronously. A failed read is logged and leaves any earlier
                // stored value in place.
                Prefs.get().edit().putString("install_referrer", client.installReferrer.installReferrer).apply()
            } catch (e: Exception) {
                LogUtil.log("InstallReferrer", "read failed: $e")
            } finally {
                // Runs whether or not the read succeeded, so the connection is always closed.
                client.endConnection()
            }
        }
    }

    /**
     * Disconnects are ignored, and no reconnect is attempted.
     */
    override fun onInstallReferrerServiceDisconnected() {}
}
