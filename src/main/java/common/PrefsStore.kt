package common

import android.content.SharedPreferences
import web.Prefs

object PrefsStore {
    @JvmStatic
    fun sharedPrefs(): SharedPreferences = Prefs.get()
}
