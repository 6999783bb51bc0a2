// Stand-in for the Facebook SDK's CodeChallengeMethod.
package com.facebook.login;

public enum a_2 {
  S256,
  PLAIN
}
