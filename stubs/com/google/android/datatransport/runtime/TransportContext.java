// Stand-in for the datatransport runtime's TransportContext: the key events are stored under.
package com.google.android.datatransport.runtime;

public final class TransportContext {}
