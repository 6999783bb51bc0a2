/*
 * Robolectric tests for three main-activity flows. Downloads offered by the WebView are confirmed
 * in a dialog, queued in DownloadManager and installed through a fragment tagged "install", which
 * waits for the install-packages permission. Camera requests from web pages are granted or denied
 * through a fragment tagged "permission". A last test runs a DownloadAndReportTask under a
 * SynchronizationGuard and checks that the scheduler stores its event. Helper functions drive the
 * WebView shadow, answer dialogs and check activities started for a result.
 */
package download

import android.Manifest.permission.CAMERA
import android.app.DownloadManager
import android.app.DownloadManager.*
import android.content.Intent
import android.os.Looper
import android.webkit.PermissionRequest
import com.google.android.datatransport.runtime.*
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.melnovio.client.CCMainActivity
import fragment.DelegatingFragment
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class DownloadInstallTest {
  val c = Robolectric.buildActivity(CCMainActivity::class.java).setup()
  val a = c.get()
  val s = shadowOf(a)
  fun idle() = shadowOf(Looper.getMainLooper()).idle()
  // Returns null once the fragment with that tag has been removed, which the tests use to confirm
  // that each flow cleans up.
  fun frag(t: String) = a.fragmentManager.findFragmentByTag(t) as DelegatingFragment?
  fun asked(n: Int) = assertEquals(n, s.nextStartedActivityForResult.requestCode)
  // Moves the activity through pause, stop and destroy in lifecycle order so its receivers and
  // fragments are released between tests.
  @After fun end() { c.pause().stop().destroy() }

  fun offer(b: Int) {
    // Passes empty user agent, content disposition and MIME type and a length of 0; only the URL's
    // file name, app-release.apk, shows up in the assertions.
    shadowOf(a.webView).downloadListener.onDownloadStart("http://host/app-release.apk", "", "", "", 0); idle()
    // b is a DialogInterface button id: -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
    ShadowAlertDialog.getLatestAlertDialog().getButton(b).performClick(); idle()
  }

  // Sends the download-complete broadcast for download id i, then idles so the activity's receiver
  // handles it.
  fun done(i: Long) = a.sendBroadcast(Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, i)).also { idle() }

  @Test fun apkDownloadAndInstall() {
    val dm = shadowOf(a.getSystemService(DownloadManager::class.java))
    val apk = "application/vnd.android.package-archive"
    // The negative button must not queue a request; the positive one on the next call must queue
    // exactly one.
    offer(-2)
    assertEquals(0, dm.requestCount)
    offer(-1)
    val id = a.downloadTask!!.downloadId
    val r = shadowOf(dm.getRequest(id))
    assertEquals(listOf(1, apk, "Fortune Lucky", "app-release.apk"), listOf(dm.requestCount, r.mimeType, r.title, r.description))
    assertEquals("Download started app-release.apk", ShadowToast.getTextOfLatestToast())
    r.status = STATUS_SUCCESSFUL
    val pm = shadowOf(a.packageManager)
    pm.setCanRequestPackageInstalls(false)
    // A completion for an id that does not belong to this download must not start the install
    // flow.
    done(id + 1)
    assertNull(frag("install"))
    // While installing packages is not allowed, the test expects request code 2 to be started for
    // a result instead of an install.
    done(id)
    asked(2)
    pm.setCanRequestPackageInstalls(true)
    // Simulates returning from that request after the permission was granted; the fragment is
    // expected to remove itself and start the APK install intent.
    frag("install")!!.onActivityResult(2, 0, null)
    idle()
    assertNull(frag("install"))
    assertEquals(apk, s.nextStartedActivity.type)
  }

  // Records in r whether the page's request was granted or denied, so the test can check the
  // outcome.
  class Req(var r: String = "") : PermissionRequest() {
    override fun getOrigin() = null
    override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
    override fun grant(g: Array<String>) { r = "grant" }
    override fun deny() { r = "deny" }
  }

  @Test fun cameraPermission() {
    // The first pass leaves CAMERA denied and the second grants it; each pass must end with the
    // fragment removed.
    for (ok in listOf(false, true)) {
      val q = Req()
      shadowOf(a.webView).webChromeClient!!.onPermissionRequest(q)
      idle(); asked(1)
      if (ok) shadowOf(a.application).grantPermissions(CAMERA)
      // grantResults is empty in both passes, so only the application's CAMERA state set just
      // above differs between them.
      frag("permission")!!.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf())
      idle()
      assertNull(frag("permission"))
      assertEquals(if (ok) "grant" else "deny", q.r)
    }
  }

  @Test fun guardStoresEvent() {
    val (d, t, e) = Triple(DefaultScheduler(), TransportContext(), EventInternal())
    // Expects the task, run inside the critical section, to put exactly one entry, the event,
    // under its transport context in the scheduler's store.
    SynchronizationGuard().runCriticalSection(DownloadAndReportTask(d, t, e, 0))
    assertEquals(listOf(e), d.store[t])
  }
}
