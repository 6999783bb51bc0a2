/*
 * Concrete tracked fragment whose delegate is chosen once in the constructor: type 1 selects
 * DefaultFragmentDelegate and any other value LegacyFragmentDelegate.
 */
package fragment;

import delegation.DefaultFragmentDelegate;
import delegation.FragmentDelegate;
import delegation.LegacyFragmentDelegate;

public final class DelegatingFragment extends AbstractTrackedFragment {

  public final FragmentDelegate delegate;

  public DelegatingFragment(int type) {
    if (type != 1) {
      this.delegate = new LegacyFragmentDelegate(this);
    } else {
      this.delegate = new DefaultFragmentDelegate(this);
    }
  }

  @Override // lifecycle.FragmentRemovable
  public final FragmentDelegate getDelegate() {
    return this.delegate;
  }
}
