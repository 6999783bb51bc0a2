// Stand-in for the WebView provider's proxy controller: records the override and runs the listener on the executor.
package org.chromium.support_lib_boundary;

import java.util.concurrent.Executor;

public class StubProxyController implements ProxyControllerBoundaryInterface {
  public String[][] rules;
  public String[] bypassRules;
  public boolean reverseBypass;

  @Override
  public void setProxyOverride(String[][] rules, String[] bypassRules, Runnable listener, Executor executor) {
    setProxyOverride(rules, bypassRules, listener, executor, false);
  }

  @Override
  public void setProxyOverride(
      String[][] rules, String[] bypassRules, Runnable listener, Executor executor, boolean reverseBypass) {
    this.rules = rules;
    this.bypassRules = bypassRules;
    this.reverseBypass = reverseBypass;
    executor.execute(listener);
  }
}
