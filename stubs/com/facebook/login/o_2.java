// Stand-in for the Facebook SDK's LoginConfiguration: permissions, a nonce and a PKCE code verifier.
package com.facebook.login;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class o_2 {
  private static final String VERIFIER_CHARS =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~";

  public final Set<String> a;
  /** Nonce. */
  public final String b;
  /** Code verifier: 43 to 128 unreserved characters. */
  public final String c;

  public o_2(Collection<String> permissions) {
    a = permissions == null ? new LinkedHashSet<>() : new LinkedHashSet<>(permissions);
    b = UUID.randomUUID().toString();
    SecureRandom random = new SecureRandom();
    StringBuilder verifier = new StringBuilder();
    int length = 43 + random.nextInt(86);
    for (int i = 0; i < length; i++) {
      verifier.append(VERIFIER_CHARS.charAt(random.nextInt(VERIFIER_CHARS.length())));
    }
    c = verifier.toString();
  }
}
