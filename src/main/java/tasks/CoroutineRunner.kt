package tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CoroutineRunner {
    /** Runs block in a coroutine on the main thread. */
    fun launchSuspend(block: suspend () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { block() }
    }
}
