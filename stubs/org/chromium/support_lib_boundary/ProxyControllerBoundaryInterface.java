// Stand-in for the WebView support library's proxy controller boundary interface.
package org.chromium.support_lib_boundary;

import java.util.concurrent.Executor;

public interface ProxyControllerBoundaryInterface {
  void setProxyOverride(String[][] rules, String[] bypassRules, Runnable listener, Executor executor);

  void setProxyOverride(
      String[][] rules, String[] bypassRules, Runnable listener, Executor executor, boolean reverseBypass);
}
