/*
 * Supplies the fragments for a tabbed pager in one of two layouts, chosen by tabType. Type 1 gives
 * the app's main sections. Type 2 gives four views of one amal's text, taken from the Bundle
 * passed in. Any other type yields MainFragment for every position.
 */
package com.synolio.amalyaumi.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.synolio.amalyaumi.fragment.AmalDetailFragment;
import com.synolio.amalyaumi.fragment.CalendarFragment;
import com.synolio.amalyaumi.fragment.MainFragment;
import com.synolio.amalyaumi.fragment.MasjidFragment;
import com.synolio.amalyaumi.fragment.PrayerTimeFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private final Bundle args;
    ArrayList<String> titles;
    private int tabType = 1;
    int tabCount = 2;


    public MainPagerAdapter(FragmentManager fm, int type, ArrayList<String> titles, int count, Bundle args) {
        super(fm);
        this.tabType = type;
        this.titles = titles;
        this.tabCount = count;

        // The caller's Bundle is stored under "args" in a new Bundle and unwrapped again in
        // getItem.
        this.args = new Bundle();
        this.args.putBundle("args", args);
    }

    @Override
    public Fragment getItem(int position) {
        if (tabType == 1) {
            switch (position) {
                case 0:
                    return MainFragment.newInstance("", "");
                case 1:
                    return PrayerTimeFragment.newInstance("", "");
                case 2:
                    return CalendarFragment.newInstance("", "");
                case 3:
                    return MasjidFragment.newInstance("", "");
                // Positions past 3 repeat the first fragment of the set.
                default:
                    return MainFragment.newInstance("", "");
            }
        } else if (tabType == 2) {
            // The Bundle must carry "title" plus "deskripsi", "tuntunan", "dalil" and "fadhilah";
            // a missing key gives null text. For type 2 the Bundle passed to the constructor must
            // not be null, or args here is null.
            Bundle args = this.args.getBundle("args");
            switch (position) {
                case 0:
                    return AmalDetailFragment.newInstance(args.getString("deskripsi"), args.getString("title"));
                case 1:
                    return AmalDetailFragment.newInstance(args.getString("tuntunan"), args.getString("title"));
                case 2:
                    return AmalDetailFragment.newInstance(args.getString("dalil"), args.getString("title"));
                case 3:
                    return AmalDetailFragment.newInstance(args.getString("fadhilah"), args.getString("title"));
                default:
                    return AmalDetailFragment.newInstance(args.getString("deskripsi"), args.getString("title"));
            }
        } else {
            return MainFragment.newInstance("", "");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least tabCount entries, one per page.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
