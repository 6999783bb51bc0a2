// Stand-in for the GeeTest GeeGuard SDK's receipt.
package com.geetest.core;

public class GeeGuardReceipt {
  public String geeToken;
  public String respondedGeeToken;
}
