/*
 * Immutable group of proxy rules, bypass patterns and a reverse-bypass flag.
 */
package webproxy

class ProxyRuleSet(val rules: List<ProxyRule>, val bypassRules: List<String>, val reverseBypass: Boolean)
