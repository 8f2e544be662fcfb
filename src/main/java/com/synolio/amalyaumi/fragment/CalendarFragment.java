package com.synolio.amalyaumi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.riffsys.amalku.R;

/**
 * Tab 2 of the main pager: the month calendar.
 */
public class CalendarFragment extends Fragment {

    public static CalendarFragment newInstance(String param1, String param2) {
        return new CalendarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }
}
