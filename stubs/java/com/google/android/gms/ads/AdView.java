// Stand-in for Google Mobile Ads (AdView): a plain banner View, a banner's 50dp high. No ad is fetched;
// loadAd reports the banner loaded to the listener on the main thread, so a listener set right after
// loadAd hears it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                Math.round(50 * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Unlike Google Mobile Ads, which may fail and call onAdFailedToLoad, this stub's loadAd never
     * fails, even with no network.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** Nothing refreshes the plain banner, so there is nothing to resume. */
    public void resume() {
    }

    /** Nothing refreshes the plain banner, so there is nothing to pause. */
    public void pause() {
    }

    /** The plain banner holds nothing beyond its view, so there is nothing to free. */
    public void destroy() {
    }
}
