/*
 * Immutable proxy rule that holds only the proxy's URL string.
 */
package webproxy

class ProxyRule(val url: String)
