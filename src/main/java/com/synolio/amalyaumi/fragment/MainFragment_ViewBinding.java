/*
 * Wires a MainFragment to the views of its inflated layout with ButterKnife: the constructor looks
 * up each required view by id, casts it, and stores it in a fragment field, and unbind later
 * undoes all of it. Nine of those views also get a debounced click listener that forwards to the
 * fragment's goToArbainDetail method. The binding keeps its own copy of those nine views so that
 * unbind can detach their listeners after it has nulled the fragment's fields. The constructor
 * must run once against a view tree that contains every id, and unbind may be called at most once.
 */
package com.synolio.amalyaumi.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.riffsys.amalku.R;

/**
 * Holds the fragment being bound plus the nine clickable views; fields that only receive a view,
 * with no listener, are written straight into the target and not kept here.
 */
public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    private MainFragment target;

    /**
     * One slot per view that has a click listener, so unbind can reach it even though the matching
     * fragment field has been set to null by then.
     */
    private View shalat40LayoutView;
    private View sedekahLayoutView;
    private View ayyamulBidhLayoutView;
    private View seninKamisLayoutView;

    /**
     * The only progress bar kept here, because it is the only one of the four given a click
     * listener.
     */
    private View sedekahProgressBarView;

    /**
     * Each circle button also opens the detail through goToArbainDetail, as its layout row does.
     */
    private View shalat40CircleButtonView;
    private View sedekahCircleButtonView;
    private View ayyamulBidhCircleButtonView;
    private View seninKamisCircleButtonView;

    /**
     * Every lookup in this constructor is on a required id, so if the layout lacks any of them, or
     * holds it as another view type, ButterKnife throws IllegalStateException naming the quoted
     * field, and the fragment is left partly bound.
     */
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType searches the source tree by id and casts in one step, using the
        // quoted description only for the error message.
        target.pointAmalanTextView = Utils.findRequiredViewAsType(source, R.id.pointAmalanTextView, "field 'pointAmalanTextView'", TextView.class);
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

        // For views with a listener the lookup and the cast are split, so the raw View can be kept
        // for unbind; its message names both the field and the method it feeds.
        View shalat40Layout = Utils.findRequiredView(source, R.id.shalat40Layout, "field 'shalat40Layout' and method 'goToArbainDetail'");
        target.shalat40Layout = Utils.castView(shalat40Layout, R.id.shalat40Layout, "field 'shalat40Layout'", LinearLayout.class);
        shalat40LayoutView = shalat40Layout;
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // being handled, so a quick double tap calls goToArbainDetail once.
        shalat40Layout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The tapped view is passed on as is, and all nine listeners call this same
                // method, so the fragment must tell them apart by the view, for example by its id.
                target.goToArbainDetail(view);
            }
        });

        View sedekahLayout = Utils.findRequiredView(source, R.id.sedekahLayout, "field 'sedekahLayout' and method 'goToArbainDetail'");
        target.sedekahLayout = Utils.castView(sedekahLayout, R.id.sedekahLayout, "field 'sedekahLayout'", LinearLayout.class);
        sedekahLayoutView = sedekahLayout;
        // Same pattern as the shalat40 layout: find, cast into the fragment field, keep the raw
        // view, attach the forwarding listener.
        sedekahLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToArbainDetail(view);
            }
        });

        View ayyamulBidhLayout = Utils.findRequiredView(source, R.id.ayyamulBidhLayout, "field 'ayyamulBidhLayout' and method 'goToArbainDetail'");
        target.ayyamulBidhLayout = Utils.castView(ayyamulBidhLayout, R.id.ayyamulBidhLayout, "field 'ayyamulBidhLayout'", LinearLayout.class);
        ayyamulBidhLayoutView = ayyamulBidhLayout;
        ayyamulBidhLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToArbainDetail(view);
            }
        });

        View seninKamisLayout = Utils.findRequiredView(source, R.id.seninKamisLayout, "field 'seninKamisLayout' and method 'goToArbainDetail'");
        target.seninKamisLayout = Utils.castView(seninKamisLayout, R.id.seninKamisLayout, "field 'seninKamisLayout'", LinearLayout.class);
        seninKamisLayoutView = seninKamisLayout;
        seninKamisLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToArbainDetail(view);
            }
        });

        // Root layouts are bound for the fragment to use but take no clicks.
        target.shalat40RootLayout = Utils.findRequiredViewAsType(source, R.id.shalat40RootLayout, "field 'shalat40RootLayout'", LinearLayout.class);
        target.sedekahRootLayout = Utils.findRequiredViewAsType(source, R.id.sedekahRootLayout, "field 'sedekahRootLayout'", LinearLayout.class);
        target.ayyamulBidhRootLayout = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhRootLayout, "field 'ayyamulBidhRootLayout'", LinearLayout.class);
        target.seninKamisRootLayout = Utils.findRequiredViewAsType(source, R.id.seninKamisRootLayout, "field 'seninKamisRootLayout'", LinearLayout.class);

        // Unlike the sedekah bar below, this progress bar has no listener, so taps on it do
        // nothing here.
        target.shalat40ProgressBar = Utils.findRequiredViewAsType(source, R.id.shalat40ProgressBar, "field 'shalat40ProgressBar'", CircleProgressBar.class);

        // The sedekah progress bar is clickable as well, giving that row one more way into
        // goToArbainDetail than the other three rows have.
        View sedekahProgressBar = Utils.findRequiredView(source, R.id.sedekahProgressBar, "field 'sedekahProgressBar' and method 'goToArbainDetail'");
        target.sedekahProgressBar = Utils.castView(sedekahProgressBar, R.id.sedekahProgressBar, "field 'sedekahProgressBar'", CircleProgressBar.class);
        sedekahProgressBarView = sedekahProgressBar;
        sedekahProgressBar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToArbainDetail(view);
            }
        });

        // These two bars, like the shalat40 bar, are plain fields without a listener.
        target.ayyamulBidhProgressBar = Utils.findRequiredViewAsType(source, R.id.ayyamulBidhProgressBar, "field 'ayyamulBidhProgressBar'", CircleProgressBar.class);
        target.seninKamisProgressBar = Utils.findRequiredViewAsType(source, R.id.seninKamisProgressBar, "field 'seninKamisProgressBar'", CircleProgressBar.class);

        // The four circle buttons follow the same find, cast, keep and listen steps as the four
        // row layouts, each sending taps to goToArbainDetail.
        View shalat40CircleButton = Utils.findRequiredView(source, R.id.shalat40CircleButton, "field 'shalat40CircleButton' and method 'goToArbainDetail'");
        target.shalat40CircleButton = Utils.castView(shalat40CircleButton, R.id.shalat40CircleButton, "field 'shalat40CircleButton'", ImageView.class);
        shalat40CircleButtonView = shalat40CircleButton;
        shalat40CircleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToArbainDetail(view);
            }
        });

        View sedekahCircleButton = Utils.findRequiredView(source, R.id.sedekahCircleButton, "field 'sedekahCircleButton' and method 'goToArbainDetail'");
        target.sedekahCircleButton = Utils.castView(sedekahCircleButton, R.id.sedekahCircleButton, "field 'sedekahCircleButton'", ImageView.class);
        sedekahCircleButtonView = sedekahCircleButton;
        sedekahCircleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToArbainDetail(view);
            }
        });

        View ayyamulBidhCircleButton = Utils.findRequiredView(source, R.id.ayyamulBidhCircleButton, "field 'ayyamulBidhCircleButton' and method 'goToArbainDetail'");
        target.ayyamulBidhCircleButton = Utils.castView(ayyamulBidhCircleButton, R.id.ayyamulBidhCircleButton, "field 'ayyamulBidhCircleButton'", ImageView.class);
        ayyamulBidhCircleButtonView = ayyamulBidhCircleButton;
        ayyamulBidhCircleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToArbainDetail(view);
            }
        });

        View seninKamisCircleButton = Utils.findRequiredView(source, R.id.seninKamisCircleButton, "field 'seninKamisCircleButton' and method 'goToArbainDetail'");
        target.seninKamisCircleButton = Utils.castView(seninKamisCircleButton, R.id.seninKamisCircleButton, "field 'seninKamisCircleButton'", ImageView.class);
        seninKamisCircleButtonView = seninKamisCircleButton;
        seninKamisCircleButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToArbainDetail(view);
            }
        });

    }

    /**
     * Releases the fragment's view references and detaches every listener this binding attached; a
     * second call throws instead of doing nothing.
     */
    @Override
    public void unbind() {
        // The field is copied to a local because it is cleared before the fragment's fields are
        // nulled through the local.
        MainFragment target = this.target;
        // Catches a repeated unbind, which would otherwise fail on the view slots already set to
        // null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each bound field keeps the fragment from holding views of a layout that is being
        // torn down.
        target.pointAmalanTextView = null;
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

        // Each listener holds the fragment through its captured target, so clearing them stops the
        // views from calling or keeping alive a fragment that is no longer bound; the kept views
        // are needed here because the fragment's fields are already null.
        shalat40LayoutView.setOnClickListener(null);
        shalat40LayoutView = null;
        sedekahLayoutView.setOnClickListener(null);
        sedekahLayoutView = null;
        ayyamulBidhLayoutView.setOnClickListener(null);
        ayyamulBidhLayoutView = null;
        seninKamisLayoutView.setOnClickListener(null);
        seninKamisLayoutView = null;
        // The sedekah progress bar is the only bar that needs this, being the only one that had a
        // listener.
        sedekahProgressBarView.setOnClickListener(null);
        sedekahProgressBarView = null;
        shalat40CircleButtonView.setOnClickListener(null);
        shalat40CircleButtonView = null;
        sedekahCircleButtonView.setOnClickListener(null);
        sedekahCircleButtonView = null;
        ayyamulBidhCircleButtonView.setOnClickListener(null);
        ayyamulBidhCircleButtonView = null;
        // Last of the nine listener views; with these cleared the binding holds no view or
        // fragment references.
        seninKamisCircleButtonView.setOnClickListener(null);
        seninKamisCircleButtonView = null;
    }
}
