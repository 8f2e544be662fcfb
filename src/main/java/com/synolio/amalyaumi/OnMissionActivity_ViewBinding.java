/*
 * Connects an OnMissionActivity to the views of a layout. The constructor looks up each view by id
 * in source, casts it, and stores it in a field of the activity. It also wires ten clickable views
 * to the activity's goToArbainDetail method. unbind reverses both steps: it clears the 27 view
 * fields on the activity and removes the ten click listeners. The constructor must finish before
 * the activity reads a bound field, and unbind may run only once per binding.
 */
package com.synolio.amalyaumi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.riffsys.amalku.R;

public class OnMissionActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; a null value marks this binding as already
   * cleared.
   */
  private OnMissionActivity target;

  /**
   * Each view field holds a clickable view, kept only so unbind can remove its click listener.
   */
  private View shalat40LayoutView;

  private View seninKamisLayoutView;

  private View sedekahProgressBarView;

  private View shalat40PlusButtonView;

  private View sedekahPlusButtonView;

  private View ayyamulBidhPlusButtonView;

  private View seninKamisPlusButtonView;

  private View amalSuggestButtonView;

  private View sedekahLayoutView;

  private View ayyamulBidhLayoutView;

  /**
   * source is the view tree searched for every id. Each lookup is required, so a missing id or a
   * view of another class makes the Utils call throw with the description string. Fields assigned
   * before that point stay set on the activity.
   */
  public OnMissionActivity_ViewBinding(final OnMissionActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once, cast into the activity field where
    // one exists, kept in a listener field here and then given its listener.
    View view;
    // These sixteen views are display-only: each is found and cast in a single step, with no
    // listener.
    target.shalat40SubTextView = Utils.findRequiredViewAsType(source, R.id.shalat40SubTextView, "field 'shalat40SubTextView'", TextView.class);
    target.sedekahSubTextView = Utils.findRequiredViewAsType(source, R.id.sedekahSubTextView, "field 'sedekahSubTextView'", TextView.class);
    target.ayyamulBidhSubTextView = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhSubTextView, "field 'ayyamulBidhSubTextView'", TextView.class);
    target.seninKamisSubTextView = Utils.findRequiredViewAsType(source, R.id.seninKamisSubTextView, "field 'seninKamisSubTextView'", TextView.class);
    target.shalat40IconImageView = Utils.findRequiredViewAsType(source, R.id.shalat40IconImageView, "field 'shalat40IconImageView'", ImageView.class);
    target.sedekahIconImageView = Utils.findRequiredViewAsType(source, R.id.sedekahIconImageView, "field 'sedekahIconImageView'", ImageView.class);
    target.ayyamulBidhIconImageView = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhIconImageView, "field 'ayyamulBidhIconImageView'", ImageView.class);
    target.seninKamisIconImageView = Utils.findRequiredViewAsType(source, R.id.seninKamisIconImageView, "field 'seninKamisIconImageView'", ImageView.class);
    target.shalat40PointLayout = Utils.findRequiredViewAsType(source, R.id.shalat40PointLayout, "field 'shalat40PointLayout'", LinearLayout.class);
    target.sedekahPointLayout = Utils.findRequiredViewAsType(source, R.id.sedekahPointLayout, "field 'sedekahPointLayout'", LinearLayout.class);
    target.ayyamulBidhPointLayout = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhPointLayout, "field 'ayyamulBidhPointLayout'", LinearLayout.class);
    target.seninKamisPointLayout = Utils.findRequiredViewAsType(source, R.id.seninKamisPointLayout, "field 'seninKamisPointLayout'", LinearLayout.class);
    target.shalat40PoinTextView = Utils.findRequiredViewAsType(source, R.id.shalat40PoinTextView, "field 'shalat40PoinTextView'", TextView.class);
    target.sedekahPoinTextView = Utils.findRequiredViewAsType(source, R.id.sedekahPoinTextView, "field 'sedekahPoinTextView'", TextView.class);
    target.ayyamulBidhPoinTextView = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhPoinTextView, "field 'ayyamulBidhPoinTextView'", TextView.class);
    target.seninKamisPoinTextView = Utils.findRequiredViewAsType(source, R.id.seninKamisPoinTextView, "field 'seninKamisPoinTextView'", TextView.class);
    // The description names both the field and the method, so a missing view reports both in the
    // exception.
    view = Utils.findRequiredView(source, R.id.shalat40Layout, "field 'shalat40Layout' and method 'goToArbainDetail'");
    target.shalat40Layout = Utils.castView(view, R.id.shalat40Layout, "field 'shalat40Layout'", LinearLayout.class);
    this.shalat40LayoutView = view;
    // After one click, DebouncingOnClickListener ignores further clicks on any debounced listener
    // until the main thread runs its re-enable post, so a fast double tap calls goToArbainDetail
    // once. The anonymous listener captures the final target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls this same method with the clicked view, so the activity has
        // to tell the sections apart by the view it receives.
        target.goToArbainDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.seninKamisLayout, "field 'seninKamisLayout' and method 'goToArbainDetail'");
    target.seninKamisLayout = Utils.castView(view, R.id.seninKamisLayout, "field 'seninKamisLayout'", LinearLayout.class);
    this.seninKamisLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
    // Only the sedekah progress bar is clickable; the other three progress bars are bound as plain
    // fields.
    target.shalat40ProgressBar = Utils.findRequiredViewAsType(source, R.id.shalat40ProgressBar, "field 'shalat40ProgressBar'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.sedekahProgressBar, "field 'sedekahProgressBar' and method 'goToArbainDetail'");
    target.sedekahProgressBar = Utils.castView(view, R.id.sedekahProgressBar, "field 'sedekahProgressBar'", CircleProgressBar.class);
    this.sedekahProgressBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
    target.ayyamulBidhProgressBar = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhProgressBar, "field 'ayyamulBidhProgressBar'", CircleProgressBar.class);
    target.seninKamisProgressBar = Utils.findRequiredViewAsType(source, R.id.seninKamisProgressBar, "field 'seninKamisProgressBar'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.shalat40PlusButton, "field 'shalat40PlusButton' and method 'goToArbainDetail'");
    target.shalat40PlusButton = Utils.castView(view, R.id.shalat40PlusButton, "field 'shalat40PlusButton'", ImageView.class);
    this.shalat40PlusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sedekahPlusButton, "field 'sedekahPlusButton' and method 'goToArbainDetail'");
    target.sedekahPlusButton = Utils.castView(view, R.id.sedekahPlusButton, "field 'sedekahPlusButton'", ImageView.class);
    this.sedekahPlusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ayyamulBidhPlusButton, "field 'ayyamulBidhPlusButton' and method 'goToArbainDetail'");
    target.ayyamulBidhPlusButton = Utils.castView(view, R.id.ayyamulBidhPlusButton, "field 'ayyamulBidhPlusButton'", ImageView.class);
    this.ayyamulBidhPlusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.seninKamisPlusButton, "field 'seninKamisPlusButton' and method 'goToArbainDetail'");
    target.seninKamisPlusButton = Utils.castView(view, R.id.seninKamisPlusButton, "field 'seninKamisPlusButton'", ImageView.class);
    this.seninKamisPlusButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.amalSuggestButton, "field 'amalSuggestButton' and method 'goToArbainDetail'");
    target.amalSuggestButton = Utils.castView(view, R.id.amalSuggestButton, "field 'amalSuggestButton'", Button.class);
    this.amalSuggestButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
    // sedekahLayout and ayyamulBidhLayout have no field on the activity. They are looked up only
    // so their clicks reach goToArbainDetail, and the view is kept here so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.sedekahLayout, "method 'goToArbainDetail'");
    this.sedekahLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ayyamulBidhLayout, "method 'goToArbainDetail'");
    this.ayyamulBidhLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToArbainDetail(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OnMissionActivity target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before anything else, so this binding counts as cleared from this point on.
    this.target = null;

    // Nulling these leaves the activity holding no reference to any view of the bound layout.
    target.shalat40SubTextView = null;
    target.sedekahSubTextView = null;
    target.ayyamulBidhSubTextView = null;
    target.seninKamisSubTextView = null;
    target.shalat40IconImageView = null;
    target.sedekahIconImageView = null;
    target.ayyamulBidhIconImageView = null;
    target.seninKamisIconImageView = null;
    target.shalat40PointLayout = null;
    target.sedekahPointLayout = null;
    target.ayyamulBidhPointLayout = null;
    target.seninKamisPointLayout = null;
    target.shalat40PoinTextView = null;
    target.sedekahPoinTextView = null;
    target.ayyamulBidhPoinTextView = null;
    target.seninKamisPoinTextView = null;
    target.shalat40Layout = null;
    target.seninKamisLayout = null;
    target.shalat40ProgressBar = null;
    target.sedekahProgressBar = null;
    target.ayyamulBidhProgressBar = null;
    target.seninKamisProgressBar = null;
    target.shalat40PlusButton = null;
    target.sedekahPlusButton = null;
    target.ayyamulBidhPlusButton = null;
    target.seninKamisPlusButton = null;
    target.amalSuggestButton = null;

    // Each listener still reaches the activity through its captured target, so the listener is
    // removed from its view as well as the field being cleared. The views detached here must match
    // the ten given listeners in the constructor.
    this.shalat40LayoutView.setOnClickListener(null);
    this.shalat40LayoutView = null;
    this.seninKamisLayoutView.setOnClickListener(null);
    this.seninKamisLayoutView = null;
    this.sedekahProgressBarView.setOnClickListener(null);
    this.sedekahProgressBarView = null;
    this.shalat40PlusButtonView.setOnClickListener(null);
    this.shalat40PlusButtonView = null;
    this.sedekahPlusButtonView.setOnClickListener(null);
    this.sedekahPlusButtonView = null;
    this.ayyamulBidhPlusButtonView.setOnClickListener(null);
    this.ayyamulBidhPlusButtonView = null;
    this.seninKamisPlusButtonView.setOnClickListener(null);
    this.seninKamisPlusButtonView = null;
    this.amalSuggestButtonView.setOnClickListener(null);
    this.amalSuggestButtonView = null;
    this.sedekahLayoutView.setOnClickListener(null);
    this.sedekahLayoutView = null;
    this.ayyamulBidhLayoutView.setOnClickListener(null);
    this.ayyamulBidhLayoutView = null;
  }
}
