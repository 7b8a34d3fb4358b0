/*
 * Abstract pager adapter for the main screen that also describes each page's tab (icon, text and
 * click listener) to a MainNavigationView. Subclasses supply the pages and these per-position
 * values. setMainNavigationView links the bar and syncs its highlight. select then moves the pager
 * and the bar together; before a bar is linked it only moves the pager.
 */
package com.brarodex.coloringbook.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brarodex.coloringbook.Views.MainNavigationView;

/**
 * Pager adapter for the main tabs. Only the shown page's fragment is resumed, which is what
 * BaseFragment's visibility callbacks follow.
 */
public abstract class BaseMainPagerAdapter extends FragmentPagerAdapter {
    private final ViewPager mViewPager;
    private MainNavigationView mNavigationView;

    public BaseMainPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager) {
        // With this behaviour, pages that are not shown are held at most at the started state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mViewPager = viewPager;
    }

    public abstract int getIcon(int position);

    public abstract int getText(int position);

    public abstract View.OnClickListener getListener(int position);

    /**
     * Gives the bar one tab per page and highlights the current page.
     */
    public void setMainNavigationView(MainNavigationView navigationView) {
        mNavigationView = navigationView;
        navigationView.setAdapter(this);
        // The pager may already be on a page other than the first when the bar is linked, so the
        // highlight is set from it.
        navigationView.selectTab(mViewPager.getCurrentItem());
    }

    public void select(int position) {
        mViewPager.setCurrentItem(position);
        if (mNavigationView != null) {
            mNavigationView.selectTab(position);
        }
    }

    /**
     * Plain holder bundling one page's fragment with its tab's click listener, icon and text
     * values.
     */
    public static class TabItem {
        public Fragment fragment;
        public View.OnClickListener listener;
        public int icon;
        public int text;

        public TabItem(Fragment fragment, View.OnClickListener listener, int icon, int text) {
            this.fragment = fragment;
            this.listener = listener;
            this.icon = icon;
            this.text = text;
        }
    }
}
