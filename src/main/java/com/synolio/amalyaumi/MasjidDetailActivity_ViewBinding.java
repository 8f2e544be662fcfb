/*
 * Connects MasjidDetailActivity's bound fields to views in the given source hierarchy and sends
 * direction-button clicks to getDirection; unbind clears them again. Each view is looked up as
 * required, so a missing id or a view of the wrong type fails at bind time, naming the quoted
 * field. unbind may run only once per binding.
 */
package com.synolio.amalyaumi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.ornolfr.ratingview.RatingView;
import com.riffsys.amalku.R;

public class MasjidDetailActivity_ViewBinding implements Unbinder {
  private MasjidDetailActivity target;

  /**
   * Kept apart from the target's field so unbind can still remove the click listener after that
   * field is nulled.
   */
  private View directionButtonView;

  public MasjidDetailActivity_ViewBinding(final MasjidDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.directionButton, "field 'directionButton' and method 'getDirection'");
    target.directionButton = Utils.castView(view, R.id.directionButton, "field 'directionButton'", Button.class);
    directionButtonView = view;
    // ButterKnife's debouncing listener collapses rapid repeat clicks into one getDirection call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getDirection(v);
      }
    });
    target.photoImageView = Utils.findRequiredViewAsType(source, R.id.photoImageView, "field 'photoImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.ratingView = Utils.findRequiredViewAsType(source, R.id.ratingView, "field 'ratingView'", RatingView.class);
    target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.distanceTextView, "field 'distanceTextView'", TextView.class);
    target.drivingTimeTextView = Utils.findRequiredViewAsType(source, R.id.drivingTimeTextView, "field 'drivingTimeTextView'", TextView.class);
    target.walkingTimeTextView = Utils.findRequiredViewAsType(source, R.id.walkingTimeTextView, "field 'walkingTimeTextView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    MasjidDetailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity so they are not held past unbind.
    target.directionButton = null;
    target.photoImageView = null;
    target.nameTextView = null;
    target.addressTextView = null;
    target.descriptionTextView = null;
    target.ratingView = null;
    target.distanceTextView = null;
    target.drivingTimeTextView = null;
    target.walkingTimeTextView = null;
    target.scrollView = null;

    directionButtonView.setOnClickListener(null);
    directionButtonView = null;
  }
}
