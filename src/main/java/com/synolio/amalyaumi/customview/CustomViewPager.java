/*
 * ViewPager whose page changes never animate: both setCurrentItem overloads call the parent with
 * smoothScroll false, so any programmatic page change jumps straight to the target page.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The caller's smoothScroll value is ignored.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
