// Stand-in for the datatransport DefaultScheduler: persists events in an in-memory store by context, no upload.
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultScheduler {
  /** The persisted events by context. */
  public final Map<TransportContext, List<EventInternal>> store = new HashMap<>();

  /** Persists event for context; returns null. */
  public static Object b(DefaultScheduler scheduler, TransportContext context, EventInternal event) {
    scheduler.store.computeIfAbsent(context, k -> new ArrayList<>()).add(event);
    return null;
  }
}
