/*
 * Robolectric tests for the main activity's site-opening path: fetching remote config from a list
 * of URLs, loading the first web domain that answers, adding tracker values to the site URL,
 * status-bar handling after a page load, limits on failure reporting, and WebView proxy rules. The
 * tests share singletons (RequestFailureRecorder, SiteConfigReader.sessionCache, the WebManager
 * domain, ProxyHolder and the tracked-event list), so tearDown resets each of them after every
 * test. The main looper stays paused, so posted work runs only when a test calls idle.
 */
package com.melnovio.client

import android.graphics.Color
import android.os.Looper
import android.util.Pair
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sun.net.httpserver.HttpServer
import core.AppCore
import org.chromium.support_lib_boundary.StubWebViewProvider
import org.chromium.support_lib_boundary.StubProxyController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import proxy.ProxyConfig
import report.RequestFailureRecorder
import state.ProxyHolder
import web.LoadStatus
import web.WebManager
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OpenSiteTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity that
     * has already gone through setup.
     */
    private val controller = Robolectric.buildActivity(CCMainActivity::class.java).setup()
    private val activity = controller.get()
    private val recorder = RequestFailureRecorder.instance
    /**
     * Advances the paused main looper's clock by ms and runs every task due by then; the default
     * of 0 runs only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @After
    fun tearDown() {
        // Destroys the activity first, then clears the static state the tests wrote, so the next
        // test does not inherit a domain, proxy, recorded failure or tracked event.
        controller.destroy()
        SiteConfigReader.sessionCache.clear()
        WebManager.getInstance().domain = null
        ProxyHolder.config = null
        listOf(recorder.configFailures, recorder.webDomainFailures).forEach { it.clear() }
        SensorsDataAPI.sharedInstance().trackedEvents.clear()
    }

    @Test
    fun siteOpensOnFirstValidDomainWithTrackerValues() {
        // Port 0 lets the system choose a free port, so base is built from the port the server
        // actually bound.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${server.address.port}"
        // Lists two web domains in order: the first answers 500 and the second answers 200 (see
        // the handlers below).
        val config = """{"trackerId":"i","trackerKey":"k","trackerUrl":"u","trackerChannel":"c","trackerToken":"t","web_domain":["$base/down/","$base/site/"]}"""
        // The root context handles every path without a longer matching context, including
        // /missing and /down/; only /site/ gets 200, and -1 sends no body.
        server.createContext("/") { it.sendResponseHeaders(if (it.requestURI.path == "/site/") 200 else 500, -1); it.close() }
        // A length of 0 makes the response chunked, so the JSON can be written without knowing its
        // size.
        server.createContext("/config") { it.sendResponseHeaders(200, 0); it.responseBody.use { o -> o.write(config.toByteArray()) } }
        server.start()
        // Sets the shared RemoteConfig instance's private started flag back to false by reflection
        // before the second activity is built.
        RemoteConfig::class.java.getDeclaredField("started").apply { isAccessible = true }.set(RemoteConfig.getInstance(), false)
        DomainConfigs.ossUrls = mutableListOf("$base/missing", "$base/config")
        SiteConfigReader.sessionCache["needsRemoteConfig"] = 1
        // A second activity is built after the server and config URLs are ready; the test reads
        // its WebView through the shadow.
        val shadow = shadowOf(Robolectric.buildActivity(CCMainActivity::class.java).setup().get().webView)
        // Polls at most 201 times, advancing the looper 100 ms and sleeping 20 ms of real time so
        // the server thread can answer; once a URL has loaded, the remaining passes do nothing.
        for (i in 0..200) if (shadow.lastLoadedUrl == null) { idle(100); Thread.sleep(20) }
        server.stop(0)
        // Expects the working /site/ domain with siteCode s1150 first, followed by the five
        // tracker values in the order the config lists them.
        assertEquals("$base/site/?siteCode=s1150&trackerId=i&trackerKey=k&trackerUrl=u&trackerChannel=c&trackerToken=t", shadow.lastLoadedUrl)
        assertEquals(mapOf("bind_site_code" to "s1150"), shadow.lastAdditionalHttpHeaders)
        assertEquals("$base/missing", (recorder.configFailures.single() as Pair<*, *>).first)
        // /down/ answered 500, so the test expects exactly one web-domain failure and expects it
        // to name that URL.
        assertEquals("$base/down/", (recorder.webDomainFailures.single() as Pair<*, *>).second)
    }

    @Test
    fun pageLoadedHidesStartPageAndColoursStatusBarThenChecksBridgeCall() {
        // White is a light colour, so the test expects the light-status-bar appearance flag to be
        // set after the load.
        CCMainActivity.statusBarColor = "#FFFFFF"
        activity.currentUrl = "http://a.test/"
        // Makes the shadow WebView fire the page-load client callbacks when loadUrl is called on
        // the next line.
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks()
        activity.webView.loadUrl(activity.currentUrl)
        idle()
        // Delivers the JavaScript result as a JSON-encoded string, which is why the quotes are
        // part of the value.
        shadowOf(activity.webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"complete\"")
        idle()
        assertEquals(View.GONE, activity.startPage!!.visibility)
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        val insets = activity.window.decorView.windowInsetsController!!
        // Masking with the flag checks only that bit and ignores the other appearance bits.
        assertEquals(APPEARANCE_LIGHT_STATUS_BARS, insets.systemBarsAppearance and APPEARANCE_LIGHT_STATUS_BARS)
        CCMainActivity.statusBarColor = "#336699"
        // Action 3 is expected to reapply the status-bar colour; the dark #336699 must clear the
        // light flag.
        MainActivityActionRunnable(activity, 3).run()
        assertEquals(0, insets.systemBarsAppearance and APPEARANCE_LIGHT_STATUS_BARS)
        // Advancing five seconds of looper time, the test expects the start page to be shown again
        // and one "no js called" domain failure to be recorded.
        idle(5000)
        assertEquals(View.VISIBLE, activity.startPage!!.visibility)
        assertEquals("no js called", (recorder.webDomainFailures.single() as Pair<*, *>).second)
    }

    @Test
    fun failuresReportedOnceAndOnlyForAllowedSiteCodes() {
        // Leaves "x" as the only configured domain, the value passed to recordConfigFailure below.
        DomainConfigs.domains.apply { clear(); add("x") }
        SiteConfigReader.sessionCache["siteCode"] = "s24"
        // Five failures are recorded in two rounds under different site codes, yet the test
        // expects only two stored failures and a single EnterMainScene event.
        repeat(3) { recorder.recordConfigFailure("x", "e") }
        SiteConfigReader.sessionCache["siteCode"] = "s0s24"
        // Resets the recorder's overflow counter so the second round starts counting from zero.
        recorder.configOverflowCount.set(0)
        repeat(2) { recorder.recordConfigFailure("x", "e") }
        assertEquals(2, recorder.configFailures.size)
        assertEquals(listOf("EnterMainScene"), SensorsDataAPI.sharedInstance().trackedEvents.map { it.first })
    }

    @Test
    fun invalidUrlIsRebuiltAndProxyRulesCoverEveryScheme() {
        WebManager.getInstance().domain = "http://a.test/"
        activity.trackingEnabled = true
        activity.currentUrl = "not a url"
        // With an unparsable currentUrl, action 0 is expected to report INVALIDED_LOAD_URL and
        // rebuild the URL from the WebManager domain plus siteCode.
        ActivityActionRunnable(0, activity).run()
        assertEquals(LoadStatus.INVALIDED_LOAD_URL, AppCore.dispatcher.lastStatus)
        assertEquals("http://a.test/?siteCode=s1150", activity.currentUrl)
        // Setting a proxy config and then idling is expected to push proxy rules to the WebView's
        // proxy controller.
        ProxyHolder.config = ProxyConfig().apply { host = "127.0.0.1:3128" }
        idle()
        val proxy = StubWebViewProvider.getProxyController() as StubProxyController
        // Expects a single rule that pairs the "*" scheme filter with the proxy host, so every
        // scheme goes through the proxy.
        assertEquals(listOf(listOf("*", "127.0.0.1:3128")), proxy.rules.map { it.toList() })
        assertEquals("http://a.test/?siteCode=s1150", shadowOf(activity.webView).lastLoadedUrl)
    }
}
