package analytics

import logging.LogUtil

/** AppsFlyer attribution logging; off while logType is 0. */
object AttributionLog {
    @JvmField var logType: Int = 0

    @JvmStatic
    fun log(msg: String) {
        if (logType != 0) {
            LogUtil.log("AppsFlyer", msg)
        }
    }
}
