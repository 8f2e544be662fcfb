/*
 * Row for one amal that shows its name and time, mirrors its doneToday, reminder and sound fields
 * in three checkboxes, and opens DetailActivity when the row is tapped. setChecked and bind read
 * the PrayerTimes record to set the initial states, and bind then attaches listeners that write
 * later changes back. The main checkbox takes one of three paths: a direct write, a direct write
 * after a gender check, or a YA/TIDAK dialog built by showConfirmDialog whose buttons do the
 * write.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolio.amalyaumi.DetailActivity;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.riffsys.amalku.R;

import io.realm.Realm;

/**
 * Row for one amal with a main checkbox and notification and sound toggles. Each change writes
 * straight to the PrayerTimes record between realm.beginTransaction() and realm.commitTransaction().
 */
public class CurrentAmalView extends LinearLayout {

    private final Context context;
    private TextView nameText;
    private final TextView timeText;
    private final ImageView infoImage;
    private final ImageView checkImage;
    private final CheckBox mainCheckbox;
    private final CheckBox notifCheckbox;
    private final CheckBox soundCheckbox;
    private final RelativeLayout container;

    public CurrentAmalView(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.item_current_amal, this);
        container = findViewById(R.id.amalParentLayout);
        nameText = findViewById(R.id.nameTextView);
        timeText = findViewById(R.id.timeTextView);
        infoImage = findViewById(R.id.infoImageView);
        checkImage = findViewById(R.id.checkImageView);
        mainCheckbox = findViewById(R.id.checkbox);
        notifCheckbox = findViewById(R.id.notifCheckbox);
        soundCheckbox = findViewById(R.id.soundCheckbox);
    }

    /**
     * Sets the main box state only. If bind has already attached its listener and the state
     * actually changes, this call fires that listener and writes doneToday again.
     */
    public void setChecked(final PrayerTimes prayerTimes) {
        // Only doneToday 1 shows as checked. Any other value, including the 2 written on uncheck,
        // shows unchecked.
        boolean checked = prayerTimes.getDoneToday() == 1;
        mainCheckbox.setChecked(checked);
    }

    public void setText(String item) {
        nameText.setText(item);
    }

    public void setNameAndTime(String item, String time) {
        nameText.setText(item);
        timeText.setText(time);
    }

    /**
     * The notif and sound states are set before this call attaches its listeners, so restoring
     * them here does not trigger this call's writes.
     */
    public void bind(final Realm realm, final PrayerTimes prayerTimes) {
        // getId is what DetailActivity receives as the "amalId" extra.
        final int amalId = prayerTimes.getId();
        notifCheckbox.setChecked(prayerTimes.isForReminder());
        soundCheckbox.setChecked(prayerTimes.isSound());

        // The whole row opens the detail screen; a tap on a checkbox inside it goes to that
        // checkbox instead.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("amalId", amalId);
                context.startActivity(intent);
            }
        });
        mainCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean checked) {
                // Without isTerlambat the change is written at once: 1 when checked, 2 when
                // unchecked.
                if (!prayerTimes.isTerlambat()) {
                    // Realm accepts changes to a managed record only inside a write transaction,
                    // which is why every write here is wrapped in beginTransaction and
                    // commitTransaction.
                    realm.beginTransaction();
                    prayerTimes.setDoneToday(checked ? 1 : 2);
                    realm.commitTransaction();
                    return;
                } else {
                    // Only a check can lead to the dialog, because unchecking always takes the
                    // direct write of 2 below. requestFocusFromTouch returns whether the box took
                    // focus; when it does not, the check is written as 1 without asking.
                    boolean confirm = checked && compoundButton.requestFocusFromTouch();
                    if (!confirm) {
                        realm.beginTransaction();
                        prayerTimes.setDoneToday(checked ? 1 : 2);
                        realm.commitTransaction();
                        return;
                    } else {
                        // The gender entry must hold an integer string, since a missing or
                        // non-numeric value makes Integer.parseInt throw. Gender 1 opens the
                        // dialog, and any other number writes 1 directly.
                        final String gender = AppPrefs.getUserData(context).get("gender");
                        confirm = Integer.parseInt(gender) == 1;
                        if (!confirm) {
                            realm.beginTransaction();
                            prayerTimes.setDoneToday(checked ? 1 : 2);
                            realm.commitTransaction();
                        } else {
                            // Nothing is written on this path yet: the box already shows checked,
                            // and doneToday changes only when one of the dialog buttons is
                            // pressed.
                            showConfirmDialog(realm, prayerTimes);

                        }
                    }
                }
            }
        });
        notifCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Each toggle writes its one field inside its own realm.beginTransaction()/realm.commitTransaction() pair.
                realm.beginTransaction();
                prayerTimes.setForReminder(checked);
                realm.commitTransaction();
            }
        });
        soundCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                realm.beginTransaction();
                prayerTimes.setSound(checked);
                realm.commitTransaction();
            }
        });
        // Only ever sets the success icon. Other doneToday values leave the image as it already
        // is.
        if (prayerTimes.getDoneToday() == 1) {
            checkImage.setImageResource(R.drawable.ic_success);
        }
    }

    /**
     * Builds a fresh Dialog from activity_shalat_dialog on each call, shows the shalat_40_info
     * picture with the record's getNama() as its text, and relabels the two notification buttons
     * as YA and TIDAK.
     */
    private void showConfirmDialog(final Realm realm, final PrayerTimes prayerTimes) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.activity_shalat_dialog);
        final ImageView featuredImage = dialog.findViewById(R.id.featuredImageView);
        final TextView descriptionText = dialog.findViewById(R.id.shalatArbainDialogTextView);
        featuredImage.setImageResource(R.drawable.shalat_40_info);
        descriptionText.setText(prayerTimes.getNama());
        final Button iyaButton = dialog.findViewById(R.id.notificationYesButton);
        // Both answers set doneToday to 1. They differ only in setDoneOntimeToday: true for YA,
        // false for TIDAK.
        iyaButton.setText("YA");
        iyaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                realm.beginTransaction();
                prayerTimes.setDoneToday(1);
                prayerTimes.setDoneOntimeToday(true);
                realm.commitTransaction();
                dialog.dismiss();
            }
        });
        Button tidakButton = dialog.findViewById(R.id.notificationNoButton);
        tidakButton.setText("TIDAK");
        tidakButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                realm.beginTransaction();
                prayerTimes.setDoneOntimeToday(false);
                prayerTimes.setDoneToday(1);
                realm.commitTransaction();
                dialog.dismiss();
            }
        });
        // Back or an outside tap closes the dialog through Dialog's own cancel handling without
        // any write, leaving doneToday as it was while the box stays checked.
        dialog.show();
    }

}
