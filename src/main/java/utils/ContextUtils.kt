package utils

import android.content.Context
import com.melnovio.client.CCAppClient

object ContextUtils {
    /** The application context. */
    @JvmStatic
    fun context(): Context = CCAppClient.appContext

    /** Text of assets/<name>.json, read through activity or, when null, the application context. */
    @JvmStatic
    fun readTemplate(activity: Context?, name: String): String =
        (activity ?: context()).assets.open("$name.json").bufferedReader().use { it.readText() }
}
