package com.melnovio.client

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** Site settings shipped with the app in assets/site_config.json. */
object SiteConfigReader {
    @JvmField var adjustLogType: Int = 0

    /** Values read this session, by key; cleared, the next read goes back to the asset. */
    @JvmField val sessionCache = HashMap<String, Any>()

    /** A key not read yet loads the whole asset once; values already in the cache stay. */
    private fun read(ctx: Context, key: String): Any? {
        if (key !in sessionCache) {
            val config = ctx.assets.open("site_config.json").bufferedReader().use { JSONObject(it.readText()) }
            config.keys().forEach { sessionCache.putIfAbsent(it, config.get(it)) }
        }
        return sessionCache[key]
    }

    @JvmStatic
    fun getString(ctx: Context, key: String): String = read(ctx, key)?.toString() ?: ""

    @JvmStatic
    fun getInt(ctx: Context, key: String): Int = (read(ctx, key) as? Number)?.toInt() ?: 0

    @JvmStatic
    fun getSiteCode(): String = getString(CCAppClient.appContext, "siteCode")

    /** The site code without its "s" letters. */
    @JvmStatic
    fun getEnvCode(): String = getSiteCode().replace("s", "")

    /** Config server URLs the app starts from. */
    @JvmStatic
    fun getDefaultDomains(): List<String> {
        val array = read(CCAppClient.appContext, "defaultDomains") as? JSONArray ?: return emptyList()
        return (0 until array.length()).map { array.getString(it) }
    }

    /** Whether the site waits for the remote config's tracker values before opening. */
    @JvmStatic
    fun needsRemoteConfig(): Boolean = getInt(CCAppClient.appContext, "needsRemoteConfig") == 1
}
