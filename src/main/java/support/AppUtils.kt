package support

import android.app.Application
import android.net.Uri
import com.blankj.utilcode.util.m_2
import com.melnovio.client.CCAppClient

object AppUtils {
    private var trackedApp: Application? = null

    /** The Application; the first call starts tracking its activities. */
    @JvmStatic
    @Synchronized
    fun getApp(): Application {
        val app = CCAppClient.appContext as Application
        if (trackedApp !== app) {
            app.registerActivityLifecycleCallbacks(m_2.g)
            trackedApp = app
        }
        return app
    }

    /** Whether url is an http or https URL with a host. */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean {
        val uri = Uri.parse(url ?: return false)
        return (uri.scheme == "http" || uri.scheme == "https") && !uri.host.isNullOrEmpty()
    }
}
