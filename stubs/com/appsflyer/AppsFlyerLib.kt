// Stand-in for the AppsFlyer SDK: records init/start calls; no attribution server, so the listener never hears back.
package com.appsflyer

import android.content.Context

class AppsFlyerLib private constructor() {
    var devKey: String? = null
    var conversionListener: AppsFlyerConversionListener? = null
    var started = false
    var debugLogEnabled = false

    fun init(key: String, listener: AppsFlyerConversionListener?, context: Context) {
        devKey = key
        conversionListener = listener
    }

    fun start(context: Context) {
        started = true
    }

    fun setDebugLog(enabled: Boolean) {
        debugLogEnabled = enabled
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
