package loginlog

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import logging.LogUtil

/** Hands out the one login logger. */
class LoginLoggerProvider {
    private var logger: LoginLogger? = null

    fun getLogger(context: Context?): LoginLogger? {
        if (context == null) return null
        return logger ?: LoginLogger(context).also { logger = it }
    }

    companion object {
        val instance = LoginLoggerProvider()
    }
}

/** The installed Facebook app's version, or null, and the event logger. */
class LoginLogger(context: Context) {
    val facebookVersion: String? =
        try {
            context.packageManager.getPackageInfo("com.facebook.katana", 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    val eventLogger = LoginEventLogger()
}

/** Logs login events and keeps them in `events` (name, bundle). */
class LoginEventLogger {
    val events = ArrayList<Pair<String, Bundle>>()

    fun log(bundle: Bundle, event: String) {
        LogUtil.log("LoginLogger", "$event $bundle")
        events.add(event to bundle)
    }
}
