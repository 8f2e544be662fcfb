/*
 * Pager with one ImageFragment per page, built from the id at the same index in ids.
 */
package com.synolio.amalyaumi.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.synolio.amalyaumi.fragment.ImageFragment;

public class FragmentIdPagerAdapter extends FragmentPagerAdapter {

    int[] ids;
    int pageCount = 2;
    private final Bundle args;

    /**
     * getCount returns pageCount and getItem reads ids[position], so pageCount must not exceed
     * ids.length.
     */
    public FragmentIdPagerAdapter(FragmentManager fm, int[] ids, int pageCount, Bundle args) {
        super(fm);
        this.ids = ids;
        this.pageCount = pageCount;
        this.args = new Bundle();
        this.args.putBundle("args", args);
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(ids[position], "");
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
