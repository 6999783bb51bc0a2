// Stand-in for the Play Install Referrer library: answers like a device without the Play Store.
package com.android.installreferrer.api;

import android.content.Context;

public class InstallReferrerClient {
  public final Context context;

  private InstallReferrerClient(Context context) {
    this.context = context;
  }

  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }

  /** There is no store service to bind, so setup always finishes with FEATURE_NOT_SUPPORTED. */
  public void startConnection(InstallReferrerStateListener listener) {
    listener.onInstallReferrerSetupFinished(InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
  }

  public void endConnection() {}

  public ReferrerDetails getInstallReferrer() {
    throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
  }

  public static final class Builder {
    private final Context context;

    private Builder(Context context) {
      this.context = context;
    }

    public InstallReferrerClient build() {
      return new InstallReferrerClient(context);
    }
  }

  public static final class InstallReferrerResponse {
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;
    public static final int FEATURE_NOT_SUPPORTED = 2;
    public static final int DEVELOPER_ERROR = 3;

    private InstallReferrerResponse() {}
  }
}
