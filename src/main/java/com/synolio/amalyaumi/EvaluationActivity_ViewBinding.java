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

/**
 * Fills the view fields of an EvaluationActivity from an inflated layout. Every id below must
 * exist in the layout behind source with the stated view class, and each quoted name must match
 * the target field it fills.
 */
public class EvaluationActivity_ViewBinding implements Unbinder {
  private EvaluationActivity target;

  /**
   * The target is kept in a field. Every field is assigned in this constructor, in declaration
   * order.
   */
  public EvaluationActivity_ViewBinding(EvaluationActivity target, View source) {
    this.target = target;

    // The field sholatLayout is bound from the id sholatlLayout. The spellings differ, so renaming
    // either side must keep the id matching the layout.
    target.sholatLayout = Utils.a(source, R.id.sholatlLayout, "field 'sholatLayout'", LinearLayout.class);
    // These four horizontal bars (overall, wajib, muakkad, nonMuakkad) each pair with one percent
    // text view bound a few lines below.
    target.progressBar = Utils.a(source, R.id.progressBar, "field 'progressBar'", AnimateHorizontalProgressBar.class);
    target.wajibProgressBar = Utils.a(source, R.id.wajibProgressBar, "field 'wajibProgressBar'", AnimateHorizontalProgressBar.class);
    target.muakkadProgressBar = Utils.a(source, R.id.muakkadProgressBar, "field 'muakkadProgressBar'", AnimateHorizontalProgressBar.class);
    target.nonMuakkadProgressBar = Utils.a(source, R.id.nonMuakkadProgressBar, "field 'nonMuakkadProgressBar'", AnimateHorizontalProgressBar.class);
    target.scrollView = Utils.a(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.percentTextView = Utils.a(source, R.id.percentTextView, "field 'percentTextView'", TextView.class);
    target.pointTextView = Utils.a(source, R.id.pointTextView, "field 'pointTextView'", TextView.class);
    target.wajibPercentTextView = Utils.a(source, R.id.wajibPercentTextView, "field 'wajibPercentTextView'", TextView.class);
    target.muakkadPercentTextView = Utils.a(source, R.id.muakkadPercentTextView, "field 'muakkadPercentTextView'", TextView.class);
    target.nonMuakkadPercentTextView = Utils.a(source, R.id.nonMuakkadPercentTextView, "field 'nonMuakkadPercentTextView'", TextView.class);
    target.hijriDateTextView = Utils.a(source, R.id.hijriDateTextView, "field 'hijriDateTextView'", TextView.class);
    target.doneTextView = Utils.a(source, R.id.doneTextView, "field 'doneTextView'", TextView.class);
    target.missedTextView = Utils.a(source, R.id.missedTextView, "field 'missedTextView'", TextView.class);
    // From here on, four cards (shalat40, sedekah, ayyamulBidh, seninKamis) each get the same set
    // of eight views: sub text, icon, point layout, poin text, layout, root layout, circle
    // progress bar and circle button. A new card needs all eight ids in the layout. The "Poin"
    // spelling in the ids and fields must stay as it is.
    target.shalat40SubTextView = Utils.a(source, R.id.shalat40SubTextView, "field 'shalat40SubTextView'", TextView.class);
    target.sedekahSubTextView = Utils.a(source, R.id.sedekahSubTextView, "field 'sedekahSubTextView'", TextView.class);
    target.ayyamulBidhSubTextView = Utils.a(source, R.id.ayyamulBidhSubTextView, "field 'ayyamulBidhSubTextView'", TextView.class);
    target.seninKamisSubTextView = Utils.a(source, R.id.seninKamisSubTextView, "field 'seninKamisSubTextView'", TextView.class);
    target.shalat40IconImageView = Utils.a(source, R.id.shalat40IconImageView, "field 'shalat40IconImageView'", ImageView.class);
    target.sedekahIconImageView = Utils.a(source, R.id.sedekahIconImageView, "field 'sedekahIconImageView'", ImageView.class);
    target.ayyamulBidhIconImageView = Utils.a(source, R.id.ayyamulBidhIconImageView, "field 'ayyamulBidhIconImageView'", ImageView.class);
    target.seninKamisIconImageView = Utils.a(source, R.id.seninKamisIconImageView, "field 'seninKamisIconImageView'", ImageView.class);
    target.shalat40PointLayout = Utils.a(source, R.id.shalat40PointLayout, "field 'shalat40PointLayout'", LinearLayout.class);
    target.sedekahPointLayout = Utils.a(source, R.id.sedekahPointLayout, "field 'sedekahPointLayout'", LinearLayout.class);
    target.ayyamulBidhPointLayout = Utils.a(source, R.id.ayyamulBidhPointLayout, "field 'ayyamulBidhPointLayout'", LinearLayout.class);
    target.seninKamisPointLayout = Utils.a(source, R.id.seninKamisPointLayout, "field 'seninKamisPointLayout'", LinearLayout.class);
    target.shalat40PoinTextView = Utils.a(source, R.id.shalat40PoinTextView, "field 'shalat40PoinTextView'", TextView.class);
    target.sedekahPoinTextView = Utils.a(source, R.id.sedekahPoinTextView, "field 'sedekahPoinTextView'", TextView.class);
    target.ayyamulBidhPoinTextView = Utils.a(source, R.id.ayyamulBidhPoinTextView, "field 'ayyamulBidhPoinTextView'", TextView.class);
    target.seninKamisPoinTextView = Utils.a(source, R.id.seninKamisPoinTextView, "field 'seninKamisPoinTextView'", TextView.class);
    target.shalat40Layout = Utils.a(source, R.id.shalat40Layout, "field 'shalat40Layout'", LinearLayout.class);
    target.sedekahLayout = Utils.a(source, R.id.sedekahLayout, "field 'sedekahLayout'", LinearLayout.class);
    target.ayyamulBidhLayout = Utils.a(source, R.id.ayyamulBidhLayout, "field 'ayyamulBidhLayout'", LinearLayout.class);
    target.seninKamisLayout = Utils.a(source, R.id.seninKamisLayout, "field 'seninKamisLayout'", LinearLayout.class);
    target.shalat40RootLayout = Utils.a(source, R.id.shalat40RootLayout, "field 'shalat40RootLayout'", LinearLayout.class);
    target.sedekahRootLayout = Utils.a(source, R.id.sedekahRootLayout, "field 'sedekahRootLayout'", LinearLayout.class);
    target.ayyamulBidhRootLayout = Utils.a(source, R.id.ayyamulBidhRootLayout, "field 'ayyamulBidhRootLayout'", LinearLayout.class);
    target.seninKamisRootLayout = Utils.a(source, R.id.seninKamisRootLayout, "field 'seninKamisRootLayout'", LinearLayout.class);
    // These are CircleProgressBar, not the horizontal bar type used above, so the layout must
    // declare that class for these ids.
    target.shalat40ProgressBar = Utils.a(source, R.id.shalat40ProgressBar, "field 'shalat40ProgressBar'", CircleProgressBar.class);
    target.sedekahProgressBar = Utils.a(source, R.id.sedekahProgressBar, "field 'sedekahProgressBar'", CircleProgressBar.class);
    target.ayyamulBidhProgressBar = Utils.a(source, R.id.ayyamulBidhProgressBar, "field 'ayyamulBidhProgressBar'", CircleProgressBar.class);
    target.seninKamisProgressBar = Utils.a(source, R.id.seninKamisProgressBar, "field 'seninKamisProgressBar'", CircleProgressBar.class);
    // The circle buttons are bound as ImageView, so the layout views only need to be ImageView or
    // a subclass.
    target.shalat40CircleButton = Utils.a(source, R.id.shalat40CircleButton, "field 'shalat40CircleButton'", ImageView.class);
    target.sedekahCircleButton = Utils.a(source, R.id.sedekahCircleButton, "field 'sedekahCircleButton'", ImageView.class);
    target.ayyamulBidhCircleButton = Utils.a(source, R.id.ayyamulBidhCircleButton, "field 'ayyamulBidhCircleButton'", ImageView.class);
    target.seninKamisCircleButton = Utils.a(source, R.id.seninKamisCircleButton, "field 'seninKamisCircleButton'", ImageView.class);
  }
}
