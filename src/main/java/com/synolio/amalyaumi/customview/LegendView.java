/*
 * Legend entry for one puasa type: it inflates item_puasa_legend into itself, shows the record's
 * name, and tints the color view's background with the record's hex color.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolio.amalyaumi.model.PrayerTimes;
import com.riffsys.amalku.R;

public class LegendView extends RelativeLayout {

    private TextView nameText;
    private ImageView colorView;

    public LegendView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Views are looked up once here, so bindItem can be called repeatedly to show another
        // record.
        inflate(context, R.layout.item_puasa_legend, this);
        nameText = findViewById(R.id.namaTextView);
        colorView = findViewById(R.id.colorLayout);
    }

    /**
     * Recolors the existing background in place for the three drawable types it handles; any other
     * type, or a null background, keeps its color untouched.
     */
    public void bindItem(PrayerTimes puasaItem) {
        nameText.setText(puasaItem.getNama());
        Drawable background = colorView.getBackground();
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            // getColor must return hex digits without '#', e.g. "FF5722", or "80FF5722"
            // with alpha. Anything else makes Color.parseColor throw IllegalArgumentException.
            shapeDrawable.getPaint().setColor(Color.parseColor("#" + puasaItem.getColor()));
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(Color.parseColor("#" + puasaItem.getColor()));
        } else if (background instanceof ColorDrawable) {
            // alpha value may be defined here (ARGB)
            ColorDrawable colorDrawable = (ColorDrawable) background;
            colorDrawable.setColor(Color.parseColor("#" + puasaItem.getColor()));
        }
        // The recolored background object is also installed as the image, so one drawable draws
        // both layers; a null background clears the image.
        colorView.setImageDrawable(background);
    }
}
