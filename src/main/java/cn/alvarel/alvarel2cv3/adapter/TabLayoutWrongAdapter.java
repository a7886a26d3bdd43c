/*
 * Supplies tab titles for a fragment pager from a list of error-book entries, so the entry at each
 * position names the page at that position.
 */
package cn.alvarel.alvarel2cv3.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import cn.alvarel.alvarel2cv3.response.WrongCourseModel;

import java.util.List;

/**
 * TabLayoutAdapter whose pages are titled by error-book name.
 */
public class TabLayoutWrongAdapter extends TabLayoutAdapter {
    private List<WrongCourseModel.ListEntity> titles;

    public TabLayoutWrongAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<WrongCourseModel.ListEntity> titles) {
        // The base class gets no titles, so every page title comes from the override below.
        super(fragmentManager, fragments, null);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).getName();
    }
}
