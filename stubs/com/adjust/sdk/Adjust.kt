// Stand-in for the Adjust SDK: records the config and the resume state, no network.
package com.adjust.sdk

object Adjust {
    var config: AdjustConfig? = null
    var resumed = false

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        this.config = config
    }

    @JvmStatic
    fun onResume() {
        resumed = true
    }

    @JvmStatic
    fun onPause() {
        resumed = false
    }
}
