package app.biometric.bridge

import com.geetest.core.GeeGuard
import com.google.gson.JsonObject
import com.melnovio.client.CCAppClient
import download.DownloadAndReportTask
import web.Prefs

/** 10: asks GeeGuard for a token for the page; 9: replies the kept install referrer. */
class BridgeReplyRunnable(private val owner: Any?, private val action: String, private val uuid: String, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            10 -> GeeGuard.submitReceipt(CCAppClient.appContext, owner as String?, DownloadAndReportTask(owner, action, uuid, 0))
            9 -> {
                val obj = JsonObject()
                obj.addProperty("referrer", Prefs.get().getString("install_referrer", "") ?: "")
                JsBridge.getInstance().sendResult(1, obj, action, uuid)
            }
        }
    }
}
