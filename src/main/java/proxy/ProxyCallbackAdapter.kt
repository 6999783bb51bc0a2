package proxy

import com.melnovio.client.ProxyResultListener
import java.util.concurrent.Executor

/** Runs the proxy controller's command, then reports success. */
class ProxyCallbackAdapter(private val listener: ProxyResultListener) : Executor {
    override fun execute(command: Runnable) {
        command.run()
        listener.onResult(true)
    }
}
