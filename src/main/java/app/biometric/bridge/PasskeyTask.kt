/*
 * Builds a passkey request from the RegFromServer or AuthFromServer template with the payload's
 * values filled in, and hands it to PasskeyApi. The page gets a JSON reply whose "status" is the
 * first element of the result. The work runs in a block started by CoroutineRunner.launchSuspend.
 * Any exception while reading the payload, loading the template or calling PasskeyApi becomes a
 * reply with only status 0.
 */
package app.biometric.bridge

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import core.AppContext
import logging.LogUtil
import tasks.CoroutineRunner
import utils.ContextUtils

/**
 * type 0 registers a passkey and any other type signs in. Results go back to the page under action
 * and uuid.
 */
class PasskeyTask(val type: Int, val payload: JsonObject, val action: String, val uuid: String) : Runnable {
    /**
     * Escapes a value for use inside a JSON string literal. JsonPrimitive gives the quoted form
     * and the outer quotes are cut off, so a"b becomes a\"b. Without this, a quote or backslash in
     * a field would break the template's JSON.
     */
    private fun jsonEscape(value: String): String {
        val quoted = JsonPrimitive(value).toString()
        return quoted.substring(1, quoted.length - 1)
    }
    override fun run() {
        when(type){
            0-> CoroutineRunner.launchSuspend {
                try {
                    // A missing key makes get return null and the call throws. The outer catch
                    // prints it and replies status 0.
                    val rpId = payload["rpId"].asString
                    val userName = payload["username"].asString
                    val userDisplayName = userName
                    val userId = payload["userId"].asString
                    val challenge = payload["challenge"].asString
                    val jsonStr =
                        ContextUtils.readTemplate(AppContext.getTopActivity(), "RegFromServer")
                            .replace("<userId>", jsonEscape(userId))
                            .replace("<userName>", jsonEscape(userName))
                            .replace("<userDisplayName>", jsonEscape(userDisplayName))
                            .replace("<rpId>", jsonEscape(rpId))
                            .replace("<challenge>", jsonEscape(challenge))
                    // result.first becomes the status. If result.second is null, the parse below
                    // fails and the reply carries only the status.
                    val result = PasskeyApi.register(jsonStr)
                    // A response that is not a JSON object, including a malformed one, falls back
                    // to an empty object, so a status is still sent.
                    val resultJson = try {
                        JsonParser.parseString(result.second?.responseJson).asJsonObject
                    } catch (_: Exception) {
                        JsonObject()
                    }
                    resultJson.addProperty("status", result.first)
                    LogUtil.log("PasskeyManager", "register: $resultJson")
                    JsBridge.getInstance().sendResult(1, resultJson, action, uuid)
                } catch (e: Exception) {
                    e.printStackTrace()
                    JsBridge.getInstance().sendResult(1, JsonObject().apply { addProperty("status", 0) }, action, uuid)
                }

            }else-> CoroutineRunner.launchSuspend {
                try {
                    val rpId = payload["rpId"].asString
                    val challenge = payload["challenge"].asString
                    val jsonStr =
                        ContextUtils.readTemplate(AppContext.getTopActivity(), "AuthFromServer")
                            .replace("<rpId>", jsonEscape(rpId))
                            .replace("<challenge>", jsonEscape(challenge))
                    val result = PasskeyApi.signIn(jsonStr)
                    val resultJson = try {
                        // Here result.second is used directly as the response text, unlike the
                        // responseJson field read on registration.
                        JsonParser.parseString(result.second).asJsonObject
                    } catch (_: Exception) {
                        JsonObject()
                    }
                    resultJson.addProperty("status", result.first)
                    LogUtil.log("PasskeyManager", "signIn: $resultJson")
                    JsBridge.getInstance().sendResult(1, resultJson, action, uuid)
                } catch (e: Exception) {
                    e.printStackTrace()
                    JsBridge.getInstance().sendResult(1, JsonObject().apply { addProperty("status", 0) }, action, uuid)
                }
            }
        }
    }
}
