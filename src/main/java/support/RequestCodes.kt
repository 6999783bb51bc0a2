/*
 * The only constant is Login, and toRequestCode always returns 0xface.
 */
package support

enum class RequestCodes {
    Login;

    fun toRequestCode(): Int = 0xface
}
