// Stand-in for the Bugsnag SDK's configuration state: a store of added metadata/callbacks.
package com.bugsnag.android;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class v_2 {
  public final Store c = new Store();

  public static final class Store {
    public final Collection<Object> a = new LinkedHashSet<>();
    public final Changes e = new Changes();
  }

  /** Counts the changes made to the store. */
  public static final class Changes {
    public int count;

    public void d() {
      count++;
    }
  }
}
