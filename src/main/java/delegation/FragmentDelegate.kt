package delegation

/** What a DelegatingFragment forwards from its lifecycle. */
interface FragmentDelegate {
    fun handleActivityResult(code: Int)
    fun handlePermissionsResult(code: Int)
    fun handleResume()
    fun handleDestroy()
}
