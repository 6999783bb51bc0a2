package core

import android.os.Bundle
import com.bugsnag.android.Configuration
import events.Dispatcher

object AppCore {
    @JvmField val dispatcher = Dispatcher()

    /** Bugsnag configuration from the manifest's meta-data; throws when the API key is absent. */
    @JvmStatic
    fun loadBugsnagConfig(metaData: Bundle?): Configuration {
        val apiKey = metaData?.getString("com.bugsnag.android.API_KEY")
            ?: throw IllegalArgumentException("No Bugsnag API key set")
        return Configuration(apiKey)
    }
}
