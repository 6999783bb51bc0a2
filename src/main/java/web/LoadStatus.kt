/*
 * Load outcomes passed to Dispatcher.dispatch, which logs them and keeps the last one.
 */
package web

enum class LoadStatus {
    LOAD_URL,
    INVALIDED_LOAD_URL,
}
