/*
 * Shows each PrayerTimes record as a tappable card in a RecyclerView, reading records through the
 * RealmBaseAdapter given to BaseRealmAdapter.setData. Each bind sets the name, then builds the
 * second line as HTML. When a Time record links the item to a Subject, that subject's title and
 * code come first and each part is cut to 75 characters; otherwise the description alone is cut to
 * 150. Tapping a card opens DetailActivity with the record's id as the "amalId" extra.
 */
package com.synolio.amalyaumi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolio.amalyaumi.DetailActivity;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.PrayerTimes;
import com.synolio.amalyaumi.model.Subject;
import com.synolio.amalyaumi.model.Time;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import io.realm.Realm;

public class AmalAdapter extends BaseRealmAdapter<PrayerTimes> {
    final Context context;

    /**
     * These are scratch values rewritten in each bind. subjectText is only read when a Time record
     * exists, and that same bind has just set it.
     */
    private String subjectText = "";
    private String shortDescription = "";

    /**
     * Realm queried for Time and Subject records on every bind.
     */
    private Realm realm = RealmProvider.getInstance().getRealm();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AmalAdapter(Context context) {
        this.context = context;
    }


    public static class AmalViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView nameView;
        public TextView timeView;

        public AmalViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.amalCardView);

            nameView = itemView.findViewById(R.id.namaTextView);
            timeView = itemView.findViewById(R.id.waktuTextView);
        }
    }

    public AmalViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_amals, parent, false);
        return new AmalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PrayerTimes model = getItem(position);
        AmalViewHolder viewHolder = (AmalViewHolder) holder;
        viewHolder.nameView.setText(model.getNama());
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("amalId", model.getId());
                context.startActivity(intent);
            }
        });
        // The full description set here is always replaced further down by a shortened version, in
        // both branches.
        viewHolder.timeView.setText(Html.fromHtml(model.getDescription()));

        // The first Time whose amalId matches this record links it to a Subject through
        // getBacaanId.
        Time time = realm.where(Time.class).equalTo("amalId", model.getId()).findFirst();
        if (time != null) {
            AppUtils.logDebug("amal_bacaan_id" + time.getBacaanId());
            Subject subject = realm.where(Subject.class).equalTo("id", time.getBacaanId()).findFirst();
            // Under HTML parsing the newline is plain whitespace; the <br> is what breaks the
            // line.
            subjectText = subject.getTitle() + "\n<br>" + subject.getCode();
            AppUtils.logDebug(subjectText);
        }

        if (time != null) {
            // Example: a 100-character subject text becomes its first 75 characters plus "...", 78
            // in all, while text of 75 or fewer stays as is. The description gets the same 75 cut
            // here but 150 in the else branch, where it has the space to itself.
            subjectText = subjectText.length() > 75 ? subjectText.substring(0, 75) + "..." : subjectText;
            shortDescription = model.getDescription().length() > 75 ? model.getDescription().substring(0, 75) + "..." : model.getDescription();
            viewHolder.timeView.setText(Html.fromHtml(subjectText + "<br>" + shortDescription));
        } else {
            shortDescription = model.getDescription().length() > 150 ? model.getDescription().substring(0, 150) + "..." : model.getDescription();
            viewHolder.timeView.setText(Html.fromHtml(shortDescription));
        }

    }

    @Override
    public int getItemCount() {
        // Zero rows until setData has been called.
        if (getData() != null)
            return getData().getCount();
        else
            return 0;
    }

}
