// Stand-in for the Bugsnag SDK's entry point: the start lock and the started client.
package com.bugsnag.android;

public final class m_2 {
  public static final Object a = new Object();
  public static s_2 b;

  public static s_2 a() {
    return b;
  }
}
