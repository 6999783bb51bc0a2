/*
 * Base fragment that forwards activity-result, permission, resume and destroy callbacks to the
 * FragmentDelegate a subclass supplies through getDelegate, and reports resume, pause,
 * hidden-state, user-visibility and view-creation events to the Sensors Data fragment tracker.
 * Subclasses only need to provide the delegate. Each override calls super first, so the framework
 * updates its state before delegation or tracking runs.
 */
package fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import delegation.FragmentDelegate;
import lifecycle.FragmentRemovable;

public abstract class AbstractTrackedFragment extends Fragment implements FragmentRemovable {
  @Override // lifecycle.FragmentRemovable
  public final void removeFragment() {
    FragmentManager fragmentManager = getFragmentManager();
    // Without a fragment manager the fragment is not attached, so removal is skipped silently.
    if (fragmentManager == null) {
      return;
    }
    // commitAllowingStateLoss lets removal proceed even after the host has saved its state, where
    // commit would throw; the removal may be lost if that saved state is restored.
    fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
  }

  @Override // android.app.Fragment
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    FragmentDelegate delegate = getDelegate();
    // Only requestCode reaches the delegate; resultCode and data are not passed on.
    delegate.handleActivityResult(requestCode);
  }

  @Override // android.app.Fragment
  public final void onDestroy() {
    super.onDestroy();
    getDelegate().handleDestroy();
  }

  @Override // android.app.Fragment
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    FragmentDelegate delegate = getDelegate();
    // As with activity results, only requestCode is forwarded; permission names and grant results
    // are not passed on.
    delegate.handlePermissionsResult(requestCode);
  }

  @Override // android.app.Fragment
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    getDelegate().handleResume();
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override // android.app.Fragment
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override // android.app.Fragment
  public final void onPause() {
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
  }

  @Override // android.app.Fragment
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    FragmentTrackHelper.onFragmentViewCreated(this, view, bundle);
  }

  @Override // android.app.Fragment
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
