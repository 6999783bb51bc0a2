/*
 * Robolectric tests of CCAppClient startup. Robolectric creates the application before each test,
 * and the tests call onCreate again after changing the session cache or Prefs to check the logging
 * switch, the cached web domains and the launch counter.
 */
package com.melnovio.client

import com.bugsnag.android.m_2
import com.bugsnag.android.v_2
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import logging.LogUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import web.Prefs
import web.WebDomainMap

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * A getter, so each use reads the application Robolectric currently holds.
     */
    private val app get() = RuntimeEnvironment.getApplication() as CCAppClient

    /**
     * Counts tracked events named APP_LAUNCH_TIMES, which is how the launch report is observed.
     */
    private fun launchReports() = SensorsDataAPI.sharedInstance().trackedEvents.count { it.first == "APP_LAUNCH_TIMES" }

    @After
    fun tearDown() {
        // Session cache and tracked events are process-wide, so they are cleared after each test.
        SiteConfigReader.sessionCache.clear()
        SensorsDataAPI.sharedInstance().trackedEvents.clear()
    }

    @Test
    fun startReadsSettingsCountsLaunchAndStartsBugsnagWithSiteCode() {
        // These checks see only the single startup Robolectric ran, which is why the launch
        // counter equals 1.
        assertEquals(1, SiteConfigReader.adjustLogType)
        assertTrue(DomainConfigs.ossUrls.contains("http://127.0.0.1:8765/cocos/config_data.json"))
        assertEquals(1, Prefs.get().getInt("pointerV2Logs2", 0))
        // After one launch the stored time list is a comma followed by digits.
        assertTrue(Prefs.get().getString("point_v2_launch_time", "")!!.matches(Regex(",\\d+")))
        // Filters the SiteCodeMetadata entries from that configuration; the first one must carry
        // site code 1150.
        val metadata = ((m_2.b.config.value as v_2).c.a).filterIsInstance<SiteCodeMetadata>()
        assertEquals("1150", metadata.first().siteCode)
    }

    @Test
    fun evntypeFourLogsOnlyForEnvCodes105And5001() {
        SiteConfigReader.sessionCache["evntype"] = 4
        SiteConfigReader.sessionCache["siteCode"] = "s105"
        // With evntype 4, site code s105 turns logging on while s1150 turns it off; evntype 2
        // turns it on whatever the site code.
        app.onCreate()
        assertTrue(LogUtil.logEnabled)
        SiteConfigReader.sessionCache["siteCode"] = "s1150"
        app.onCreate()
        assertFalse(LogUtil.logEnabled)
        SiteConfigReader.sessionCache["evntype"] = 2
        app.onCreate()
        assertTrue(LogUtil.logEnabled)
    }

    @Test
    fun cachedWebDomainsDropEmptyItems() {
        // Each domain's own key holds its index, and the rebuilt map is keyed by those indexes,
        // leaving only the two domains.
        Prefs.get().edit().putString("web_domain_2", "a.invalid#@##@#b.invalid")
            .putString("a.invalid", "0").putString("b.invalid", "1").commit()
        WebDomainMap.instance.domains.clear()
        app.onCreate()
        assertEquals(mapOf("0" to "a.invalid", "1" to "b.invalid"), WebDomainMap.instance.domains.toMap())
    }

    @Test
    fun launchReportOnlyPast100AndTimesWipedPast1000() {
        // Starting from 100, the first start sends no report and the second sends one. After the
        // counter is set to 1001, the next start sends a second report and empties the stored
        // launch times.
        Prefs.get().edit().putInt("pointerV2Logs2", 100).commit()
        app.onCreate()
        assertEquals(0, launchReports())
        app.onCreate()
        assertEquals(1, launchReports())
        assertTrue(Prefs.get().getString("point_v2_launch_time", "")!!.isNotEmpty())
        Prefs.get().edit().putInt("pointerV2Logs2", 1001).commit()
        app.onCreate()
        assertEquals(2, launchReports())
        assertEquals("", Prefs.get().getString("point_v2_launch_time", null))
    }
}
