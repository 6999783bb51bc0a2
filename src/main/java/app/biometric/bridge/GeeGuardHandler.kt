/*
 * On the first call of this instance only, registers GeeGuard with the payload's appId. Each call
 * then hands appId, action and uuid to a BridgeReplyRunnable on a cached thread pool.
 */
package app.biometric.bridge

import com.geetest.core.GeeGuard
import com.google.gson.JsonObject
import com.melnovio.client.CCAppClient
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class GeeGuardHandler : JsonActionHandler {
    var geeGuardRegistered: Boolean = false
    val executor: ExecutorService = Executors.newCachedThreadPool()

    override fun handle(payload: JsonObject?, action: String, uuid: String) {
        val appId: String? =  payload?.get("appId")?.asString
        if (!geeGuardRegistered) {
            GeeGuard.register(CCAppClient.appContext, appId)
            geeGuardRegistered = true
        }
        executor.execute(BridgeReplyRunnable(appId,action, uuid,10))
    }
}
