package com.melnovio.client

import logging.LogUtil
import org.json.JSONObject
import report.RequestFailureRecorder
import web.DomainChecker
import web.Prefs
import web.WebDomainMap
import java.net.HttpURLConnection
import java.net.URL

/** The site's remote config, fetched once from the config URLs in order. */
class RemoteConfig private constructor() {
    @Volatile var trackerId: String? = null
    @Volatile var trackerKey: String? = null
    @Volatile var trackerUrl: String? = null
    @Volatile var trackerChannel: String? = null
    @Volatile var trackerToken: String? = null
    private var started = false

    /** Starts the background fetch unless one runs or has finished. */
    @Synchronized
    fun refresh() {
        if (started) return
        started = true
        Thread { fetch() }.start()
    }

    private fun fetch() {
        val urls = ArrayList(DomainConfigs.ossUrls)
        DomainConfigs.domains.clear()
        DomainConfigs.domains.addAll(urls)
        for (url in urls) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                val text = try {
                    if (connection.responseCode != 200) throw IllegalStateException("HTTP ${connection.responseCode}")
                    connection.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    connection.disconnect()
                }
                apply(JSONObject(text))
                return
            } catch (e: Exception) {
                RequestFailureRecorder.instance.recordConfigFailure(url, e.toString())
            }
        }
    }

    private fun apply(config: JSONObject) {
        trackerId = config.optString("trackerId")
        trackerKey = config.optString("trackerKey")
        trackerUrl = config.optString("trackerUrl")
        trackerChannel = config.optString("trackerChannel")
        trackerToken = config.optString("trackerToken")
        val array = config.optJSONArray("web_domain") ?: return
        val list = (0 until array.length()).map { array.getString(it) }
        LogUtil.log("RemoteConfig", "web domains: $list")
        val edit = Prefs.get().edit().putString("web_domain_2", list.joinToString("#@#"))
        list.forEachIndexed { index, domain ->
            edit.putString(domain, index.toString())
            WebDomainMap.instance.domains[index.toString()] = domain
        }
        edit.apply()
        RequestFailureRecorder.instance.webDomainCount = list.size
        DomainChecker.instance.check(list)
    }

    companion object {
        private val instance = RemoteConfig()

        @JvmStatic
        fun getInstance(): RemoteConfig = instance
    }
}
