// Stand-in for the Facebook SDK's login logger holder: its background worker.
package com.facebook.login;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class s_2 {
  public static final ScheduledExecutorService d = Executors.newSingleThreadScheduledExecutor();
}
