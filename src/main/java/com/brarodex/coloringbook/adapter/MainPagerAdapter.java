/*
 * Supplies a ViewPager with three tab pages built once in the constructor: library, my art and
 * settings, in that order, so list index equals page position. Each TabItem bundles a fragment, a
 * click listener, an icon and a label, and every getter indexes the same list, so a position at or
 * past its size throws. The library fragment is also kept in its own field so refresh commands
 * reach it without a list lookup.
 */
package com.brarodex.coloringbook.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.Views.RedPointImageView;
import com.brarodex.coloringbook.fragment.LibFragment;
import com.brarodex.coloringbook.fragment.MyArtFragment;
import com.brarodex.coloringbook.fragment.SettingFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends BaseMainPagerAdapter {
    /**
     * Same instance as the fragment in the first TabItem, which is what lets notifyUIRefresh reach
     * the page the pager shows.
     */
    private final LibFragment mLibFragment;
    /**
     * Public and mutable: adding or removing entries changes getCount, and the pager only picks
     * that up after notifyDataSetChanged.
     */
    public List<TabItem> mMainTabItemList = new ArrayList<>();
    public static final int TAB_INDEX_LIB = 0;
    public static final int TAB_INDEX_EXP = 1;
    public static final int TAB_INDEX_MY_ART = 3;
    /**
     * Passed untouched to LibFragment.notifyUIRefresh, which decides what each one does.
     */
    public static final int CMD_LIB_BANNER = 0;
    public static final int CMD_LIB_LISTS = 1;
    public static final int CMD_EXP_LISTS = 2;
    public static final int CMD_MY_LISTS = 3;
    public static final int CMD_DAILY_LISTS = 4;

    public MainPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager) {
        super(fragmentManager, viewPager);
        mLibFragment = new LibFragment();
        // RedPointClickListener acts only on mode 1, so a click on a tab built with mode 0 or 3
        // changes nothing.
        TabItem libTab = new TabItem(mLibFragment, new RedPointClickListener(0), R.drawable.tab_library, R.string.tab_library);
        TabItem myArtTab = new TabItem(new MyArtFragment(), new RedPointClickListener(3), R.drawable.tab_myart, R.string.tab_my_art);
        TabItem settingTab = new TabItem(new SettingFragment(), new RedPointClickListener(3), R.drawable.tab_more, R.string.tab_more);
        this.mMainTabItemList.add(libTab);
        this.mMainTabItemList.add(myArtTab);
        this.mMainTabItemList.add(settingTab);
        this.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return this.mMainTabItemList.size();
    }

    public Fragment getFragment(int position) {
        return this.mMainTabItemList.get(position).fragment;
    }

    @Override
    public int getIcon(int position) {
        return this.mMainTabItemList.get(position).icon;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return this.mMainTabItemList.get(position).fragment;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in the adapter.
     */
    public List<TabItem> getItems() {
        return this.mMainTabItemList;
    }

    @Override
    public View.OnClickListener getListener(int position) {
        return this.mMainTabItemList.get(position).listener;
    }

    @Override
    public int getText(int position) {
        return this.mMainTabItemList.get(position).text;
    }

    public void modifyLibFragment() {
    }

    public void modifyUI() {
    }

    public void notifyUIRefresh(int tabIndex, int command) {
        // Only the library tab takes refresh commands, and the command is passed on unchanged.
        if (tabIndex == TAB_INDEX_LIB) {
            mLibFragment.notifyUIRefresh(command);
        }
    }

    /**
     * Click handler for a tab icon, with mode choosing the action.
     */
    public class RedPointClickListener implements View.OnClickListener {
        public int mode = 0;

        public RedPointClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View view) {
            // Mode 1 clears the red point badge on the tab icon
            if (this.mode == 1) {
                // Mode 1 assumes the clicked view is a RedPointImageView; any other view type
                // throws ClassCastException here.
                RedPointImageView redPointView = (RedPointImageView) view;
                if (redPointView.isHaveMessage()) {
                    redPointView.setHaveMessage(false);
                }
            }

        }
    }

}
