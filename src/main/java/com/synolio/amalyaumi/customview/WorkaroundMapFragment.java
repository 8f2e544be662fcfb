/*
 * Map fragment that lays a transparent full-size FrameLayout over the map view and reports each
 * touch down and up to an OnMapTouchListener before the touch goes on to the map.
 */
package com.synolio.amalyaumi.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {
	private OnMapTouchListener touchListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, parent, savedInstanceState);

        int transparent = getResources().getColor(android.R.color.transparent);

        TouchInterceptLayout frameLayout = new TouchInterceptLayout(getActivity());
        frameLayout.setBackgroundColor(transparent);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) view).addView(frameLayout, lp);
		return view;
	}

	/**
	 * Must be called before the first touch, because the overlay calls the listener with no null
	 * check.
	 */
	public void setTouchListener(OnMapTouchListener listener) {
		touchListener = listener;
	}

    public class TouchInterceptLayout extends FrameLayout {
        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchListener.onMapTouched();
                    break;
                case MotionEvent.ACTION_UP:
                    touchListener.onMapTouched();
                    break;
            }

            // The overlay has no children and is not clickable, so passing the event on returns
            // false and the parent offers the event to the map view below.
            return super.dispatchTouchEvent(ev);
        }

    }

    public interface OnMapTouchListener {
		void onMapTouched();
	}
}
