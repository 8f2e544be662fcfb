/*
 * Binds views from an inflated layout into fields of EvaluationActivity and releases them again.
 * The constructor looks up each view by its resource id under source, casts it to the field's
 * declared type and writes it straight into the activity's field. unbind nulls those same fields
 * and drops the activity reference, so it can run only once per instance; a second call throws. It
 * implements Butter Knife's Unbinder, so a caller can keep the returned object and release every
 * bound view with one call.
 */
package com.synolio.amalyaumi;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.riffsys.amalku.R;

public class EvaluationActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bindings are live and doubles as the bound flag: it is non-null from
   * construction until unbind clears it.
   */
  private EvaluationActivity target;

  /**
   * The source view must already contain the whole layout. Utils.findRequiredViewAsType raises an
   * exception naming the quoted field when an id is absent or its view has another type, so a
   * layout change surfaces here rather than as a later null.
   */
  public EvaluationActivity_ViewBinding(EvaluationActivity target, View source) {
    this.target = target;

    // The resource id is sholatlLayout while the field is sholatLayout; renaming either side means
    // editing this lookup by hand.
    target.sholatLayout = Utils.findRequiredViewAsType(source, R.id.sholatlLayout, "field 'sholatLayout'", LinearLayout.class);
    // The overall bar and the three category bars below share the AnimateHorizontalProgressBar
    // type. Each is paired with a percent text view a few lines down.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", AnimateHorizontalProgressBar.class);
    target.wajibProgressBar = Utils.findRequiredViewAsType(source, R.id.wajibProgressBar, "field 'wajibProgressBar'", AnimateHorizontalProgressBar.class);
    target.muakkadProgressBar = Utils.findRequiredViewAsType(source, R.id.muakkadProgressBar, "field 'muakkadProgressBar'", AnimateHorizontalProgressBar.class);
    target.nonMuakkadProgressBar = Utils.findRequiredViewAsType(source, R.id.nonMuakkadProgressBar, "field 'nonMuakkadProgressBar'", AnimateHorizontalProgressBar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.percentTextView = Utils.findRequiredViewAsType(source, R.id.percentTextView, "field 'percentTextView'", TextView.class);
    target.pointTextView = Utils.findRequiredViewAsType(source, R.id.pointTextView, "field 'pointTextView'", TextView.class);
    target.wajibPercentTextView = Utils.findRequiredViewAsType(source, R.id.wajibPercentTextView, "field 'wajibPercentTextView'", TextView.class);
    target.muakkadPercentTextView = Utils.findRequiredViewAsType(source, R.id.muakkadPercentTextView, "field 'muakkadPercentTextView'", TextView.class);
    target.nonMuakkadPercentTextView = Utils.findRequiredViewAsType(source, R.id.nonMuakkadPercentTextView, "field 'nonMuakkadPercentTextView'", TextView.class);
    target.hijriDateTextView = Utils.findRequiredViewAsType(source, R.id.hijriDateTextView, "field 'hijriDateTextView'", TextView.class);
    target.doneTextView = Utils.findRequiredViewAsType(source, R.id.doneTextView, "field 'doneTextView'", TextView.class);
    target.missedTextView = Utils.findRequiredViewAsType(source, R.id.missedTextView, "field 'missedTextView'", TextView.class);
    // From here, four parallel groups (shalat40, sedekah, ayyamulBidh, seninKamis) each get eight
    // views of the same roles. Adding a group means a line in every block here and a matching null
    // in unbind.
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
    // These ids say "Poin" and are distinct from the "PointLayout" ids just above; both spellings
    // must exist in the layout.
    target.shalat40PoinTextView = Utils.findRequiredViewAsType(source, R.id.shalat40PoinTextView, "field 'shalat40PoinTextView'", TextView.class);
    target.sedekahPoinTextView = Utils.findRequiredViewAsType(source, R.id.sedekahPoinTextView, "field 'sedekahPoinTextView'", TextView.class);
    target.ayyamulBidhPoinTextView = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhPoinTextView, "field 'ayyamulBidhPoinTextView'", TextView.class);
    target.seninKamisPoinTextView = Utils.findRequiredViewAsType(source, R.id.seninKamisPoinTextView, "field 'seninKamisPoinTextView'", TextView.class);
    target.shalat40Layout = Utils.findRequiredViewAsType(source, R.id.shalat40Layout, "field 'shalat40Layout'", LinearLayout.class);
    target.sedekahLayout = Utils.findRequiredViewAsType(source, R.id.sedekahLayout, "field 'sedekahLayout'", LinearLayout.class);
    target.ayyamulBidhLayout = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhLayout, "field 'ayyamulBidhLayout'", LinearLayout.class);
    target.seninKamisLayout = Utils.findRequiredViewAsType(source, R.id.seninKamisLayout, "field 'seninKamisLayout'", LinearLayout.class);
    target.shalat40RootLayout = Utils.findRequiredViewAsType(source, R.id.shalat40RootLayout, "field 'shalat40RootLayout'", LinearLayout.class);
    target.sedekahRootLayout = Utils.findRequiredViewAsType(source, R.id.sedekahRootLayout, "field 'sedekahRootLayout'", LinearLayout.class);
    target.ayyamulBidhRootLayout = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhRootLayout, "field 'ayyamulBidhRootLayout'", LinearLayout.class);
    target.seninKamisRootLayout = Utils.findRequiredViewAsType(source, R.id.seninKamisRootLayout, "field 'seninKamisRootLayout'", LinearLayout.class);
    // These four use CircleProgressBar rather than the horizontal bar type used for the summary
    // bars.
    target.shalat40ProgressBar = Utils.findRequiredViewAsType(source, R.id.shalat40ProgressBar, "field 'shalat40ProgressBar'", CircleProgressBar.class);
    target.sedekahProgressBar = Utils.findRequiredViewAsType(source, R.id.sedekahProgressBar, "field 'sedekahProgressBar'", CircleProgressBar.class);
    target.ayyamulBidhProgressBar = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhProgressBar, "field 'ayyamulBidhProgressBar'", CircleProgressBar.class);
    target.seninKamisProgressBar = Utils.findRequiredViewAsType(source, R.id.seninKamisProgressBar, "field 'seninKamisProgressBar'", CircleProgressBar.class);
    // The circle buttons are bound only as ImageViews; no click handler is attached here.
    target.shalat40CircleButton = Utils.findRequiredViewAsType(source, R.id.shalat40CircleButton, "field 'shalat40CircleButton'", ImageView.class);
    target.sedekahCircleButton = Utils.findRequiredViewAsType(source, R.id.sedekahCircleButton, "field 'sedekahCircleButton'", ImageView.class);
    target.ayyamulBidhCircleButton = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhCircleButton, "field 'ayyamulBidhCircleButton'", ImageView.class);
    target.seninKamisCircleButton = Utils.findRequiredViewAsType(source, R.id.seninKamisCircleButton, "field 'seninKamisCircleButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The activity is copied to a local and the field is nulled before any views are cleared, so a
    // repeated call sees null and throws instead of silently succeeding.
    EvaluationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the fields set in the constructor, in the same order, so the activity keeps
    // no view references after unbinding. Keep both lists in step when adding or removing a
    // binding.
    target.sholatLayout = null;
    target.progressBar = null;
    target.wajibProgressBar = null;
    target.muakkadProgressBar = null;
    target.nonMuakkadProgressBar = null;
    target.scrollView = null;
    target.percentTextView = null;
    target.pointTextView = null;
    target.wajibPercentTextView = null;
    target.muakkadPercentTextView = null;
    target.nonMuakkadPercentTextView = null;
    target.hijriDateTextView = null;
    target.doneTextView = null;
    target.missedTextView = null;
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
    target.sedekahLayout = null;
    target.ayyamulBidhLayout = null;
    target.seninKamisLayout = null;
    target.shalat40RootLayout = null;
    target.sedekahRootLayout = null;
    target.ayyamulBidhRootLayout = null;
    target.seninKamisRootLayout = null;
    target.shalat40ProgressBar = null;
    target.sedekahProgressBar = null;
    target.ayyamulBidhProgressBar = null;
    target.seninKamisProgressBar = null;
    target.shalat40CircleButton = null;
    target.sedekahCircleButton = null;
    target.ayyamulBidhCircleButton = null;
    target.seninKamisCircleButton = null;
  }
}
