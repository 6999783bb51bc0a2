package com.melnovio.client

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.biometric.bridge.JsBridge
import app.biometric.bridge.WebViewValueCallback
import com.BETPK.FORTUNE.LUCKY.R
import delegation.DefaultFragmentDelegate
import download.ApkDownload
import fragment.DelegatingFragment
import web.WebManager

/** The start screen: shows the start page until the site, in the WebView, has loaded. */
class CCMainActivity : AppCompatActivity() {
    lateinit var webView: WebView
    var startPage: View? = null
    var currentUrl: String = ""
    var siteCode: String = ""
    @Volatile var jsBridgeCalled: Boolean = false
    var trackingEnabled: Boolean = false
    var downloadUrl: String? = null
    var appHelper: AppHelper? = null
    var downloadTask: ApkDownload? = ApkDownload()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.webView)
        startPage = findViewById(R.id.startPage)
        siteCode = SiteConfigReader.getSiteCode()
        JsBridge.webView = webView
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsBridge, "JsBridge")
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                view.evaluateJavascript("document.readyState", WebViewValueCallback(view))
            }
        }
        webView.webChromeClient = CustomWebChromeClient(this)
        webView.setDownloadListener { url, _, _, _, _ ->
            downloadUrl = url
            CCAppClient.mainHandler.post(MainActivityActionRunnable(this, 1))
        }
        CCAppClient.mainHandler.post(MainActivityActionRunnable(this, 2))
        RemoteConfig.getInstance().refresh()
    }

    /** Builds the site URL from the chosen domain and starts loading it. */
    fun appendTrackingParams() {
        val domain = WebManager.getInstance().domain
        if (!trackingEnabled || domain == null) return
        val url = Uri.parse(domain).buildUpon().appendQueryParameter("siteCode", siteCode)
        if (SiteConfigReader.needsRemoteConfig()) {
            val config = RemoteConfig.getInstance()
            url.appendQueryParameter("trackerId", config.trackerId)
                .appendQueryParameter("trackerKey", config.trackerKey)
                .appendQueryParameter("trackerUrl", config.trackerUrl)
                .appendQueryParameter("trackerChannel", config.trackerChannel)
                .appendQueryParameter("trackerToken", config.trackerToken)
        }
        currentUrl = url.toString()
        CCAppClient.mainHandler.post(ActivityActionRunnable(0, this))
    }

    /** The page is up: hide the start page now, and check a little later that it called the bridge. */
    fun onMainPageLoaded() {
        CCAppClient.mainHandler.post(MainActivityActionRunnable(this, 3))
        CCAppClient.mainHandler.postDelayed(MainActivityActionRunnable(this, 4), 5000L)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FacebookLoginState.callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    class CustomWebChromeClient(private val activity: CCMainActivity) : WebChromeClient() {
        /** Camera and microphone requests ask for the runtime permission first. */
        override fun onPermissionRequest(request: PermissionRequest) {
            val permissions = request.resources.mapNotNull {
                when (it) {
                    PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                    PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                    else -> null
                }
            }
            if (permissions.isEmpty()) {
                request.deny()
                return
            }
            val fragment = DelegatingFragment(1)
            (fragment.delegate as DefaultFragmentDelegate).apply {
                this.permissions = permissions.toTypedArray()
                onResult = { granted ->
                    if (granted) {
                        CCAppClient.mainHandler.post(ActivityActionRunnable(3, request))
                    } else {
                        request.deny()
                    }
                }
            }
            activity.fragmentManager.beginTransaction().add(fragment, "permission").commitAllowingStateLoss()
        }

        companion object {
            @JvmStatic
            fun grantPermission(request: PermissionRequest?) {
                request!!.grant(request.resources)
            }
        }
    }

    companion object {
        @JvmField var permissionRequested: Boolean = false
        @JvmField var statusBarColor: String? = null
    }
}
