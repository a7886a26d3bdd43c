/*
 * Serves fragments by index straight from the list it was given, without copying it, so later
 * changes to that list show in getItem and getCount.
 */
package cn.alvarel.alvarel2cv3.adapter;

import android.app.Fragment;

import java.util.List;

/**
 * The pages a FragmentSwitcher shows, by index.
 */
public class FragmentAdapter {
    private List<Fragment> fragments;

    public FragmentAdapter(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        return fragments.size();
    }
}
