// Stand-in for the Zalo SDK's logger: writes to android.util.Log.
package com.zing.zalo.zalosdk.core.log

object Log {
    @JvmStatic
    fun e(tag: String, msg: String) {
        android.util.Log.e(tag, msg)
    }
}
