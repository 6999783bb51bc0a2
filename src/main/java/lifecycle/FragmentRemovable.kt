/*
 * Contract for objects that can remove their fragment and expose its FragmentDelegate.
 */
package lifecycle

import delegation.FragmentDelegate

interface FragmentRemovable {
    fun removeFragment()
    fun getDelegate(): FragmentDelegate
}
