/*
 * Static wrapper that returns the current process name from Application.getProcessName.
 */
package process

import android.app.Application

object ProcessUtils {
    @JvmStatic
    fun getProcessName(): String? = Application.getProcessName()
}
