/*
 * Each get call looks up the private file app_prefs through CCAppClient.appContext.
 */
package web

import android.content.Context
import android.content.SharedPreferences
import com.melnovio.client.CCAppClient

/** The app's SharedPreferences file. */
object Prefs {
    @JvmStatic
    fun get(): SharedPreferences =
        CCAppClient.appContext.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
}
