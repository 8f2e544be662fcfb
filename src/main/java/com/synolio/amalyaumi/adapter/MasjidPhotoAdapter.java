/*
 * Shows one place photo per Measurement record in a RecyclerView. Each photo is loaded through
 * Glide from a URL built from the record's photo reference. Records without a photo bind to an
 * empty image and make no request.
 */
package com.synolio.amalyaumi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synolio.amalyaumi.app.AppConfig;
import com.synolio.amalyaumi.model.Measurement;
import com.synolio.amalyaumi.prefs.AppUtils;
import com.riffsys.amalku.R;

public class MasjidPhotoAdapter extends BaseRealmAdapter<Measurement> {
    final Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public MasjidPhotoAdapter(Context context) {
        this.context = context;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.imageView);
        }
    }

    public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_masjid_photo, parent, false);
        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Records without a photo return here, with the holder's earlier image cleared.
        if (!getItem(position).hasPhoto()) {
            Glide.with(context).clear(((PhotoViewHolder) holder).photoView);
            return;
        }

        final Measurement model = getItem(position);
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

        // Same URL pattern as the masjid list, but asking for a width of 200.
        String url = AppConfig.googleApiUrl + "place/photo?maxwidth=200&maxwidth=200&photoreference=" + model.getPhotoReference() +
                "&key=" + context.getResources().getString(R.string.google_map_api_browser_key);

        // centerCrop fills the view and crops the overflow; the placeholder covers both loading
        // and failure.
        Glide.with(context).load(url).apply(new RequestOptions()
                .placeholder(R.drawable.masjidplaceholder)
                .centerCrop()
                .error(R.drawable.masjidplaceholder))
                .into(viewHolder.photoView);

    }

    @Override
    public int getItemCount() {
        if (getData() != null) {
            // Logs the count on every call; the count is zero when no data has been set.
            AppUtils.logDebug("" + getData().getCount());
            return getData().getCount();
        } else
            return 0;
    }

}
