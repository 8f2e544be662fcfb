/*
 * Shows each PrayerTimes record as a checklist row whose three checkboxes write straight back to
 * the record, each inside a Realm transaction. Binding first fills the row from the record. It may
 * then mark the record with status 2, not done: always in mode 2, or when today's prayer time for
 * the record's linked ReminderSetting has already passed. The done box sets status 1 or 0; for
 * records with isTerlambat set it sets 1 or 2, and it may open a dialog that records whether the
 * amal was on time. The hosting Context must implement CheckListener.
 */
package com.synolio.amalyaumi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolio.amalyaumi.DetailActivity;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.ReminderSetting;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.synolio.amalyaumi.prefs.PrayerTimeCalculator;
import com.riffsys.amalku.R;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CheckAmalAdapter extends BaseRealmAdapter<PrayerTimes> {
    final Context context;

    private String lastName = "";
    private String lastTime = "";
    /**
     * In mode 2, every bind marks a record that is not done with status 2, whatever the time.
     */
    private int mode;
    private Realm realm;

    public CheckListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public CheckAmalAdapter(Context context, int mode) {
        this.mode = mode;
        this.realm = RealmProvider.getInstance().getRealm();
        this.context = context;

        // Throws ClassCastException at construction if the Context does not implement
        // CheckListener.
        this.listener = (CheckListener) context;
    }

    /**
     * Told the new checked state when the user presses the done box of a record whose isTerlambat
     * is false.
     */
    public interface CheckListener {
        public void onCheckChanged(boolean isChecked);
    }

    public static class CheckViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public LinearLayout itemLayout;
        public CheckBox notifBox;
        public CheckBox soundBox;
        public TextView nameView;
        public TextView timeView;
        private final View indicatorView;

        public CheckViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.amalItemLayout);
            indicatorView = itemView.findViewById(R.id.indicatorView);
            checkBox = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.nameTextView);
            timeView = itemView.findViewById(R.id.timeTextView);
            notifBox = itemView.findViewById(R.id.notifCheckbox);
            soundBox = itemView.findViewById(R.id.soundCheckbox);
        }
    }

    public CheckViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_amal_check, parent, false);
        return new CheckViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PrayerTimes model = getItem(position);
        final CheckViewHolder viewHolder = (CheckViewHolder) holder;

        // Detach the old listeners before setChecked. Otherwise setting a recycled row's state
        // fires the previous row's listeners and writes to that row's record.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.notifBox.setOnCheckedChangeListener(null);
        viewHolder.soundBox.setOnCheckedChangeListener(null);

        // Status 1 means done. Both 0 and 2 show an unchecked box with the pink indicator.
        viewHolder.checkBox.setChecked(model.getDoneToday() == 1);
        viewHolder.indicatorView.setBackgroundResource(model.getDoneToday() == 1 ? R.color.colorPrimaryGreen : R.color.colorPrimaryPink);
        viewHolder.notifBox.setChecked(model.isForReminder());
        viewHolder.soundBox.setChecked(model.isSound());
        viewHolder.nameView.setText(model.getNama());
        viewHolder.timeView.setText(Html.fromHtml(model.getDescription()));

        // Managed Realm objects can only be modified inside a write transaction, so even this
        // change made during binding opens one.
        if (model.getDoneToday() != 1 && mode == 2) {
            realm.beginTransaction();
            model.setDoneToday(2);
            realm.commitTransaction();
        }

        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMin = calendar.get(Calendar.MINUTE);

        // Finds the ReminderSetting whose id equals the record's getSebelum value. Its name
        // selects which of today's calculated times applies to this row.
        ReminderSetting reminderSetting = realm.where(ReminderSetting.class).equalTo("id", model.getSebelum()).findFirst();

        // A fresh calculator is built and set to its own defaults on every bind.
        PrayerTimeCalculator timeCalculator = new PrayerTimeCalculator();

        timeCalculator.setTimeFormat(timeCalculator.defaultTimeFormat);
        timeCalculator.setCalcMethod(timeCalculator.defaultCalcMethod);
        timeCalculator.setAsrJuristic(timeCalculator.defaultAsrJuristic);
        timeCalculator.setAdjustHighLats(timeCalculator.defaultHighLatsAdjustment);
        timeCalculator.tune(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0});


        Date today = new Date();

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(today);

        // Offset in hours at the current instant, daylight saving included. Example: a UTC+7 zone
        // gives 25,200,000 ms / 3,600,000 = 7.0.
        double gmtOffset = Calendar.getInstance().getTimeZone().getOffset(Calendar.getInstance().getTimeInMillis())
                / (double) DateUtils.HOUR_IN_MILLIS;

        // Times are computed for today at the location stored in AppPrefs. The names list is
        // matched to these times position for position.
        ArrayList<String> realPrayerTimes = timeCalculator.getPrayerTimes(todayCalendar, AppPrefs.getLat(context), AppPrefs.getLng(context), gmtOffset);
        ArrayList<String> prayerNamesList = timeCalculator.getTimeNames();

        AppUtils.logDebug("waktu Nama: " + reminderSetting.getNama());

        int realIndex = prayerNamesList.indexOf(reminderSetting.getNama());

        // A name not found in the calculator's list falls back to 22:00.
        String timeText = realIndex > -1 ? realPrayerTimes.get(realIndex) : "22:00";
        // The text is split on ':' into hour and minute. Integer.parseInt throws if either part is
        // not a plain number, and a missing minute part throws ArrayIndexOutOfBoundsException.
        String[] timeParts = timeText.split(":");

        int timeHour = Integer.parseInt(timeParts[0]);
        int timeMin = Integer.parseInt(timeParts[1]);

        // Not done and its time has already passed: mark it with status 2
        if (model.getDoneToday() != 1 && (curHour > timeHour || (curHour == timeHour && curMin > timeMin))) {
            // Example: with a time of 04:35, this fires at 04:36 or 05:00 but not at 04:35 itself,
            // because within the same hour the minute must be strictly greater.
            realm.beginTransaction();
            model.setDoneToday(2);
            realm.commitTransaction();
        }

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("amalId", model.getId());
                context.startActivity(intent);
            }
        });

        // Listeners are attached only after every setChecked call above, so binding a row never
        // triggers them.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Records with isTerlambat false toggle between 1 and 0, recolour the indicator
                // and report to the listener.
                if (!model.isTerlambat()) {
                    realm.beginTransaction();
                    model.setDoneToday(isChecked ? 1 : 0);
                    // isPressed separates a touch from a change made in code; a change made in
                    // code leaves the listener uninformed.
                    if (buttonView.isPressed())
                        listener.onCheckChanged(isChecked);
                    viewHolder.indicatorView.setBackgroundResource(isChecked ? R.color.colorPrimaryGreen : R.color.colorPrimaryPink);
                    realm.commitTransaction();
                } else {
                    // The dialog opens only when checking, when requestFocusFromTouch succeeds,
                    // and when the stored user "gender" value parses to 1. The record then stays
                    // as it is until a dialog button is pressed. Integer.parseInt throws
                    // NumberFormatException if that value is null or not a number.
                    if (isChecked && buttonView.requestFocusFromTouch() &&
                            Integer.parseInt(AppPrefs.getUserData(context).get("gender")) == 1) {
                        showShalatDialog(realm, model);
                    } else {
                        // For these records, unchecking returns the status to 2, not 0.
                        realm.beginTransaction();
                        model.setDoneToday(isChecked ? 1 : 2);
                        realm.commitTransaction();
                    }
                }
            }
        });

        viewHolder.notifBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once, in its own transaction.
                realm.beginTransaction();
                model.setForReminder(isChecked);
                realm.commitTransaction();
            }
        });

        viewHolder.soundBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                realm.beginTransaction();
                model.setSound(isChecked);
                realm.commitTransaction();
            }
        });

    }

    @Override
    public int getItemCount() {
        if (getData() != null)
            return getData().getCount();
        else
            return 0;
    }

    /**
     * Both buttons mark the record done (1) and differ only in the on-time flag. Closing the
     * dialog without a button writes nothing.
     */
    private void showShalatDialog(final Realm realm, final PrayerTimes prayerTimes) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.activity_shalat_dialog);

        ImageView featuredImageView = dialog.findViewById(R.id.featuredImageView);
        TextView descriptionTextView = dialog.findViewById(R.id.shalatArbainDialogTextView);
        featuredImageView.setImageResource(R.drawable.shalat_40_info);
        descriptionTextView.setText(prayerTimes.getNama());

        Button yesButton = dialog.findViewById(R.id.notificationYesButton);
        yesButton.setText("YA");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realm.beginTransaction();
                prayerTimes.setDoneToday(1);
                prayerTimes.setDoneOntimeToday(true);
                realm.commitTransaction();
                dialog.dismiss();
            }
        });

        Button noButton = dialog.findViewById(R.id.notificationNoButton);
        noButton.setText("TIDAK");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realm.beginTransaction();
                prayerTimes.setDoneToday(1);
                prayerTimes.setDoneOntimeToday(false);
                realm.commitTransaction();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
