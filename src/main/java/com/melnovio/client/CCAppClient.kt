/*
 * Prepares the whole process at startup. It initialises the attribution, push, crash-reporting and
 * analytics SDKs, sets the log switches, prepares the optional proxy config, and rebuilds the
 * cached web and OSS domain lists. onCreate does this in one fixed sequence, except for
 * AppActionRunnable(19), which runs on a cached thread pool in parallel with the rest. The results
 * stay in shared state that other code reads: ProxyHolder.config for ActivityActionRunnable,
 * WebDomainMap, DomainConfigs.ossUrls, and the companion's appContext, startTime and mainHandler.
 */
package com.melnovio.client

import analytics.AttributionLog
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.text.TextUtils
import attribution.ConversionListener
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.android.installreferrer.api.InstallReferrerClient
import com.appsflyer.AppsFlyerLib
import com.engagelab.privates.common.global.MTGlobal
import com.engagelab.privates.core.api.MTCorePrivatesApi
import com.engagelab.privates.push.api.MTPushPrivatesApi
import com.google.gson.JsonParser
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zing.zalo.zalosdk.oauth.ZaloSDKApplication
import core.AppCore
import features.FeatureUtils
import logging.LogUtil
import org.json.JSONObject
import process.ProcessUtils
import proxy.ProxyConfig
import report.SiteCodeFilter
import session.ActivityLifecycleTracker
import state.ProxyHolder
import support.AppUtils
import support.InstallReferrerListener
import web.DomainChecker
import web.Prefs
import web.WebDomainMap
import web.WebManager
import java.util.LinkedHashSet
import java.util.concurrent.Executors

class CCAppClient : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set first because the SiteConfigReader calls that follow take it; reading the lateinit
        // field before this line would throw.
        appContext = applicationContext
        Executors.newCachedThreadPool().execute(AppActionRunnable(19))
        SiteConfigReader.adjustLogType = SiteConfigReader.getInt(appContext, "adjustLogType")
        val afKey = SiteConfigReader.getString(this, "appsFlyerKey")
        val conversionDataListener = ConversionListener()
        AppsFlyerLib.getInstance().init(afKey, conversionDataListener, this)
        AppsFlyerLib.getInstance().start(this)
        AppsFlyerLib.getInstance().setDebugLog(true)
        AttributionLog.logType = SiteConfigReader.getInt(appContext, "appsFlyerLogType")
        // A null adjustId becomes an empty string, so Adjust and its lifecycle tracker are set up
        // only when a token is configured.
        val appToken = SiteConfigReader.getString(appContext, "adjustId") ?: ""
        if (!TextUtils.isEmpty(appToken)) {
            val config = AdjustConfig(this, appToken, "production")
            config.setOnAttributionChangedListener(ResultCallback(this))
            config.setLogLevel(LogLevel.VERBOSE)
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
            Adjust.onCreate(config)
        }
        val referrerClient = InstallReferrerClient.newBuilder(this).build()
        referrerClient.startConnection(InstallReferrerListener(this, this))
        MTCorePrivatesApi.configDebugMode(this, false)
        MTPushPrivatesApi.init(this)
        MTGlobal.setCountryCode("US")
        // Any failure reading the manifest metadata is rethrown, so a missing or unreadable
        // Bugsnag config stops startup here.
        val bugsnagConfig =
            try {
                AppCore.loadBugsnagConfig(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData)
            } catch (exc: Exception) {
                throw IllegalStateException("Bugsnag is unable to read config from manifest.", exc)
            }

        // Every "s" is removed, not just a leading one, so "s1001" becomes "1001"; the same
        // transform feeds the analytics super property below.
        val siteCode = SiteConfigReader.getString(this, "siteCode").replace("s", "")
        val siteCodeMetadata = SiteCodeMetadata(siteCode)
        val metadataStore = (bugsnagConfig.value as com.bugsnag.android.v_2).c
        // The call that follows runs only when add returns true.
        if (metadataStore.a.add(siteCodeMetadata)) {
            metadataStore.e.d()
        }
        // Holding the lock across the null check and the assignment means only the first start
        // creates the client; a repeated start logs a warning and keeps the existing one.
        synchronized(com.bugsnag.android.m_2.a) {
            if (com.bugsnag.android.m_2.b == null) {
                com.bugsnag.android.m_2.b = com.bugsnag.android.s_2(this, bugsnagConfig)
            } else {
                com.bugsnag.android.m_2.a().q.g("Multiple Bugsnag.start calls detected. Ignoring.")
            }
        }
        val config = SAConfigOptions(
            "https://analytics.example/sa?project=production"
        )
        config.setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START)
        SensorsDataAPI.startWithConfigOptions(this, config)
        try {
            // Super properties are attached to later events; a JSON failure is printed and startup
            // continues without them.
            val superProperties = JSONObject()
            superProperties.put("platform", "speed")
            superProperties.put("siteCode", SiteConfigReader.getString(appContext, "siteCode").replace("s", ""))
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
        // Recorded after all the SDK setup above.
        startTime = System.currentTimeMillis()
        LogUtil.log("launcheTime", "start: $startTime")

        try {
            val evnType = SiteConfigReader.getInt(appContext, "evntype")
            val evnCode = SiteConfigReader.getEnvCode()
            // Logging stays on unless evntype is 4, and then only env codes "105" and "5001" keep
            // it on: evntype 3 gives true, while evntype 4 with code "200" gives false.
            LogUtil.logEnabled = evnType != 4 || evnCode == "105" || evnCode == "5001"
            LogUtil.temporarilyOpen = Prefs.get().getBoolean("temporarily_open", false)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
        val ctx = appContext
        // ProxyConfig is created only when useMah is 2; otherwise the holder keeps its current
        // value, and init is skipped if that value is null.
        if (SiteConfigReader.getInt(ctx, "useMah") == 2) {
            ProxyHolder.config = ProxyConfig()
        }
        val proxyConfig = ProxyHolder.config
        proxyConfig?.init(ctx)
        WebManager.getInstance()
        // web_domain_2 stores domain keys joined by "#@#"; "a#@#b#@#" yields [a, b] because empty
        // pieces are dropped. Each key's own preference value maps back to the key, and keys with
        // no stored value all map from the empty string, so they overwrite one another.
        val webDomainCacheStr = Prefs.get().getString("web_domain_2", "") ?: ""
        if (!TextUtils.isEmpty(webDomainCacheStr)) {
            val itemList = ArrayList<String>()
            for (item in webDomainCacheStr.split("#@#")) {
                if (!TextUtils.isEmpty(item)) {
                    itemList.add(item)
                }
            }
            for (item in itemList) {
                WebDomainMap.instance.domains[Prefs.get().getString(item, "") ?: ""] = item
            }
            LogUtil.log("WebManager", "使用缓存的域名, 开始检测: $webDomainCacheStr")
            DomainChecker.instance.check(itemList)
        }
        // ossUrls is filled in priority order: cached oss_domain_v1, cached oss_url_v1, default
        // domains not yet present, then URLs from the config.
        val ossDomainCache = DomainConfigs.readCachedList("oss_domain_v1")
        DomainConfigs.ossUrls.addAll(ossDomainCache)
        val ossUrlCache = DomainConfigs.readCachedList("oss_url_v1")
        DomainConfigs.ossUrls.addAll(ossUrlCache)
        for (item in SiteConfigReader.getDefaultDomains()) {
            if (!DomainConfigs.ossUrls.contains(item.toString())) {
                DomainConfigs.ossUrls.add(item.toString())
            }
        }
        // Here list is the same object as DomainConfigs.ossUrls, so the addAll below appends to
        // it.
        val list = DomainConfigs.ossUrls
        // Config URLs are gathered in temp first, so a decode or parse failure partway through
        // adds none of them; the empty catch lets startup continue.
        val temp = mutableListOf<String>()
        try {
            val configText = FeatureUtils.decodeConfig(SiteConfigReader.getString(appContext, "configData"))
            if (configText != null) {
                val config = JsonParser.parseString(configText).asJsonObject
                for (ossDomain in com.blankj.utilcode.util.c_2.a()
                    .fromJson(config.get("oss_domain"), MutableList::class.java)) {
                    // Each oss_domain entry d becomes "d/cocos/config_data.json".
                    temp.add("$ossDomain/cocos/config_data.json")
                }
            }
        } catch (e: Exception) {}
        list.addAll(temp)

        // 去重并保持原有顺序
        val set = LinkedHashSet(DomainConfigs.ossUrls)
        // LinkedHashSet drops later duplicates and keeps first-seen order, so [a, b, a] becomes
        // [a, b]; ossUrls is then replaced by a new list, so list no longer refers to it.
        DomainConfigs.ossUrls = ArrayList(set)

        for (item in DomainConfigs.ossUrls) {
            LogUtil.log("ossConfDataUrl", "cache oss domain: $item")
        }
        // Launches are counted only in the main process, where the process name equals the package
        // name.
        if (
            AppUtils.getApp().packageName == ProcessUtils.getProcessName()
        ) {
            // The count read here is the value before this launch's increment, and each launch
            // appends ",<seconds>" to the launch-time history.
            val pointerLogs = Prefs.get().getInt("pointerV2Logs2", 0)
            Prefs.get().edit().apply { putInt("pointerV2Logs2", pointerLogs + 1) }.apply()
            val time =
                Prefs.get().getString("point_v2_launch_time", "") +
                        "," +
                        System.currentTimeMillis() / 1000
            Prefs.get().edit().apply { putString("point_v2_launch_time", time) }.apply()
            // A report is sent on each launch whose prior count is above 100. Above 1000 the
            // stored history is emptied, but time already holds it and is still sent; errors are
            // ignored.
            if (pointerLogs > 100) {
                try {
                    if (pointerLogs > 1000) {
                        Prefs.get().edit().apply { putString("point_v2_launch_time", "") }.apply()
                    }
                    val siteCode = SiteConfigReader.getSiteCode()
                    val metaData =
                        JSONObject().apply {
                            put("siteCode", siteCode)
                            put("launchTime", time)
                            put("counts", pointerLogs)
                        }
                    SiteCodeFilter.instance.trackIfAllowed("APP_LAUNCH_TIMES", metaData)
                } catch (t: Exception) {
                }
            }
        }
        ZaloSDKApplication.wrap(appContext.getApplicationContext() as Application)
    }

    companion object {
        @SuppressLint("StaticFieldLeak") lateinit var appContext: Context
        var startTime: Long = 0
        /**
         * Handler() binds to the Looper of the thread that initialises the companion;
         * MainActivityActionRunnable posts its delayed RetryAction to it.
         */
        @JvmField val mainHandler = Handler()
    }
}
