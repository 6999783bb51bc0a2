// Stand-in for the Zalo SDK's application wrapper: does nothing.
package com.zing.zalo.zalosdk.oauth

import android.app.Application

object ZaloSDKApplication {
    @JvmStatic
    fun wrap(app: Application) {}
}
