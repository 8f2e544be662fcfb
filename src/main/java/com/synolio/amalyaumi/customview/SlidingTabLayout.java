/*
 * Horizontal strip of page titles kept in step with a ViewPager. setViewPager clears the strip,
 * registers an InternalPageChangeListener on the pager and builds one tab per adapter page. After
 * that, page scroll events move the strip's indicator and scroll this view so the active tab stays
 * in view, and tab clicks go back to the pager. A listener set through setOnPageChangeListener
 * gets every pager event forwarded after this view has handled it. setDistributeEvenly must be
 * called before setViewPager, because tabs read it only while they are built.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolio.amalyaumi.adapter.MainPagerAdapter;
import com.riffsys.amalku.R;

public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {

        int getIndicatorColor(int position);
    }
	private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
	    /**
	     * Starts at 0, which is SCROLL_STATE_IDLE, and holds the pager's last reported state for
	     * onPageSelected.
	     */
	    private int scrollState;

		@Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        int tabStripChildCount = tabStrip.getChildCount();
	        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
	            return;
	        }

	        tabStrip.setScrollPosition(position, positionOffset);

	        View selectedTitle = tabStrip.getChildAt(position);
	        // Follows the drag within the tab: halfway (0.5) across a 200 px tab adds 100 px to
	        // the scroll target.
	        int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
	        scrollToTab(position, extraOffset);

	        if (pageChangeListener != null) {
	            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	        }
	    }

		@Override
	    public void onPageScrollStateChanged(int state) {
	        this.scrollState = state;

	        if (pageChangeListener != null) {
	            pageChangeListener.onPageScrollStateChanged(state);
	        }
	    }

		@Override
	    public void onPageSelected(int position) {
	        // The indicator snaps and the view scrolls here only when the pager is idle, as for a
	        // page change without animation; during a drag or settle, onPageScrolled already moves
	        // them.
	        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
	            tabStrip.setScrollPosition(position, 0f);
	            scrollToTab(position, 0);
	        }

	        for (int i = 0; i < tabStrip.getChildCount(); i++) {
	            tabStrip.getChildAt(i).setSelected(position == i);
	        }

	        if (pageChangeListener != null) {
	            pageChangeListener.onPageSelected(position);
	        }
	    }

	}
	private class TabClickListener implements OnClickListener {

		@Override
	    public void onClick(View v) {
	        // Finds the clicked tab's index by identity and moves the pager to that page; a view
	        // that is not in the strip does nothing.
	        for (int i = 0; i < tabStrip.getChildCount(); i++) {
	            if (v == tabStrip.getChildAt(i)) {
	                viewPager.setCurrentItem(i);
	                return;
	            }
	        }
	    }
	}
	private static final int TITLE_OFFSET_DIPS = 24;
	private int tabLayoutResId;
	private int titleViewId;
	private boolean distributeEvenly;
	private int tabScrollOffset;
	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private SparseArray<String> tabContentDescriptions = new SparseArray<>();


	public SlidingTabLayout(Context context) {
        this(context, null);
    }

	public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setHorizontalScrollBarEnabled(false);
        this.setFillViewport(true);
        // 24 dp in pixels: at density 2.0 the offset is 48 px.
        tabScrollOffset = (int) (TITLE_OFFSET_DIPS * this.getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        this.addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabStrip.setCustomTabColorizer(tabColorizer);
    }

	public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

	public void setSelectedIndicatorColors(int... colors) {
        this.tabStrip.setIndicatorColors(colors);
    }

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

	public void setViewPager(ViewPager viewPager) {
        this.tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already set on the pager, so other code that needs page
            // events should register through setOnPageChangeListener on this view instead.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }

	protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TypedValue outValue = new TypedValue();
		// Resolving selectableItemBackground from the theme gives the tab the standard touch
		// feedback.
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		textView.setBackgroundResource(outValue.resourceId);
		textView.setAllCaps(true);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

	private void populateTabStrip() {
        // The pager must already have an adapter, and it must be a MainPagerAdapter, or this cast
        // fails.
        final MainPagerAdapter adapter = (MainPagerAdapter) viewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // tabLayoutResId 0 means no custom layout, so each tab is a default TextView that
            // serves as its own title view.
            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = tabView.findViewById(titleViewId);
				tabTitleView.setTextColor(Color.YELLOW);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Width 0 with weight 1 makes every tab take an equal share of the strip's width.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = tabContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }
			// Applied to every tab after any earlier color, so this color state list is the one in
			// effect.
			tabTitleView.setTextColor(getResources().getColorStateList(R.color.colorPrimaryDark));

			tabStrip.addView(tabView);
            // Marks the pager's current page as selected while the tabs are built, since
            // onPageSelected fires only on later changes.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-aligns the strip to the pager's current page each time this view is attached.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

	private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Every tab except the first one at rest is left tabScrollOffset short, so part of the
            // previous tab stays visible; for example, a tab at left 300 with offset 48 scrolls to
            // 252.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= tabScrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }
}
