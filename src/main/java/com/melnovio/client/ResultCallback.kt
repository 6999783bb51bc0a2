package com.melnovio.client

import android.net.Uri
import app.biometric.bridge.JsBridge
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import download.DownloadAndReportTask
import logging.LogUtil

/**
 * By target: the Application's Adjust attribution listener, the Facebook login callback of a
 * MainActivityActionRunnable (outcome to the page as FB_LOGIN), or the download dialog's confirm
 * action for a CCMainActivity.
 */
class ResultCallback(private val target: Any?) :
    Runnable, FacebookCallback<LoginResult>, OnAttributionChangedListener {

    override fun run() {
        val activity = target as CCMainActivity
        val url = activity.downloadUrl
        DownloadAndReportTask(activity.downloadTask, activity, url, 0)
            .startDownload(Uri.parse(url).lastPathSegment)
    }

    override fun onAttributionChanged(attribution: AdjustAttribution?) {
        if (SiteConfigReader.adjustLogType != 0) {
            LogUtil.log("Adjust", "attribution: $attribution")
        }
    }

    override fun onSuccess(result: LoginResult) {
        val data = JsonObject()
        data.addProperty("status", "success")
        data.addProperty("token", result.accessToken.token)
        data.addProperty("userId", result.accessToken.userId)
        val permissions = JsonArray()
        result.grantedPermissions.forEach { permissions.add(it) }
        data.add("permissions", permissions)
        JsBridge.getInstance().sendResult(1, data, "FB_LOGIN", "")
    }

    override fun onCancel() {
        val data = JsonObject()
        data.addProperty("status", "cancel")
        JsBridge.getInstance().sendResult(0, data, "FB_LOGIN", "")
    }

    override fun onError(error: FacebookException) {
        val data = JsonObject()
        data.addProperty("status", "error")
        data.addProperty("message", error.message)
        JsBridge.getInstance().sendResult(0, data, "FB_LOGIN", "")
    }
}
