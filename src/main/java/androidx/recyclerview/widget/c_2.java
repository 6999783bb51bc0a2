package androidx.recyclerview.widget;

import com.melnovio.client.AppHelper;

/** The APK download state: download id, DownloadManager and the dialog to dismiss on completion. */
public final class c_2 {
  public long b;
  public Object c;
  public AppHelper dialog;
}
