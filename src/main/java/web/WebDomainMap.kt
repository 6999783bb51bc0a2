package web

import java.util.concurrent.ConcurrentHashMap

/** Web domains by their index in the config's list. */
class WebDomainMap {
    val domains: MutableMap<String, String> = ConcurrentHashMap()

    companion object {
        @JvmField val instance = WebDomainMap()
    }
}
