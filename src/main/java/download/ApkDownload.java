package download;

import android.app.DownloadManager;

import com.melnovio.client.AppHelper;

/** The APK download state: download id, DownloadManager and the dialog to dismiss on completion. */
public final class ApkDownload {
  public long downloadId;
  public DownloadManager downloadManager;
  public AppHelper dialog;
}
