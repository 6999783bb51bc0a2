package web

import config.DomainDetector

class DomainChecker {
    /** Checks each web domain in the background; the first valid one is used. */
    fun check(list: List<String>) {
        DomainDetector(list).start()
    }

    companion object {
        @JvmField val instance = DomainChecker()
    }
}
