// Stand-in for the GeeTest GeeGuard SDK: makes receipts locally from the data id and the time, no server.
package com.geetest.core;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GeeGuard {
  public interface CallbackHandler {
    void onCompletion(Integer returnCode, GeeGuardReceipt receipt);
  }

  public static String appId;
  /** Tests only: the code the next submitReceipt answers with; back to 200 after use. */
  public static int nextCode = 200;

  private static final Map<String, GeeGuardReceipt> receipts =
      Collections.synchronizedMap(new HashMap<>());

  public static void register(Context context, String appId) {
    GeeGuard.appId = appId;
  }

  /** Answers 200 with a new receipt (kept as the last one for dataId), or nextCode with none. */
  public static void submitReceipt(Context context, String dataId, CallbackHandler handler) {
    int code = nextCode;
    nextCode = 200;
    if (code != 200) {
      handler.onCompletion(code, null);
      return;
    }
    GeeGuardReceipt receipt = new GeeGuardReceipt();
    receipt.geeToken = sha256Hex(dataId + ":" + System.currentTimeMillis());
    receipt.respondedGeeToken = sha256Hex(receipt.geeToken);
    receipts.put(dataId, receipt);
    handler.onCompletion(200, receipt);
  }

  public static GeeGuardReceipt fetchReceipt(Context context, String dataId) {
    return receipts.get(dataId);
  }

  private static String sha256Hex(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
