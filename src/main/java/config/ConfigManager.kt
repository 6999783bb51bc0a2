package config

import com.melnovio.client.CCAppClient

/** Reads the app's string resources by name. */
object ConfigManager {
    @JvmStatic
    fun getInstance(): ConfigManager = this

    /** The string resource named [key], "" if there is none. */
    fun getString(key: String): String {
        val ctx = CCAppClient.appContext
        val id = ctx.resources.getIdentifier(key, "string", ctx.packageName)
        return if (id == 0) "" else ctx.getString(id)
    }
}
