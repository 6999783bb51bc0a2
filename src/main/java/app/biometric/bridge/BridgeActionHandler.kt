/*
 * Runs one bridge action chosen by the type given at construction, not by the action string,
 * except that type 3 also checks the action. Types 2, 3 and the default post work to a UI thread.
 * Type 0 closes every activity and ends the process. Types 1 and 4 reply at once with a stored
 * string or the clipboard text.
 */
package app.biometric.bridge

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.google.gson.JsonObject
import com.melnovio.client.CCAppClient
import common.PrefsStore
import utils.ContextUtils

class BridgeActionHandler(val type:Int) : JsonActionHandler {
    override fun handle(payload: JsonObject?, action: String, uuid: String) {
        when (type) {
            2 -> {
                // Throws if the bridge has no web view yet, and nothing is sent back.
                val mainWebView = JsBridge.getInstance().webView!!
                mainWebView.post(UiActionRunnable(22,mainWebView))
            }
            0 -> {
                val iterator: MutableIterator<Activity> =
                    com.blankj.utilcode.util.m_2.g.c().iterator()
                while (iterator.hasNext()) {
                    val activity: Activity = iterator.next()
                    activity.finish()
                    // Passing 0 for both animations closes each activity without a transition
                    // before System.exit stops the process.
                    activity.overridePendingTransition(0, 0)
                }
                System.exit(0)
            }
            3 -> {
                // payload!! throws for a null payload. Any action other than these two gets no
                // reply.
                if ("PASS_KEY_REG" == action) {
                    CCAppClient.mainHandler
                        .post(PasskeyTask(0, payload!!, action, uuid))
                } else if ("PASS_KEY_SIGN_IN" == action) {
                    CCAppClient.mainHandler
                        .post(PasskeyTask(1, payload!!, action, uuid))
                }
            }
            4 -> {
                val obj = JsonObject()
                val clipboardManager =
                    ContextUtils.context().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val primaryClip: ClipData? = clipboardManager.primaryClip
                // The value is an empty string when there is no clip or the clip has no items.
                // Otherwise it is the first item, coerced to text.
                obj.addProperty("value",if (primaryClip == null || primaryClip.itemCount <= 0) ""
                    else (primaryClip.getItemAt(0).coerceToText(ContextUtils.context()) ?: "").toString())
                JsBridge.getInstance().sendResult(1, obj, action, uuid)
            }
            1-> {
                // A missing preference reads as an empty string. With a null payload the reply is
                // null and the value is dropped.
                val clipData= PrefsStore.sharedPrefs().getString("cacheClipboardFbInfo", "")
                payload?.addProperty("clipData",clipData)
                JsBridge.getInstance().sendResult(1, payload, action, uuid)
            }
            else -> {
                CCAppClient.mainHandler.post(
                    FacebookLoginRunnable(
                    25, payload, this
                ))
            }
        }
    }
}
