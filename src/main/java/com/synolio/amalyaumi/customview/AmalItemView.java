/*
 * Row view that inflates item_adzan into itself and fills it through showItem with an icon, a name
 * rewritten to local prayer names, and the visibility of the play button and rating. The views are
 * looked up once in the constructor. The getters hand the play button, check image and progress
 * bar to the caller, which attaches its own listeners and updates them.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ornolfr.ratingview.RatingView;
import com.riffsys.amalku.R;

public class AmalItemView extends LinearLayout {

    private final Context context;
    private final View itemView;
    private final ImageView rightImage;
    private final ProgressBar downloadProgress;
    private final ImageView soundCheckbox;
    private TextView nameText;
    private final ImageView playButton;
    private final ImageView infoImage;
    private final RatingView ratingView;

    public AmalItemView(Context context) {
        super(context);
        this.context = context;
        itemView = View.inflate(context, R.layout.item_adzan, this);
        rightImage = findViewById(R.id.rightImageView);
        infoImage = findViewById(R.id.infoImageView);
        nameText = findViewById(R.id.nameTextView);
        playButton = findViewById(R.id.playButton);
        downloadProgress = findViewById(R.id.downloadProgressBar);
        soundCheckbox = findViewById(R.id.soundCheckbox);
        ratingView = findViewById(R.id.ratingView);

    }

    /**
     * Each replace runs on the result of the one before and changes every occurrence of its
     * substring, so "Fajr Reminder" becomes "Subuh Reminder", and a name with none of these words
     * is shown unchanged.
     */
    public void showItem(int iconResId, String name, boolean showPlayButton, boolean showRating) {
        rightImage.setImageResource(iconResId);
        String localizedName = name.replace("Fajr", "Subuh");
        localizedName = localizedName.replace("Sunrise", "Syuruq");
        localizedName = localizedName.replace("Dhuhr", "Zhuhur");
        localizedName = localizedName.replace("Asr", "Ashar");
        localizedName = localizedName.replace("Isha", "Isya");
        localizedName = localizedName.replace("Imsak", "Sahur");
        localizedName = localizedName.replace("Midnight", "Tengah Malam");
        nameText.setText(localizedName);
        nameText.setSelected(true);

        // showRating false sets nothing, so the rating keeps whatever visibility it had before.
        if (showRating) {
            ratingView.setVisibility(VISIBLE);
        }
        if (showPlayButton) {
            playButton.setVisibility(VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the name does
            // not shift between rows with and without it.
            playButton.setVisibility(INVISIBLE);
        }
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public ImageView getCheckView() {
        return soundCheckbox;
    }

    public ProgressBar getProgressBar() {
        return downloadProgress;
    }

}
