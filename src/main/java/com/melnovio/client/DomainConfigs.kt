package com.melnovio.client

import web.Prefs

object DomainConfigs {
    /** Config URLs, in the order they are tried. */
    @JvmField var ossUrls: MutableList<String> = ArrayList()

    /** The config URLs RemoteConfig is trying. */
    @JvmField val domains: MutableList<String> = ArrayList()

    /** A cached Prefs list: items joined by "#@#", empty items dropped. */
    @JvmStatic
    fun readCachedList(key: String): List<String> =
        (Prefs.get().getString(key, "") ?: "").split("#@#").filter { it.isNotEmpty() }
}
