// Stand-in for the Sensors Analytics SDK: logs tracked events and keeps them in a list, no network.
package com.sensorsdata.analytics.android.sdk

import android.content.Context
import android.util.Log
import org.json.JSONObject

class SensorsDataAPI private constructor() {
    var options: SAConfigOptions? = null
    var superProperties: JSONObject? = null
    val trackedEvents = mutableListOf<Pair<String, JSONObject>>()

    fun registerSuperProperties(properties: JSONObject) {
        // Replaces, not merges, earlier super properties, and track never adds them to events as
        // the SDK does.
        superProperties = properties
    }

    fun track(eventName: String, properties: JSONObject) {
        Log.i("SensorsDataAPI", "track $eventName: $properties")
        trackedEvents.add(eventName to properties)
    }

    companion object {
        private val instance = SensorsDataAPI()

        @JvmStatic
        fun startWithConfigOptions(context: Context, options: SAConfigOptions) {
            instance.options = options
        }

        @JvmStatic
        fun sharedInstance(): SensorsDataAPI = instance
    }
}
