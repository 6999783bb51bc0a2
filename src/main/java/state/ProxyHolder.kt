/*
 * Process-wide mutable slot for the current ProxyConfig; null until something assigns it.
 */
package state

import proxy.ProxyConfig

object ProxyHolder {
    @JvmField var config: ProxyConfig? = null
}
