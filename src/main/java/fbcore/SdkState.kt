/*
 * Reads app-wide values through CCAppClient.appContext; the application id comes from the
 * package's own manifest meta-data.
 */
package fbcore

import android.content.Context
import android.content.pm.PackageManager
import com.melnovio.client.CCAppClient

object SdkState {
    fun getContext(): Context = CCAppClient.appContext

    /** The Facebook app id from the manifest meta-data `com.facebook.sdk.ApplicationId`. */
    fun getApplicationId(): String? {
        val ctx = getContext()
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        // Null when the manifest has no meta-data bundle or lacks that key.
        return info.metaData?.getString("com.facebook.sdk.ApplicationId")
    }
}
