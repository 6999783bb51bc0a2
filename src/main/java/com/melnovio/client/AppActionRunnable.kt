package com.melnovio.client

import android.content.ClipboardManager
import android.content.Context
import common.PrefsStore
import logging.LogUtil
import utils.ContextUtils

/** 19: start-up background work (caches the clipboard's text once); 18: the proxy listener. */
class AppActionRunnable(private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            19 -> {
                val prefs = PrefsStore.sharedPrefs()
                if (!prefs.contains("cacheClipboardFbInfo")) {
                    val context = ContextUtils.context()
                    val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
                    if (clip != null && clip.itemCount > 0) {
                        val text = (clip.getItemAt(0).coerceToText(context) ?: "").toString()
                        prefs.edit().putString("cacheClipboardFbInfo", text).apply()
                    }
                }
            }
            18 -> LogUtil.log("Proxy", "proxy override in place")
        }
    }
}
