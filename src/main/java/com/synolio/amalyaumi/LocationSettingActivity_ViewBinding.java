package com.synolio.amalyaumi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.riffsys.amalku.R;

/**
 * Assigns the activity's view fields from the source view tree on construction, and clears them
 * again in unbind.
 */
public class LocationSettingActivity_ViewBinding implements Unbinder {
  private LocationSettingActivity target;

  public LocationSettingActivity_ViewBinding(LocationSettingActivity target, View source) {
    this.target = target;

    target.toolbarTitleTextView = b.a(source, R.id.toolbar_title, "field 'toolbarTitleTextView'", TextView.class);
    target.sleepTimeTextView = b.a(source, R.id.sleepTimeTextView, "field 'sleepTimeTextView'", TextView.class);
    target.setSleepTimeImageView = b.a(source, R.id.setSleepTimeImageView, "field 'setSleepTimeImageView'", ImageView.class);
    target.soundSpinner = b.a(source, R.id.soundSpinner, "field 'soundSpinner'", Spinner.class);
    target.remindingSpinner = b.a(source, R.id.remindingSpinner, "field 'remindingSpinner'", Spinner.class);
    target.editFastTextView = b.a(source, R.id.editFastTextView, "field 'editFastTextView'", TextView.class);
    target.editSleepTextView = b.a(source, R.id.editSleepTextView, "field 'editSleepTextView'", TextView.class);
    target.locationNotSetTextView = b.a(source, R.id.locationNotSetTextView, "field 'locationNotSetTextView'", TextView.class);
    target.saveButton = b.a(source, R.id.saveButton, "field 'saveButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LocationSettingActivity target = this.target;
    // A second unbind call throws here, because the target reference is cleared below on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, each of these fields is null, so the activity must not use them past this
    // point.
    target.toolbarTitleTextView = null;
    target.sleepTimeTextView = null;
    target.setSleepTimeImageView = null;
    target.soundSpinner = null;
    target.remindingSpinner = null;
    target.editFastTextView = null;
    target.editSleepTextView = null;
    target.locationNotSetTextView = null;
    target.saveButton = null;
  }
}
