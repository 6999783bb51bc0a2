package safety

import logging.LogUtil
import java.util.Collections
import java.util.WeakHashMap

/** Objects that threw once are disabled, so their work is skipped from then on. */
object ExceptionGuard {
    private val disabled: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    fun isDisabled(obj: Any): Boolean = obj in disabled

    fun onThrowable(obj: Any, t: Throwable) {
        disabled.add(obj)
        LogUtil.log("ExceptionGuard", "disabled ${obj.javaClass.name}: $t")
    }
}
