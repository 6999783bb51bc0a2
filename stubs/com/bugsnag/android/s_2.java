// Stand-in for the Bugsnag SDK's client: keeps the context and configuration, reports nothing.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

public final class s_2 {
  public final Context context;
  public final Configuration config;
  public final Logger q = new Logger();

  public s_2(Context context, Configuration config) {
    this.context = context;
    this.config = config;
  }

  public static final class Logger {
    public void g(String msg) {
      Log.w("Bugsnag", msg);
    }
  }
}
