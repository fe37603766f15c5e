/*
 * Connects the camera fragment's stream, microphone, live feed and last event rows to their views
 * by id, and clears those references on unbind.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybemex.smarthome.prod.release.R;

public class CameraFragment_ViewBinding implements Unbinder {
  private CameraFragment target;

  /**
   * Each view is required; a missing id throws at bind time, naming the field.
   */
  public CameraFragment_ViewBinding(CameraFragment target, View source) {
    this.target = target;

    target.mStreamLayout = Utils.findRequiredView(source, R.id.camera_control_stream, "field 'mStreamLayout'");
    target.mMicrophoneLayout = Utils.findRequiredView(source, R.id.camera_control_mic_layout, "field 'mMicrophoneLayout'");
    target.mLiveFeedLayout = Utils.findRequiredView(source, R.id.camera_control_live_feed, "field 'mLiveFeedLayout'");
    target.mLastRecordedEvent = Utils.findRequiredView(source, R.id.camera_control_last_event, "field 'mLastRecordedEvent'");
  }

  @Override
  public void unbind() {
    CameraFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStreamLayout = null;
    target.mMicrophoneLayout = null;
    target.mLiveFeedLayout = null;
    target.mLastRecordedEvent = null;
  }
}
