/*
 * Binds the location settings screen's widgets to the activity's fields from a layout view, and
 * later drops them. The constructor looks up each widget by resource id and casts it to its
 * field's type. unbind nulls every one of those fields and may run only once per binding.
 */
package com.synolio.amalyaumi;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.riffsys.amalku.R;

public class LocationSettingActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity; null after unbind, marking this binding as spent.
   */
  private LocationSettingActivity target;

  public LocationSettingActivity_ViewBinding(LocationSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, so
    // the layout must hold all nine views.
    target.toolbarTitleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitleTextView'", TextView.class);
    target.sleepTimeTextView = Utils.findRequiredViewAsType(source, R.id.sleepTimeTextView, "field 'sleepTimeTextView'", TextView.class);
    target.setSleepTimeImageView = Utils.findRequiredViewAsType(source, R.id.setSleepTimeImageView, "field 'setSleepTimeImageView'", ImageView.class);
    target.soundSpinner = Utils.findRequiredViewAsType(source, R.id.soundSpinner, "field 'soundSpinner'", Spinner.class);
    target.remindingSpinner = Utils.findRequiredViewAsType(source, R.id.remindingSpinner, "field 'remindingSpinner'", Spinner.class);
    target.editFastTextView = Utils.findRequiredViewAsType(source, R.id.editFastTextView, "field 'editFastTextView'", TextView.class);
    target.editSleepTextView = Utils.findRequiredViewAsType(source, R.id.editSleepTextView, "field 'editSleepTextView'", TextView.class);
    target.locationNotSetTextView = Utils.findRequiredViewAsType(source, R.id.locationNotSetTextView, "field 'locationNotSetTextView'", TextView.class);
    // The save control is bound as a LinearLayout, not a Button.
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LocationSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any repeat call fail at the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to the widgets, so the activity must not
    // use them after unbind.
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
