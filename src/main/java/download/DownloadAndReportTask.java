/*
 * Bundles three untyped references (owner, payload, extra) whose meaning depends on which method
 * is called, so the same class serves as a scheduler critical section, an APK download starter, a
 * domain-check callback and a captcha receipt callback. Each entry point casts the three fields to
 * the types its path expects, so a task built with the wrong mix fails with a ClassCastException
 * only when that method runs. startDownload posts a start notice, enqueues a DownloadManager
 * request and registers a completion receiver. onDomainChecked counts down pending checks and
 * routes the outcome, and onCompletion resolves a token and hands it to the JS bridge.
 */
package download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.BETPK.FORTUNE.LUCKY.R;
import com.geetest.core.GeeGuard;
import com.geetest.core.GeeGuardReceipt;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.gson.JsonObject;
import com.melnovio.client.CCAppClient;

import app.biometric.bridge.JsBridge;
import config.ConfigManager;
import config.DomainDetector;
import logging.LogUtil;
import notice.DownloadNotifyTask;
import report.RequestFailureRecorder;
import task.DeferredAction;

public final class DownloadAndReportTask
    implements SynchronizationGuard.CriticalSection, GeeGuard.CallbackHandler {

  /**
   * Shared by every entry point but typed differently per path, so whoever creates the task
   * decides which method may be called on it.
   */
  public final Object owner;

  public final Object payload;
  public final Object extra;

  public DownloadAndReportTask(Object owner, Object payload, Object extra, int dummy) {
    this.owner = owner;
    this.payload = payload;
    this.extra = extra;
  }

  @Override
  public final Object execute() {
    // Runs inside the synchronization guard; owner, payload and extra must be the scheduler,
    // transport context and event that DefaultScheduler.b receives.
    return DefaultScheduler.b((DefaultScheduler) owner,(TransportContext) payload,(EventInternal) extra);
  }

  /**
   * Here owner must be an ApkDownload, payload a Context and extra the download URL. The file is saved
   * under fileName in the public Downloads directory.
   */
  public final void startDownload(String fileName) {
    ApkDownload downloader = (ApkDownload) this.owner;
    Context context = (Context) this.payload;
    String url = (String) this.extra;

    // Throws NullPointerException if owner is null, before any notice is posted or download
    // enqueued.
    downloader.getClass();

    String startText = ConfigManager.getInstance().getString("download_start");
    DownloadNotifyTask notifyTask =
        new DownloadNotifyTask(context, 3, startText, fileName);
    // Posted to the main handler so the notice is shown from the main thread while request setup
    // continues here.
    CCAppClient.mainHandler.post(notifyTask);

    Uri uri = Uri.parse(url);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.setAllowedNetworkTypes(
        DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    request.setMimeType("application/vnd.android.package-archive");
    request.setTitle(context.getString(R.string.app_name));
    request.setDescription(fileName);
    request.setVisibleInDownloadsUi(true);

    // The DownloadManager is fetched lazily once and cached on the downloader, so later downloads
    // reuse it.
    if (downloader.downloadManager == null) {
      downloader.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
    DownloadManager dm = downloader.downloadManager;
    // If the system service is unavailable nothing is enqueued and downloadId keeps its previous
    // value, yet the receiver below is still registered.
    if (dm != null) {
      downloader.downloadId = dm.enqueue(request);
    }

    // 注册广播接收器
    DownloadCompleteReceiver receiver = new DownloadCompleteReceiver(downloader, context, fileName);
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    // Not exported, so only the system or this app can deliver the broadcast; the receiver gets
    // the downloader, context and file name to act on completion.
    ContextCompat.registerReceiver(context, receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  public final void onDomainChecked(String baseUrl, boolean isValid) {
    DomainDetector detector = (DomainDetector) this.owner;
    String idx = (String) this.payload;
    String target = (String) this.extra;

    detector.getClass();
    LogUtil.log("UrlDetect", "域名检测结果: " + isValid + ", " + idx);
    // 计数--
    if (detector.pendingCount.decrementAndGet() == 0) {
      synchronized (detector.pendingCount) {
        LogUtil.log("UrlDetect", "notifyAll");
        detector.pendingCount.notifyAll();
      }
    }

    // A valid domain posts a DeferredAction with the target to the main handler; an invalid one is
    // recorded with idx as the domain and baseUrl as the error text, counting toward the
    // web-domain failure cap.
    if (isValid) {
      // 成功 => 发给 CCAppClient
      CCAppClient.mainHandler.post(new DeferredAction( 27, detector, target));
    } else {
      // 失败 => 记录
      RequestFailureRecorder.instance.recordWebDomainFailure(idx, baseUrl);
    }
  }

  /**
   * Here owner is the data id, payload the action and extra the uuid, passed on to sendResult.
   */
  @Override
  public final void onCompletion(Integer returnCode, GeeGuardReceipt receipt) {
    String dataId = (String) this.owner;
    String action = (String) this.payload;
    String uuid = (String) this.extra;

    JsonObject json = new JsonObject();
    LogUtil.log("GeeTokenEvent", "submitReceipt status:" + returnCode);

    String tokenStr;
    // Status 200 uses this receipt's token; any other status or null falls back to a stored
    // receipt for dataId, and if none exists the token stays null.
    if (returnCode != null && returnCode == 200) {
      tokenStr = receipt.respondedGeeToken;
    } else {
      GeeGuardReceipt fetched = GeeGuard.fetchReceipt(CCAppClient.appContext, dataId);
      if (fetched != null) {
        tokenStr = fetched.geeToken;
      } else {
        tokenStr = null;
      }
    }

    LogUtil.log("GeeTokenEvent", "token:" + tokenStr);
    json.addProperty("gee_token", tokenStr);
    // errCode is 1 when a token was obtained and 0 when it is null or empty, e.g. status 500 with
    // no stored receipt gives 0.
    int errCode = TextUtils.isEmpty(tokenStr) ? 0 : 1;

    JsBridge.INSTANCE.sendResult(errCode, json, action, uuid);
  }
}
