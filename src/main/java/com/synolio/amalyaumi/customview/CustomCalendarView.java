/*
 * Subclasses MaterialCalendarView with no added behavior; both constructors pass straight through,
 * so it can be built from code or from XML.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class CustomCalendarView extends MaterialCalendarView {

    public CustomCalendarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomCalendarView(Context context)
    {
        super(context);
    }
}
