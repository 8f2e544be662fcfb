/*
 * Text view that replaces whatever typeface it is given with the scheherazade.ttf asset: each
 * constructor applies it, and the two-argument setTypeface override substitutes it.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ArabicTextView extends AppCompatTextView {

    private int fontStyle;

    public ArabicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fontStyle = defStyle;
        applyFont();
    }

    public ArabicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();

    }

    public ArabicTextView(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // In the layout editor the asset is not loaded, so previews keep the typeface the view
        // already has.
        if (isInEditMode()) {
            return;
        }
        Typeface tf = null;
        // Both branches load the same asset, so fontStyle does not change which typeface is set.
        if (fontStyle == Typeface.BOLD) {
            tf = Typeface.createFromAsset(getContext().getResources().getAssets(), "scheherazade.ttf");
        }
        else {
            tf = Typeface.createFromAsset(getContext().getResources().getAssets(), "scheherazade.ttf");
        }
        setTypeface(tf);
    }

    @Override
    public void setTypeface(Typeface typeface, int fontStyle) {
        Typeface tf = null;
        if (fontStyle == Typeface.BOLD) {
            tf = Typeface.createFromAsset(getContext().getResources().getAssets(), "scheherazade.ttf");
        }
        else {
            tf = Typeface.createFromAsset(getContext().getResources().getAssets(), "scheherazade.ttf");
        }
        super.setTypeface(tf);
    }

}
