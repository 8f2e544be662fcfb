/*
 * Connects StatActivity's fields to the views of an inflated layout and sends clicks on four of
 * those views to the activity's onClick. The constructor looks up each view by id in the source
 * view, casts it to the field's type and assigns it to the target. For the switch image and the
 * three period text views it also keeps the view in a field here and attaches a debouncing click
 * listener. unbind reverses this by nulling every target field and detaching those four listeners,
 * and it may run only once per binding.
 */
package com.synolio.amalyaumi;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.github.mikephil.charting.charts.LineChart;
import com.synolio.amalyaumi.customview.CustomCalendarView;
import com.riffsys.amalku.R;

public class StatActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private StatActivity target;

  /**
   * The view behind viewSwitchImageView, kept only so unbind can remove its click listener; the
   * next three fields do the same for the harian, bulanan and tahunan text views.
   */
  private View viewSwitchView;

  private View harianView;

  private View bulananView;

  private View tahunanView;

  public StatActivity_ViewBinding(final StatActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.chartLayout = Utils.findRequiredViewAsType(source, R.id.chartLayout, "field 'chartLayout'", LinearLayout.class);
    View view;
    // Looked up as a plain View first because the same reference is used both for the cast field
    // and for the listener below.
    view = Utils.findRequiredView(source, R.id.viewSwitchImageView, "field 'viewSwitchImageView' and method 'onClick'");
    target.viewSwitchImageView = Utils.castView(view, R.id.viewSwitchImageView, "field 'viewSwitchImageView'", ImageView.class);
    viewSwitchView = view;
    // ButterKnife's debouncing listener filters out rapid repeat clicks before calling doClick;
    // all four clickable views share target.onClick, and the activity tells them apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CustomCalendarView.class);
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChart.class);
    view = Utils.findRequiredView(source, R.id.harianTextView, "field 'harianTextView' and method 'onClick'");
    target.harianTextView = Utils.castView(view, R.id.harianTextView, "field 'harianTextView'", TextView.class);
    harianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.bulananTextView, "field 'bulananTextView' and method 'onClick'");
    target.bulananTextView = Utils.castView(view, R.id.bulananTextView, "field 'bulananTextView'", TextView.class);
    bulananView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tahunanTextView, "field 'tahunanTextView' and method 'onClick'");
    target.tahunanTextView = Utils.castView(view, R.id.tahunanTextView, "field 'tahunanTextView'", TextView.class);
    tahunanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.wajibPointsTextView = Utils.findRequiredViewAsType(source, R.id.wajibPointsTextView, "field 'wajibPointsTextView'", TextView.class);
    target.sunnahPointsTextView = Utils.findRequiredViewAsType(source, R.id.sunnahPointsTextView, "field 'sunnahPointsTextView'", TextView.class);
    target.missionPointsTextView = Utils.findRequiredViewAsType(source, R.id.missionPointsTextView, "field 'missionPointsTextView'", TextView.class);
    target.wajibProgressBar = Utils.findRequiredViewAsType(source, R.id.wajibProgressBar, "field 'wajibProgressBar'", CircleProgressBar.class);
    target.sunnahProgressBar = Utils.findRequiredViewAsType(source, R.id.sunnahProgressBar, "field 'sunnahProgressBar'", CircleProgressBar.class);
    target.missionProgressBar = Utils.findRequiredViewAsType(source, R.id.missionProgressBar, "field 'missionProgressBar'", CircleProgressBar.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared before anything else, so a repeated call finds
    // null and throws IllegalStateException instead of touching a released activity.
    StatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.chartLayout = null;
    target.viewSwitchImageView = null;
    target.calendarView = null;
    target.chart = null;
    target.harianTextView = null;
    target.bulananTextView = null;
    target.tahunanTextView = null;
    target.wajibPointsTextView = null;
    target.sunnahPointsTextView = null;
    target.missionPointsTextView = null;
    target.wajibProgressBar = null;
    target.sunnahProgressBar = null;
    target.missionProgressBar = null;

    // Listeners are removed through the views stored here, not through the activity's fields,
    // because those fields were nulled above.
    viewSwitchView.setOnClickListener(null);
    viewSwitchView = null;
    harianView.setOnClickListener(null);
    harianView = null;
    bulananView.setOnClickListener(null);
    bulananView = null;
    tahunanView.setOnClickListener(null);
    tahunanView = null;
  }
}
