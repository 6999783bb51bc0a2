// Stand-in for the Facebook SDK's AccessToken: a token with user id and expiry, and the current one.
package com.facebook;

import java.util.Date;

public final class AccessToken {
  /** Expiry of a token that does not expire. */
  public static final Date l = new Date(Long.MAX_VALUE);
  /** The current token, set by a successful login; null when none. */
  public static AccessToken current;

  public final String token;
  public final String userId;
  public final Date expires;

  public AccessToken(String token, String userId, Date expires) {
    this.token = token;
    this.userId = userId;
    this.expires = expires;
  }

  public boolean isExpired() {
    return new Date().after(expires);
  }
}
