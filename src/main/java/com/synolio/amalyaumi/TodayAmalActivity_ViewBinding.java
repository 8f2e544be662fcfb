/*
 * Binds TodayAmalActivity's list, strip, progress and date views from a layout and sends clicks on
 * the all, done and missed button layouts to showAmals. The constructor assigns each required view
 * to the activity and keeps the three button views here, because the activity holds no field for
 * them. unbind nulls the activity fields and detaches those listeners, and throws if it is called
 * a second time.
 */
package com.synolio.amalyaumi;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.riffsys.amalku.R;

public class TodayAmalActivity_ViewBinding implements Unbinder {
  private TodayAmalActivity target;

  private View allButtonView;

  private View doneButtonView;

  private View missedButtonView;

  public TodayAmalActivity_ViewBinding(final TodayAmalActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The strip views are bound as plain Views, so only their presence is checked, not their type.
    target.allStripView = Utils.findRequiredView(source, R.id.allStripView, "field 'allStripView'");
    target.doneStripView = Utils.findRequiredView(source, R.id.doneStripView, "field 'doneStripView'");
    target.missedStripView = Utils.findRequiredView(source, R.id.missedStripView, "field 'missedStripView'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AnimateHorizontalProgressBar.class);
    target.percentTextView = Utils.findRequiredViewAsType(source, R.id.percentTextView, "field 'percentTextView'", TextView.class);
    target.hijriDateTextView = Utils.findRequiredViewAsType(source, R.id.hijriDateTextView, "field 'hijriDateTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.allButtonLayout, "method 'showAmals'");
    allButtonView = view;
    // Utils.castParam casts the clicked view to LinearLayout for showAmals and throws, naming the
    // quoted methods, if it is not one; all three listeners share showAmals, which tells the
    // buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showAmals((LinearLayout) Utils.castParam(view, "doClick", 0, "showAmals", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.doneButtonLayout, "method 'showAmals'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showAmals((LinearLayout) Utils.castParam(view, "doClick", 0, "showAmals", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.missedButtonLayout, "method 'showAmals'");
    missedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.showAmals((LinearLayout) Utils.castParam(view, "doClick", 0, "showAmals", 0));
      }
    });
  }

  @Override
  public void unbind() {
    TodayAmalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at once with
    // IllegalStateException.
    this.target = null;

    target.recyclerView = null;
    target.allStripView = null;
    target.doneStripView = null;
    target.missedStripView = null;
    target.progressBar = null;
    target.percentTextView = null;
    target.hijriDateTextView = null;

    // The stored button views are needed here because the activity keeps no reference to them.
    allButtonView.setOnClickListener(null);
    allButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    missedButtonView.setOnClickListener(null);
    missedButtonView = null;
  }
}
