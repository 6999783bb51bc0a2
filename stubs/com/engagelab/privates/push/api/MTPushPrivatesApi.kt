// Stand-in for the EngageLab push SDK: records that init was called, no push service.
package com.engagelab.privates.push.api

import android.content.Context

object MTPushPrivatesApi {
    var initialized = false

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }
}
