/*
 * Inflates a popup item with a name label, a check toggle and two checkboxes, and binds it to one
 * Realm-managed PrayerTimes row. bind makes a tap on the name open DetailActivity with the row's
 * id. It also makes the check toggle write a done status inside a Realm transaction. When the
 * row's isTerlambat flag is set, toggling opens a dialog instead, and its two buttons write the
 * status and on-time flag. The status field is shared by the toggle listener and both dialog
 * buttons and holds the last value written.
 */
package com.synolio.amalyaumi.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolio.amalyaumi.DetailActivity;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.riffsys.amalku.R;

import io.realm.Realm;

/**
 * AmalItem
 */

public class AmalItemView2 extends LinearLayout {
    /**
     * Only checkImage is wired here; amalCheckBox and snoozeCheckBox just receive whatever
     * listeners the caller passes in.
     */
    private CheckBox checkImage, amalCheckBox, snoozeCheckBox;
    private TextView nameView;
    private final Context context;
    /**
     * Last status written to the row: 1 for a checked toggle or the dialog's yes button, 2 for an
     * unchecked toggle or the no button.
     */
    private int status;

    public AmalItemView2(Context context){
        super(context);

        this.context = context;

        inflate(context, R.layout.item_amal_popup, this);

        nameView = findViewById(R.id.nameTextView);
        checkImage = findViewById(R.id.checkImageView);
        amalCheckBox = findViewById(R.id.amalCheckbox);
        snoozeCheckBox = findViewById(R.id.snoozeCheckbox);

    }

    public void setText(String text) {
        nameView.setText(text);
        // Selecting the text view is what lets a marquee ellipsize setting, if the layout uses
        // one, scroll long names.
        nameView.setSelected(true);
    }

    public void setOnItemCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        amalCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setOnItemSnoozeCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        snoozeCheckBox.setOnCheckedChangeListener(listener);
    }

    public void bind(final Realm realm, final PrayerTimes prayerTimes) {
        // A null row returns before any listener is set, so views keep listeners from an earlier
        // bind.
        if (prayerTimes == null) {
            return;
        }

        final int amalId = prayerTimes.getId();

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("amalId", amalId);
                context.startActivity(intent);
            }
        });

        // Switches the status between 1 and 2, or asks through a dialog when the flag is set
        checkImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Three cases: unchecked and not flagged writes 2, checked and not flagged writes
                // 1, and a flagged row opens the dialog whether the toggle went on or off.
                if (!isChecked || prayerTimes.isTerlambat()) {
                    if (!prayerTimes.isTerlambat()) {
                        // Setters on a managed Realm object must run between beginTransaction and
                        // commitTransaction, or Realm throws.
                        realm.beginTransaction();
                        status = 2;
                        prayerTimes.setDoneToday(status);
                        realm.commitTransaction();
                    } else {

                        // Nothing is written here; the stored status changes only when a dialog
                        // button is pressed, and the toggle keeps whatever state the user left it
                        // in.
                        showShalatDialog(realm, prayerTimes);

                    }
                } else {
                    realm.beginTransaction();
                    status = 1;
                    prayerTimes.setDoneToday(status);
                    realm.commitTransaction();
                }
            }
        });
    }

    /**
     * Shows a dialog with a fixed image and the row's name; each button writes status and on-time
     * flag in one transaction, then dismisses.
     */
    private void showShalatDialog(final Realm realm, final PrayerTimes amal) {

        final Dialog dialog = new Dialog(context);

        dialog.setContentView(R.layout.activity_shalat_dialog);

        ImageView featuredImage = dialog.findViewById(R.id.featuredImageView);
        TextView descriptionText = dialog.findViewById(R.id.shalatArbainDialogTextView);
        featuredImage.setImageResource(R.drawable.shalat_40_info);
        descriptionText.setText(amal.getNama());

        Button yesButton = dialog.findViewById(R.id.notificationYesButton);
        yesButton.setText("");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realm.beginTransaction();
                status = 1;
                amal.setDoneToday(status);
                // Yes records the row as done (1) and on time.
                amal.setDoneOntimeToday(true);
                realm.commitTransaction();
                dialog.dismiss();
            }
        });

        Button noButton = dialog.findViewById(R.id.notificationNoButton);
        noButton.setText("TIDAK");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                realm.beginTransaction();
                status = 2;
                // No records status 2 and clears on-time; both setters share one transaction, so
                // their order has no visible effect.
                amal.setDoneOntimeToday(false);
                amal.setDoneToday(status);
                realm.commitTransaction();
                dialog.dismiss();
            }
        });

        // show returns at once; the writes happen later, inside the button handlers.
        dialog.show();
    }
}
