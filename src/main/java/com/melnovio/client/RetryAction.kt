package com.melnovio.client

/** Type 1 runs the given runnable again. */
class RetryAction(private val type: Int, private val runnable: Runnable) : Runnable {
    override fun run() {
        if (type == 1) {
            runnable.run()
        }
    }
}
