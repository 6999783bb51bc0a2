// Stand-in for the Facebook SDK's static login result callback: passes the result to the login manager without a caller callback.
package com.facebook.login;

import android.content.Intent;
import support.LoginCallbackManager;

public final class u_2 implements LoginCallbackManager.Callback {
  private final v_2 manager;

  public u_2(v_2 manager) {
    this.manager = manager;
  }

  @Override
  public boolean onActivityResult(int resultCode, Intent data) {
    return manager.onActivityResult(resultCode, data, null);
  }
}
