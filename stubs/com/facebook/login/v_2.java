// Stand-in for the Facebook SDK's LoginManager: turns FacebookActivity's result into the login outcome.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;

public final class v_2 {
  public static final String d = "LoginManager";
  /** Result extras: the token, its user id and the granted permissions (string list). */
  public static final String EXTRA_ACCESS_TOKEN = "access_token";
  public static final String EXTRA_USER_ID = "user_id";
  public static final String EXTRA_GRANTED_PERMISSIONS = "granted_permissions";

  private static v_2 instance;

  public static synchronized v_2 a() {
    if (instance == null) {
      instance = new v_2();
    }
    return instance;
  }

  /** Reports a login outcome that ends without a result from FacebookActivity. */
  public static void b(Context context, m_2 code, Map<String, String> loggingExtras,
      Exception exception, boolean wasLoginActivityTried, LoginClient.Request request) {
    Log.w(d, "login " + code + " (auth id " + request.e + "): " + exception);
  }

  /**
   * RESULT_CANCELED -> onCancel; RESULT_OK with a token extra -> the token becomes current and
   * onSuccess; anything else -> onError. A null callback only keeps the token.
   */
  public boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
    String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
    if (resultCode == Activity.RESULT_OK && token != null) {
      AccessToken accessToken =
          new AccessToken(token, data.getStringExtra(EXTRA_USER_ID), AccessToken.l);
      AccessToken.current = accessToken;
      ArrayList<String> granted = data.getStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS);
      LoginResult result =
          new LoginResult(accessToken, granted == null ? new LinkedHashSet<>() : new LinkedHashSet<>(granted));
      if (callback != null) {
        callback.onSuccess(result);
      }
    } else if (callback != null) {
      if (resultCode == Activity.RESULT_CANCELED) {
        callback.onCancel();
      } else {
        callback.onError(new FacebookException("Login failed: no access token in the result"));
      }
    }
    return true;
  }
}
