/*
 * Feeds a ViewPager from a fixed list of fragments, titling page i with module i's name. Pages
 * entering the pager are added or re-attached and pages leaving are detached, all batched in one
 * transaction that finishUpdate commits at once. setPrimaryItem keeps only the current page's menu
 * and user-visible hint on.
 */
package cn.alvarel.alvarel2cv3.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.response.ModuleModel;

import java.util.List;

/**
 * Pages of framework fragments for a ViewPager, titled by module name. Pages that leave the
 * pager are detached, not removed, so they keep their state.
 */
public class TabLayoutAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private List<ModuleModel.ListEntity> modules;
    /**
     * Open transaction shared by instantiateItem and destroyItem within one pager update; null
     * between updates.
     */
    private FragmentTransaction transaction;
    private Fragment primaryFragment;

    public TabLayoutAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<ModuleModel.ListEntity> modules) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // modules needs an entry for every fragment position, since getCount counts fragments, not
        // modules.
        return modules.get(position).getModule_name();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // One tag per container and position lets a detached or restored fragment be found again
        // instead of adding the list's instance twice.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = fragments.get(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // A page that is not current starts hidden from menus and user visibility until
        // setPrimaryItem picks it.
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Committing now, not later, makes the fragments' views exist before the pager calls
            // isViewFromObject; state loss is allowed so a commit after saving state does not
            // throw.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
