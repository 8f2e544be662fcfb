package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ornolfr.ratingview.RatingView;
import com.riffsys.amalku.R;

/**
 * Row inflated from item_adzan showing an icon, a localized name, a play button and an optional
 * rating view.
 */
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

    public AmalItemView(Context pcontext) {
        super(pcontext);
        context = pcontext;
        itemView = View.inflate(context, R.layout.item_adzan, this);
        rightImage = (ImageView) findViewById(R.id.rightImageView);
        infoImage = (ImageView) findViewById(R.id.infoImageView);
        nameText = (TextView) findViewById(R.id.nameTextView);
        playButton = (ImageView) findViewById(R.id.playButton);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadProgressBar);
        soundCheckbox = (ImageView) findViewById(R.id.soundCheckbox);
        ratingView = (RatingView) findViewById(R.id.ratingView);

    }

    public void showItem(int senderImageId, String name, boolean pVisiblePlayButton, boolean showCheckbox) {
        rightImage.setImageResource(senderImageId);
        // Substring replacement of English prayer names, e.g. "Fajr" becomes "Subuh" and "Asr
        // Time" becomes "Ashar Time". No output contains a later key, so the order does not change
        // results. name must be non-null.
        String jdManName = name.replace("Fajr", "Subuh");
        jdManName = jdManName.replace("Sunrise", "Syuruq");
        jdManName = jdManName.replace("Dhuhr", "Zhuhur");
        jdManName = jdManName.replace("Asr", "Ashar");
        jdManName = jdManName.replace("Isha", "Isya");
        jdManName = jdManName.replace("Imsak", "Sahur");
        jdManName = jdManName.replace("Midnight", "Tengah Malam");
        nameText.setText(jdManName);
        // Selected state is what a marquee ellipsize needs to start scrolling a long name.
        nameText.setSelected(true);

        // This only turns the rating view on. false leaves its current visibility unchanged.
        if (showCheckbox) {
            ratingView.setVisibility(VISIBLE);
        }
        if (pVisiblePlayButton) {
            playButton.setVisibility(VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift.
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
