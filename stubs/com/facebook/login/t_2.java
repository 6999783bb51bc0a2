// Stand-in for the Facebook SDK's per-login result callback: passes the result to the login manager with the caller's callback.
package com.facebook.login;

import android.content.Intent;
import com.facebook.FacebookCallback;
import support.LoginCallbackManager;

public final class t_2 implements LoginCallbackManager.Callback {
  private final v_2 manager;
  private final FacebookCallback<LoginResult> callback;

  public t_2(v_2 manager, FacebookCallback<LoginResult> callback) {
    this.manager = manager;
    this.callback = callback;
  }

  @Override
  public boolean onActivityResult(int resultCode, Intent data) {
    return manager.onActivityResult(resultCode, data, callback);
  }
}
