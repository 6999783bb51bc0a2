// Stand-in for the Bugsnag SDK's Configuration: the API key and the callback/metadata state.
package com.bugsnag.android;

public class Configuration {
  public final String apiKey;
  /** Holds a {@link v_2}. */
  public final Object value = new v_2();

  public Configuration(String apiKey) {
    this.apiKey = apiKey;
  }
}
