/*
 * Unchecked exception that carries only a message; LogUtil.codeChallenge wraps any hashing error
 * in it.
 */
package fbcore

class LoginException(message: String?) : RuntimeException(message)
