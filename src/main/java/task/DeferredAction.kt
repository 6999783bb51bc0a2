package task

import com.melnovio.client.CCMainActivity
import core.AppContext
import web.WebManager

/** Type 27: the first valid web domain becomes the site's domain and the main screen opens it. */
class DeferredAction(private val type: Int, private val owner: Any?, private val target: Any?) : Runnable {
    override fun run() {
        if (type == 27 && WebManager.getInstance().domain == null) {
            WebManager.getInstance().domain = target as String
            (AppContext.getTopActivity() as? CCMainActivity)?.appendTrackingParams()
        }
    }
}
