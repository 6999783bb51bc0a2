/*
 * Runs one main-screen step picked by actionType against target. Action 0 sets a WebView proxy
 * override from ProxyHolder.config and reports failures to a ProxyResultListener, 1 loads
 * currentUrl with a site-code header, 2 calls onMainPageLoaded, and any other value grants target
 * as a PermissionRequest through CustomWebChromeClient. For actions 0 to 2, target must be a
 * non-null CCMainActivity, or the cast or the !! throws. The proxy path reads the config prepared
 * in CCAppClient.onCreate and reuses the controller cached in ProxyControllerHolder across runs.
 */
package com.melnovio.client

import android.util.Log
import android.webkit.PermissionRequest
import core.AppCore
import events.Dispatcher
import features.FeatureUtils
import logging.LogUtil
import org.chromium.support_lib_boundary.ProxyControllerBoundaryInterface
import proxy.ProxyCallbackAdapter
import state.ProxyHolder
import support.AppUtils
import web.LoadStatus
import webproxy.ProxyControllerHolder
import webproxy.ProxyRule
import webproxy.ProxyRuleSet
import webviewglue.WebFeatures
import webviewglue.WebViewProvider
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class ActivityActionRunnable(private val actionType: Int, private val target: Any?) : Runnable {
    override fun run() {
        val dispatcher: Dispatcher = AppCore.dispatcher
        when (actionType) {
            1 ->                 // WebView加载URL
                run {
                    // A null target gets through the nullable cast and then fails at the !! below.
                    val activity = target as CCMainActivity?
                    LogUtil.log(
                        "MainActivity",
                        "webivew开始加载: " + activity!!.currentUrl
                    )
                    // The anonymous HashMap subclass fills the extra request header in its init
                    // block, so the request carries bind_site_code; a null siteCode is accepted
                    // because the map types are nullable.
                    activity.webView.loadUrl(
                        activity.currentUrl,
                        object :
                            HashMap<String?, String?>() {
                            init {
                                put(
                                    "bind_site_code",
                                    activity.siteCode
                                )
                            }
                        })
                    // Dispatched as soon as loadUrl returns, and loadUrl only starts the load, so
                    // listeners see LOAD_URL before the page finishes.
                    dispatcher.dispatch(LoadStatus.LOAD_URL)
                }

            2 ->
                (target as CCMainActivity?)!!.onMainPageLoaded()

            0 -> {
                val activity = target as CCMainActivity?
                if (AppUtils.isValidUrl(activity!!.currentUrl)) {
                    // Cleared before the proxy is set, so a later js-bridge check sees only calls
                    // made after this load attempt.
                    activity.jsBridgeCalled = false
                    val resultListener = ProxyResultListener(activity)
                    val config = ProxyHolder.config
                    if (config != null) {
                        val host: String? = config.host
                        Log.i("Proxy", "setProxy$host")
                        // The override needs both PROXY_OVERRIDE support and a non-null host;
                        // otherwise the listener gets false at once, as it also does when no
                        // config exists.
                        if (FeatureUtils.isFeatureSupported("PROXY_OVERRIDE") && host != null) {
                            val proxyRules = ArrayList<ProxyRule>()
                            val emptyBypassRules = ArrayList<String>()

                            proxyRules.add(ProxyRule(host))

                            // Exactly one rule for the host, no bypass rules and reverseBypass
                            // false.
                            val proxyRuleSet =
                                ProxyRuleSet(
                                    proxyRules,
                                    emptyBypassRules,
                                    false,
                                )

                            if (!FeatureUtils.isFeatureSupported("PROXY_OVERRIDE")) {
                                throw UnsupportedOperationException("Proxy override not supported")
                            }
                            val controller = ProxyControllerHolder.holder
                            val callbackAdapter = ProxyCallbackAdapter(resultListener)
                            val listener = AppActionRunnable(18)
                            val proxyOverride = WebFeatures.proxyOverride
                            val reverseBypass = WebFeatures.reverseBypass
                            // 每条代理规则对应 {"*", 代理地址}
                            val rules = Collections.unmodifiableList(proxyRules)
                            // Each rule becomes a {"*", url} pair; with the single host rule this
                            // is a one-row array such as [["*", url]].
                            val allRules = Array(rules.size) { arrayOfNulls<String>(2) }
                            for (i in rules.indices) {
                                allRules[i][0] = "*"
                                allRules[i][1] = rules[i].url
                            }
                            // Empty here, since the rule set was built with an empty bypass list.
                            val allSeparateRules =
                                Collections.unmodifiableList(proxyRuleSet.bypassRules).toTypedArray()
                            // With reverseBypass built as false, the branch depends only on
                            // proxyOverride support; when that support is missing, the else branch
                            // throws before any controller call.
                            if (proxyOverride.isSupported() &&
                                !proxyRuleSet.reverseBypass
                            ) {
                                // The controller is created lazily from the WebView provider
                                // factory and cached in the holder, so later runs reuse the same
                                // instance.
                                if (controller.value == null) {
                                    controller.value =
                                        WebViewProvider.factory
                                            .getProxyController()
                                }
                                (controller.value as ProxyControllerBoundaryInterface).setProxyOverride(
                                    allRules,
                                    allSeparateRules,
                                    listener,
                                    callbackAdapter
                                )
                            } else {
                                if (!proxyOverride.isSupported() || !reverseBypass.isSupported()) {
                                    throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
                                }
                                if (controller.value == null) {
                                    controller.value =
                                        WebViewProvider.factory
                                            .getProxyController()
                                }
                                (controller.value as ProxyControllerBoundaryInterface).setProxyOverride(
                                    allRules,
                                    allSeparateRules,
                                    listener,
                                    callbackAdapter,
                                    proxyRuleSet.reverseBypass
                                )
                            }
                        } else {

                            resultListener.onResult(false)
                        }
                    } else {
                        resultListener.onResult(false)
                    }
                } else {
                    // An invalid URL is cleared and INVALIDED_LOAD_URL is dispatched before
                    // appendTrackingParams runs on the emptied value; no proxy is touched.
                    activity.currentUrl = ""
                    dispatcher.dispatch(LoadStatus.INVALIDED_LOAD_URL)
                    activity.appendTrackingParams()
                }
            }

            else ->             // 授权完成后权限回调
                CCMainActivity.CustomWebChromeClient.grantPermission(target as PermissionRequest?)
        }
    }
}
