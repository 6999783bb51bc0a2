// Stand-in for the Adjust SDK's AdjustConfig: holds the settings given to it.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    var attributionListener: OnAttributionChangedListener? = null
    var level: LogLevel? = null

    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener?) {
        attributionListener = listener
    }

    fun setLogLevel(logLevel: LogLevel) {
        level = logLevel
    }
}
