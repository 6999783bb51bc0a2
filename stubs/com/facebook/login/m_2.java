// Stand-in for the Facebook SDK's login result codes.
package com.facebook.login;

public enum m_2 {
  SUCCESS,
  CANCEL,
  ERROR
}
