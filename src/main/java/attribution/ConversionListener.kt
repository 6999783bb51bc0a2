package attribution

import analytics.AttributionLog
import android.os.Bundle
import com.appsflyer.AppsFlyerConversionListener

/** AppsFlyer conversion data, logged. */
class ConversionListener : AppsFlyerConversionListener {
    override fun onConversionDataSuccess(data: Map<String, Any>?) {
        AttributionLog.log("conversion data: $data")
    }

    override fun onConversionDataFail(error: String?) {
        AttributionLog.log("conversion data failed: $error")
    }

    override fun onAppOpenAttribution(data: Map<String, String>?) {
        AttributionLog.log("app open attribution: $data")
    }

    override fun onAttributionFailure(error: String?) {
        AttributionLog.log("attribution failed: $error")
    }

    companion object {
        /** Login event parameters: the auth id and the time. */
        @JvmStatic
        fun newAuthBundle(authId: String?): Bundle =
            Bundle().apply {
                putString("0_auth_logger_id", authId)
                putLong("1_timestamp_ms", System.currentTimeMillis())
            }
    }
}
