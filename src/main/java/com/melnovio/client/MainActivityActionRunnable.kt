/*
 * Runs one CCMainActivity task chosen by actionType. Action 0 starts a Facebook read-permission
 * login, 1 shows an update dialog, 2 enables tracking once the remote tracker config is present, 3
 * hides the start page and applies a pending status-bar colour, 4 resets the page when no
 * js-bridge call arrived, and any other value reloads currentUrl. State passes through activity
 * fields such as currentUrl, jsBridgeCalled, startPage and appHelper and through CCMainActivity
 * statics, so the order in which actions are posted decides what each one sees. When the tracker
 * fields are still empty, action 2 posts a RetryAction holding this runnable to
 * CCAppClient.mainHandler.
 */
package com.melnovio.client

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import attribution.ConversionListener
import collections.CollectionUtils
import com.facebook.FacebookActivity
import com.facebook.login.LoginClient
import core.AppCore
import fbcore.LoginException
import fbcore.SdkState
import insets.ViewInsets
import logging.LogUtil
import loginlog.LoginLoggerProvider
import org.json.JSONException
import org.json.JSONObject
import report.RequestFailureRecorder
import safety.ExceptionGuard
import session.SessionState
import support.LoginCallbackManager
import support.RequestCodes
import web.LoadStatus
import web.PermissionChecker
import java.util.UUID

class MainActivityActionRunnable(private val activity: CCMainActivity, private val actionType: Int) : Runnable {
    override fun run() {
        when (actionType) {
            0 -> {               // Facebook 登录
                // A new manager replaces the previous one on each login, and the per-request
                // callback registered below goes into it.
                FacebookLoginState.callbackManager = LoginCallbackManager()
                val loginManager = com.facebook.login.v_2.a()
                val callbackManager = FacebookLoginState.callbackManager
                val callback = ResultCallback(this)
                // Only a LoginCallbackManager provides the callback map used next; any other type
                // throws.
                if (callbackManager !is LoginCallbackManager) {
                    throw LoginException("Unexpected CallbackManager, please use the provided Factory.")
                }
                val loginRequestCode = RequestCodes.Login.toRequestCode()
                val loginCallback = com.facebook.login.t_2(loginManager, callback)
                callbackManager.callbacks.put(loginRequestCode, loginCallback)
                val permissions = FacebookLoginState.permissions
                if (permissions != null) {
                    // Only read permissions are allowed: a null list skips the check, and the
                    // first publish permission throws before the request is built or any activity
                    // is started.
                    for (permission in permissions) {
                        if (PermissionChecker.isPublishPermission(permission)) {
                            throw LoginException(
                                "Cannot pass a publish or manage permission ($permission) to a request for read authorization"
                            )
                        }
                    }
                }
                val loginConfig = com.facebook.login.o_2(permissions)
                // This only logs a warning; the login continues through startActivityForResult.
                if (activity is androidx.activity.result.g_2) {
                    Log.w(
                        com.facebook.login.v_2.d,
                        "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult()."
                    )
                }
                // 无法生成 S256 时退回 PLAIN
                var codeChallengeMethod = com.facebook.login.a_2.S256
                // On LoginException, the unconverted value is used as the challenge and the method
                // switches to PLAIN.
                val codeChallenge =
                    try {
                        LogUtil.codeChallenge(loginConfig.c)
                    } catch (e: LoginException) {
                        codeChallengeMethod = com.facebook.login.a_2.PLAIN
                        loginConfig.c
                    }
                val permissionSet = CollectionUtils.toSet(loginConfig.a)
                val applicationId = SdkState.getApplicationId()
                // A new random id is made for each attempt.
                val authId = UUID.randomUUID().toString()
                val request = LoginClient.Request(
                    permissionSet,
                    applicationId,
                    authId,
                    loginConfig.b,
                    loginConfig.c,
                    codeChallenge,
                    codeChallengeMethod
                )
                request.f = SessionState.hasActiveToken()
                request.j = null
                request.k = false
                request.m = false
                request.v = false
                val logger = LoginLoggerProvider.instance.getLogger(activity)
                if (logger != null) {
                    // m was just set to false, so the event name here is always
                    // fb_mobile_login_start.
                    val eventName = if (request.m) "foa_mobile_login_start" else "fb_mobile_login_start"
                    // Logging is best-effort: a JSON failure drops only the extras, and any
                    // Throwable goes to ExceptionGuard instead of stopping the login.
                    if (!ExceptionGuard.isDisabled(logger)) {
                        try {
                            val bundle = ConversionListener.newAuthBundle(request.e)
                            try {
                                val extras = JSONObject()
                                extras.put("login_behavior", request.a.toString())
                                extras.put("request_code", RequestCodes.Login.toRequestCode())
                                extras.put("permissions", TextUtils.join(",", request.b))
                                extras.put("default_audience", request.c.toString())
                                extras.put("isReauthorize", request.f)
                                val facebookVersion = logger.facebookVersion
                                if (facebookVersion != null) {
                                    extras.put("facebookVersion", facebookVersion)
                                }
                                val targetApp = request.l
                                if (targetApp != null) {
                                    extras.put("target_app", targetApp.a)
                                }
                                bundle.putString("6_extras", extras.toString())
                            } catch (e: JSONException) {
                            }
                            logger.eventLogger.log(bundle, eventName)
                        } catch (t: Throwable) {
                            ExceptionGuard.onThrowable(logger, t)
                        }
                    }
                }
                val loginCode = RequestCodes.Login
                val staticRequestCode = loginCode.toRequestCode()
                val staticCallback = com.facebook.login.u_2(loginManager)
                // Under the shared lock, the static callback is added once per request code, and
                // an existing entry is left in place.
                synchronized(LoginCallbackManager.lock) {
                    val staticCallbacks = LoginCallbackManager.staticCallbacks
                    if (!staticCallbacks.containsKey(staticRequestCode)) {
                        staticCallbacks.put(staticRequestCode, staticCallback)
                    }
                }
                val intent = Intent()
                // The request travels as a Parcelable inside a bundle under the LoginFragment key,
                // in an intent addressed explicitly to FacebookActivity.
                intent.setClass(SdkState.getContext(), FacebookActivity::class.java)
                intent.action = request.a.toString()
                val requestBundle = Bundle()
                requestBundle.putParcelable("request", request)
                intent.putExtra("com.facebook.LoginFragment:Request", requestBundle)
                var started = true
                // started becomes false when no activity resolves for the intent or the start
                // throws ActivityNotFoundException; both cases lead to an ERROR report and a
                // thrown LoginException.
                if (SdkState.getContext().packageManager.resolveActivity(intent, 0) != null) {
                    try {
                        activity.startActivityForResult(intent, loginCode.toRequestCode())
                    } catch (e: ActivityNotFoundException) {
                        started = false
                    }
                } else {
                    started = false
                }
                if (!started) {
                    val exception = LoginException(
                        "Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest."
                    )
                    com.facebook.login.v_2.b(
                        activity,
                        com.facebook.login.m_2.ERROR,
                        null,
                        exception,
                        false,
                        request
                    )
                    throw exception
                }
            }

            1 -> {
                // With a download URL, any existing helper is dismissed (errors are only printed),
                // and a new AppHelper is stored on the activity and shown.
                if (!TextUtils.isEmpty(activity.downloadUrl)) {
                    try {
                        if (activity.appHelper != null) {
                            activity.appHelper!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val helper = AppHelper(activity)
                    activity.appHelper = helper
                    helper.callback = ResultCallback(activity)
                    helper.show()
                }

                // Runs even when downloadUrl is empty and then passes the existing helper, which
                // may be null; downloadTask must be non-null or this line throws.
                activity.downloadTask!!.dialog = activity.appHelper
            }

            2 ->                 // 追踪开启
                if (SiteConfigReader.needsRemoteConfig()) {
                    RemoteConfig.getInstance().refresh()
                    // 判断是否拿到了配置数据
                    if (!TextUtils.isEmpty(RemoteConfig.getInstance().trackerId) &&
                        !TextUtils.isEmpty(RemoteConfig.getInstance().trackerKey) &&
                        !TextUtils.isEmpty(RemoteConfig.getInstance().trackerUrl) &&
                        !TextUtils.isEmpty(RemoteConfig.getInstance().trackerChannel) &&
                        !TextUtils.isEmpty(RemoteConfig.getInstance().trackerToken)
                    ) {
                        activity.trackingEnabled = true
                        activity.appendTrackingParams()
                    } else {
                        CCAppClient.mainHandler.postDelayed(
                            RetryAction(1, this),
                            2500L
                        )
                    }
                } else {
                    // Without remote config, tracking is enabled at once.
                    activity.trackingEnabled = true
                    activity.appendTrackingParams()
                }

            3 ->                 // 隐藏启动页并设置状态栏颜色
                run {
                    // The start page must exist at this point, or the !! throws.
                    activity.startPage!!.visibility = View.GONE
                    CCMainActivity.permissionRequested = true
                    // A colour string such as "#FFFFFF".
                    val statusBarColor: String? = CCMainActivity.statusBarColor
                    if (!TextUtils.isEmpty(statusBarColor)) {
                        try {
                            val parsedColor = Color.parseColor(statusBarColor)
                            val insetsController = ViewInsets.getInsetsController(
                                activity.window.decorView
                            )
                            if (insetsController != null) {
                                // 判断颜色是否偏白
                                val hsv = FloatArray(3)
                                Color.colorToHSV(parsedColor, hsv)
                                // Brightness above 0.8 counts as light: "#FFFFFF" has value 1.0,
                                // so light is true, while "#333333" has value 0.2, so it is false.
                                val light = hsv[2] > 0.8f
                                insetsController.impl.setLightStatusBars(light)
                            }
                            // The colour is applied even when no insets controller is available.
                            activity.window.statusBarColor = parsedColor
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // Cleared in finally so a colour is applied at most once, including
                            // when parseColor rejects the string; an empty or null value skips
                            // this block and stays as it is.
                            CCMainActivity.statusBarColor = null
                        }
                    }
                }

            4 ->                 // 如果没有从h5接收到 js_bridge 调用, 则重新加载
                run {
                    LogUtil.log(
                        "MainActivity",
                        "检测是否收到h5调用, isJsBridge: " + activity.jsBridgeCalled
                    )
                    // ActivityActionRunnable clears jsBridgeCalled when it starts a load, so false
                    // here means no bridge call since then. The failure is recorded, and the URL,
                    // start page and session cache are reset.
                    if (!activity.jsBridgeCalled) {
                        RequestFailureRecorder.instance
                            .recordWebDomainFailure(activity.currentUrl, "no js called")
                        activity.currentUrl = ""
                        activity.appendTrackingParams()
                        activity.startPage!!.visibility = View.VISIBLE
                        SiteConfigReader.sessionCache.clear()
                    }
                }

            else -> {
                // Reloads without the bind_site_code header that ActivityActionRunnable action 1
                // sends, then dispatches LOAD_URL.
                activity.webView.loadUrl(activity.currentUrl)
                AppCore.dispatcher.dispatch(LoadStatus.LOAD_URL)
            }
        }
    }
}
