/*
 * FragmentPagerAdapter over a fixed list of fragments copied at construction, so later edits to
 * the caller's list never reach the pager. getCount is the size of the copy, and getItem returns
 * the fragment at that index, or null when BZUtils.isEmpty reports the copy empty.
 */
package com.quavitec.bzframeworkcomponent.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavitec.bzframeworkpublic.BZUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * 一次性添加多个fragment
     *
     * @param fm fragment manager
     * @param fragments fragments
     */
    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments.addAll(fragments);
    }

    @Override public Fragment getItem(int position) {
        return BZUtils.isEmpty((Object) fragments) ? null : fragments.get(position);
    }

    @Override public int getCount() {
        return fragments.size();
    }
}
