package com.melnovio.client

import logging.LogUtil

/** After the proxy step, with or without a proxy, loads the site. */
class ProxyResultListener(private val activity: CCMainActivity) {
    fun onResult(ok: Boolean) {
        LogUtil.log("Proxy", "proxy set: $ok")
        CCAppClient.mainHandler.post(ActivityActionRunnable(1, activity))
    }
}
