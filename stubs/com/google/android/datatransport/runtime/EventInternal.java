// Stand-in for the datatransport runtime's EventInternal: an event to persist.
package com.google.android.datatransport.runtime;

public final class EventInternal {}
