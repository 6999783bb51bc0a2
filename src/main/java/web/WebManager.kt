package web

/** Holds the web domain chosen for this session. */
class WebManager private constructor() {
    @Volatile var domain: String? = null

    companion object {
        private val instance = WebManager()

        @JvmStatic
        fun getInstance(): WebManager = instance
    }
}
