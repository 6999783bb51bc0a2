// Stand-in for blankj utilcode's activity tracker: the live activities, last resumed last.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import java.util.LinkedList;
import java.util.List;

public final class m_2 implements Application.ActivityLifecycleCallbacks {
  public static final m_2 g = new m_2();

  private final LinkedList<Activity> activities = new LinkedList<>();

  /** A copy of the live activities, the last resumed one last. */
  public List<Activity> c() {
    return new LinkedList<>(activities);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activities.remove(activity);
    activities.add(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    activities.remove(activity);
    activities.add(activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    activities.remove(activity);
  }

  /**
   * Empty here, so nothing counts foreground activities, unlike blankj's tracker, which counts
   * them in its started and stopped callbacks.
   */
  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
