package delegation

import android.content.pm.PackageManager
import fragment.DelegatingFragment

/** Requests [permissions] on first resume and reports whether all were granted. */
class DefaultFragmentDelegate(private val fragment: DelegatingFragment) : FragmentDelegate {
    var permissions: Array<String> = emptyArray()
    var onResult: ((Boolean) -> Unit)? = null
    private var requested = false

    private fun allGranted() = permissions.all {
        fragment.activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
    }

    private fun finish(granted: Boolean) {
        onResult?.invoke(granted)
        fragment.removeFragment()
    }

    override fun handleResume() {
        if (requested) return
        requested = true
        if (allGranted()) finish(true) else fragment.requestPermissions(permissions, REQUEST_CODE)
    }

    override fun handlePermissionsResult(code: Int) {
        finish(allGranted())
    }

    override fun handleActivityResult(code: Int) {}

    override fun handleDestroy() {}

    private companion object {
        const val REQUEST_CODE = 1
    }
}
