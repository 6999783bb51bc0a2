// Stand-in for the Facebook SDK's LoginResult: the token and the granted permissions.
package com.facebook.login;

import com.facebook.AccessToken;
import java.util.Set;

public final class LoginResult {
  public final AccessToken accessToken;
  public final Set<String> grantedPermissions;

  public LoginResult(AccessToken accessToken, Set<String> grantedPermissions) {
    this.accessToken = accessToken;
    this.grantedPermissions = grantedPermissions;
  }
}
