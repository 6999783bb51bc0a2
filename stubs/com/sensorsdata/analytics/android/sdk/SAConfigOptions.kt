// Stand-in for the Sensors Analytics SDK's SAConfigOptions: holds the settings given to it.
package com.sensorsdata.analytics.android.sdk

class SAConfigOptions(val serverUrl: String) {
    var autoTrackType: SensorsAnalyticsAutoTrackEventType? = null

    fun setAutoTrackEventType(type: SensorsAnalyticsAutoTrackEventType) {
        autoTrackType = type
    }
}
