package app.biometric.bridge

import com.google.gson.JsonObject
import com.melnovio.client.CCMainActivity
import com.melnovio.client.FacebookLoginState
import com.melnovio.client.MainActivityActionRunnable
import core.AppContext

/** Bridge work on the main thread; 25 = Facebook login with `payload["permissions"]`. */
class FacebookLoginRunnable(private val type: Int, private val payload: JsonObject?, private val handler: Any?) : Runnable {
    override fun run() {
        if (type == 25) {
            FacebookLoginState.permissions = payload?.getAsJsonArray("permissions")?.map { it.asString }
            MainActivityActionRunnable(AppContext.getTopActivity() as CCMainActivity, 0).run()
        }
    }
}
