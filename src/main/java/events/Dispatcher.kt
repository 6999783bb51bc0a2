package events

import logging.LogUtil
import web.LoadStatus

/** Receives the WebView load states; logs each one and keeps the last. */
class Dispatcher {
    @Volatile var lastStatus: LoadStatus? = null

    fun dispatch(status: LoadStatus) {
        LogUtil.log("Dispatcher", "load status: $status")
        lastStatus = status
    }
}
