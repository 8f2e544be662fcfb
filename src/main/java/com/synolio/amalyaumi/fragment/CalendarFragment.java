/*
 * Marks fasting days on a month calendar and lists the kinds of fasting below it. onCreateView
 * groups every dated AmalRecord by name into sets of days. For each group it finds an amal with
 * the same name to take its colour from, adds one decorator that dots those days, and adds a
 * LegendView row bound to that amal. Groups keep the order in which their names were first met.
 */
package com.synolio.amalyaumi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.riffsys.amalku.R;
import com.synolio.amalyaumi.customview.LegendView;
import com.synolio.amalyaumi.database.RealmProvider;
import com.synolio.amalyaumi.model.AmalRecord;
import com.synolio.amalyaumi.model.PrayerTimes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;

/**
 * Tab 2 of the main pager: the month calendar with each downloaded fasting day (AmalRecord) marked
 * in its fasting kind's colour, and under it one legend row per fasting kind.
 */
public class CalendarFragment extends Fragment {

    /**
     * The two parameters are ignored; every call returns a fragment with no arguments.
     */
    public static CalendarFragment newInstance(String param1, String param2) {
        return new CalendarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        LinearLayout legendLayout = view.findViewById(R.id.legendLayout);
        MaterialCalendarView calendarView = view.findViewById(R.id.calendarView);
        Realm realm = RealmProvider.getInstance(getActivity()).getRealm();
        // the fasting days of each kind (its name)
        Map<String, Set<CalendarDay>> days = new LinkedHashMap<>();
        for (AmalRecord puasa : realm.where(AmalRecord.class).isNotNull("date").findAll()) {
            if (!days.containsKey(puasa.getName())) days.put(puasa.getName(), new HashSet<CalendarDay>());
            days.get(puasa.getName()).add(CalendarDay.from(puasa.getDate()));
        }
        for (final Map.Entry<String, Set<CalendarDay>> kind : days.entrySet()) {
            PrayerTimes amal = realm.where(PrayerTimes.class).equalTo("nama", kind.getKey()).findFirst();
            if (amal == null) { // a kind with no amal of its own: its name and colour from its record
                AmalRecord puasa = realm.where(AmalRecord.class).equalTo("name", kind.getKey()).findFirst();
                // This PrayerTimes is built in memory only and never stored. It carries just the
                // name and the record's colour, with every other field zero, empty or false, for
                // the legend.
                amal = new PrayerTimes(0, puasa.getName(), "", "", 0, false, 0, 0, 0, 0, 0, false, false, false, 0, false, 0, "", "", "", 0, 0, 0, puasa.realmGet$color());
            }
            // Color.parseColor throws IllegalArgumentException unless the stored colour is six or
            // eight hex digits.
            final int color = Color.parseColor("#" + amal.getColor());
            calendarView.addDecorator(new DayViewDecorator() {
                @Override
                public boolean shouldDecorate(CalendarDay day) {
                    // Each decorator checks only its own kind's set, so a day belonging to two
                    // kinds receives a dot span from both decorators.
                    return kind.getValue().contains(day);
                }

                @Override
                public void decorate(DayViewFacade dayView) {
                    dayView.addSpan(new DotSpan(6, color));
                }
            });
            LegendView legend = new LegendView(getActivity());
            legend.bindItem(amal);
            legendLayout.addView(legend);
        }
        return view;
    }
}
