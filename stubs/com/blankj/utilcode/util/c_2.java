// Stand-in for blankj utilcode's Gson holder: hands out one shared Gson.
package com.blankj.utilcode.util;

import com.google.gson.Gson;

public final class c_2 {
  private static final Gson gson = new Gson();

  public static Gson a() {
    return gson;
  }
}
