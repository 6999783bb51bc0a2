package com.melnovio.client

import android.app.AlertDialog
import com.BETPK.FORTUNE.LUCKY.R

/** The APK download dialog: confirm runs [callback], cancel just dismisses. */
class AppHelper(private val activity: CCMainActivity) {
    var callback: Runnable? = null
    private var dialog: AlertDialog? = null

    fun show() {
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.download_title)
            .setMessage(R.string.app_name)
            .setPositiveButton(R.string.download_confirm) { _, _ -> callback?.run() }
            .setNegativeButton(R.string.download_cancel) { _, _ -> dismiss() }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
