// Stand-in for the datatransport runtime's synchronization guard: runs each critical section under one lock.
package com.google.android.datatransport.runtime.synchronization;

public class SynchronizationGuard {
  public interface CriticalSection<T> {
    T execute();
  }

  public synchronized <T> T runCriticalSection(CriticalSection<T> section) {
    return section.execute();
  }
}
