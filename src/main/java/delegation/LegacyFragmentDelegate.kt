package delegation

import android.content.Intent
import fragment.DelegatingFragment

/** Opens [intent] (a settings page) on first resume; on return reports [isAllowed]. */
class LegacyFragmentDelegate(private val fragment: DelegatingFragment) : FragmentDelegate {
    var intent: Intent? = null
    var isAllowed: (() -> Boolean)? = null
    var onResult: ((Boolean) -> Unit)? = null
    private var started = false

    override fun handleResume() {
        if (started) return
        started = true
        fragment.startActivityForResult(intent, REQUEST_CODE)
    }

    override fun handleActivityResult(code: Int) {
        onResult?.invoke(isAllowed?.invoke() == true)
        fragment.removeFragment()
    }

    override fun handlePermissionsResult(code: Int) {}

    override fun handleDestroy() {}

    private companion object {
        const val REQUEST_CODE = 2
    }
}
