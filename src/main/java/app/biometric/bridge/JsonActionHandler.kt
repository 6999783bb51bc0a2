package app.biometric.bridge

import com.google.gson.JsonObject

/** Handles one page action; replies go through JsBridge.sendResult. */
interface JsonActionHandler {
    fun handle(payload: JsonObject?, action: String, uuid: String)
}
