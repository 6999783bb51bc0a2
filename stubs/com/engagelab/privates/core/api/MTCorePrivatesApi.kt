// Stand-in for the EngageLab core SDK: records the debug-mode setting.
package com.engagelab.privates.core.api

import android.content.Context

object MTCorePrivatesApi {
    var debugMode = false

    @JvmStatic
    fun configDebugMode(context: Context, enabled: Boolean) {
        debugMode = enabled
    }
}
