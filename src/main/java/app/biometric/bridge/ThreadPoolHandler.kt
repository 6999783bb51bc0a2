/*
 * Ignores the payload. For each call, runs a BridgeReplyRunnable with this handler, the action and
 * the uuid on a cached thread pool.
 */
package app.biometric.bridge

import androidx.recyclerview.widget.u_2
import com.google.gson.JsonObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ThreadPoolHandler : JsonActionHandler {

    val executor: ExecutorService = Executors.newCachedThreadPool()
    var pendingRequest: u_2? = null

    override fun handle(payload: JsonObject?, action: String, uuid: String) {
        executor.execute(BridgeReplyRunnable(this, action, uuid, 9))
    }
}
