/*
 * Lists Location2 records in a RecyclerView. Each row shows the name, the duration text, the
 * straight-line distance from the user's saved location and a photo that Glide loads from a place
 * photo URL. Taps on the row and on the direction button go to the owning Fragment through
 * MasjidClickListener, which the constructor requires. Records come from the RealmBaseAdapter
 * given to setData.
 */
package com.synolio.amalyaumi.adapter;

import android.content.Context;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.Location2;
import com.synolio.amalyaumi.prefs.AppPrefs;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MasjidAdapter extends BaseRealmAdapter<Location2> {
    final Context context;

    private MasjidClickListener listener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MasjidAdapter(Context context, Fragment fragment) {
        this.context = context;
        try {
            // A Fragment that does not implement MasjidClickListener fails here with a clearer
            // message, rather than at the first tap.
            listener = (MasjidClickListener) fragment;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Fragment must implement MasjidAdapter.MasjidClickListener.");
        }
    }

    /**
     * onMasjidClick fires on a tap anywhere on the row and onDirectionClick on the direction icon;
     * both receive the bound record.
     */
    public interface MasjidClickListener {
        public void onMasjidClick(Location2 masjid);

        public void onDirectionClick(Location2 masjid);
    }

    public static class MasjidViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        private final CircleImageView photoView;
        private final TextView nameView;
        private final TextView durationView;
        private final TextView distanceView;
        private final ImageView directionButton;

        public MasjidViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.masjidParentLayout);

            photoView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.nameTextView);
            durationView = itemView.findViewById(R.id.durationTextView);
            distanceView = itemView.findViewById(R.id.distanceTextView);
            directionButton = itemView.findViewById(R.id.directionButton);
        }
    }

    public MasjidViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_masjid, parent, false);
        return new MasjidViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Location2 masjid = getItem(position);
        MasjidViewHolder viewHolder = (MasjidViewHolder) holder;

        viewHolder.nameView.setText(masjid.getName());

        viewHolder.durationView.setText(masjid.getDuration());

        // The provider names are only labels; distanceTo needs just the coordinates.
        Location userLocation = new Location("locationA");
        userLocation.setLatitude(AppPrefs.getLat(context));
        userLocation.setLongitude(AppPrefs.getLng(context));

        Location masjidLocation = new Location("locationB");
        masjidLocation.setLatitude(masjid.getLatitude());
        masjidLocation.setLongitude(masjid.getLongitude());

        // distanceTo gives metres, and "%.0f" rounds them, so 1234.6 shows as "1235 m".
        // String.format uses the default locale.
        double distance = userLocation.distanceTo(masjidLocation);
        viewHolder.distanceView.setText(String.format("%.0f", distance) + " m");


        viewHolder.directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDirectionClick(masjid);
            }
        });

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMasjidClick(masjid);
            }
        });

        // The photo request combines the record's photo reference with the browser API key from
        // string resources and asks for a width of 100.
        String url = AppConfig.googleApiUrl + "place/photo?maxwidth=100&maxwidth=100&photoreference=" + masjid.getPhotoReference() +
                "&key=" + context.getResources().getString(R.string.google_map_api_browser_key);
        // The placeholder shows while the image loads and stays if the load fails, so a bad or
        // empty reference still leaves an image in place.
        Glide.with(context).load(url).apply(new RequestOptions()
                .placeholder(R.drawable.masjidplaceholder)
                .error(R.drawable.masjidplaceholder))
                .into(viewHolder.photoView);

    }

    @Override
    public int getItemCount() {
        if (getData() != null) {
            // Logs the count on every call.
            AppUtils.logDebug("" + getData().getCount());
            return getData().getCount();
        } else
            return 0;
    }

}
