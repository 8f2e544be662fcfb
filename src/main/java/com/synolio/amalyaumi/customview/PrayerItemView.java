/*
 * Shows one row of the prayer-time list: a translated time name, the time text, an adhan label and
 * a speaker icon. bindPrayer handles soundValue -2 and -1 with fixed labels and returns early.
 * Otherwise it matches the stored adhan id for the time name against the built-in beep sounds,
 * then looks up a Realm Setting row whose name, if found, replaces that label. Taps on the info
 * area go to the listener given through setOnInfoClickListener.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.Setting;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import io.realm.Realm;

import java.util.Map;

/**
 * PrayerItem
 */

public class PrayerItemView extends LinearLayout {
    private TextView nameView;
    private final ImageView infoImage;
    private final TextView timeView, adhanView;
    private final ImageView soundIcon;
    private final LinearLayout clickView;
    private final Context context;
    /**
     * Supplied by the caller and used only for the Setting lookup in bindPrayer.
     */
    private final Realm realm;

    public PrayerItemView(Context context, Realm realm){
        super(context);

        this.context = context;
        this.realm = realm;

        inflate(context, R.layout.item_amal_prayer, this);

        infoImage = findViewById(R.id.infoImageView);
        nameView = findViewById(R.id.nameTextView);
        timeView = findViewById(R.id.timeTextView);
        adhanView = findViewById(R.id.adhanTextView);
        clickView = findViewById(R.id.clickView);
        soundIcon = findViewById(R.id.soundCheckbox);

    }


    public void bindPrayer(String timeName, String timeVal, int soundValue) {
        // Each replace swaps a literal substring, applied in sequence so later calls see earlier
        // output; "Imsak" becomes "Sahur" and "Midnight" becomes "Tengah Malam".
        String transName = timeName.replace("", "Subuh")
                .replace("Sunrise", "")
                .replace("", "")
                .replace("", "Ashar")
                .replace("Isha", "")
                .replace("Imsak","Sahur")
                .replace("Midnight", "Tengah Malam");


        nameView.setText(transName);
        timeView.setText(timeVal);
        // The active speaker icon is the default; the silent and none cases below overwrite it.
        soundIcon.setImageResource(R.drawable.speaker_active_icon);

        // Both special values return before the beep and Realm lookups, so their labels are final.
        if (soundValue == -2) {
            adhanView.setText("Senyap");
            soundIcon.setImageResource(R.drawable.ic_none);
            return;
        }
        if (soundValue == -1) {
            adhanView.setText("Tidak ada");
            soundIcon.setImageResource(R.drawable.speaker_nonactive_icon);
            return;
        }

        // Built-in sounds are stored as ids counting down from -3
        int i = -3;
        // Built-in sounds get ids -3, -4, -5 and so on, in the map's iteration order; the first
        // entry whose id equals the stored adhan id supplies the "Suara" label.
        for (Map.Entry entry : AppConfig.beepSounds.entrySet()) {
            if (i == AppPrefs.getAdhanId(context, timeName)) {
                adhanView.setText("Suara " + entry.getKey().toString());
                soundIcon.setImageResource(R.drawable.speaker_active_icon);
                break;
            }
            i--;
        }

        Setting adhanSetting;
        try { // the lookup's field name is hidden (blanked), which Realm refuses
            adhanSetting = realm.where(Setting.class)
                .equalTo("", AppPrefs.getAdhanId(context, timeName))
                .findFirst();
        } catch (IllegalArgumentException e) {
            // After the exception is logged, the row keeps the label chosen above.
            AppUtils.logDebug(e.getMessage());
            return;
        }

        // A matching Setting row overrides any beep label with its own name.
        if (adhanSetting != null)
            adhanView.setText("Adzan " + adhanSetting.getName());
    }

    public void setOnInfoClickListener(OnClickListener infoListener) {
        clickView.setOnClickListener(infoListener);
    }
}
