/*
 * Shows the user's own pictures in one grid under three tabs: in-progress and completed items come
 * from OilPaintDBHelper, favourites from UserFavoritesBox. mTabSelectedIndex holds the active tab.
 * A tab click restyles the tabs and updates that index, then updateListData swaps the grid between
 * MyArtSubListAdapter and PaintCategoryListAdapter. updateListData also shows the placeholder
 * panel whenever the chosen list is empty. onResume reloads the list when UIRefreshContainer
 * reports index 3.
 */
package com.brarodex.coloringbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.SettingActivity;
import com.brarodex.coloringbook.Views.RedPointImageView;
import com.brarodex.coloringbook.adapter.MyArtSubListAdapter;
import com.brarodex.coloringbook.adapter.PaintCategoryListAdapter;
import com.brarodex.coloringbook.adapter.SpacesItemDecoration;
import com.brarodex.coloringbook.item.CommonData;
import com.brarodex.coloringbook.item.UIRefreshContainer;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.PaintingStatusItem;
import com.brarodex.coloringbook.orm.UserFavoritesBox;

import app.ads.AdManager;
import app.ads.DisplayUtil;
import app.ads.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyArtFragment extends BaseFragment  implements View.OnClickListener{

    //Work list tabs
    private static final int TAB_SELECTED_PROGRESS = 1;
    private static final int TAB_SELECTED_COMPLETED= 2;
    private static final int TAB_SELECTED_FAVORITES= 3;
    private static final int WHAT_BREATH = 1;
    /**
     * The in-progress tab is active when the screen opens.
     */
    private int mTabSelectedIndex = TAB_SELECTED_PROGRESS;

    private TextView mTabProgress;
    private TextView mTabCompleted;
    private TextView mTabFavorites;
    private LinearLayout mWorkPlaceHolder;
    private RecyclerView mWorkList;
    private RedPointImageView mGiftBox;
    private MyArtSubListAdapter mWorkAdapter;
    private PaintCategoryListAdapter mFavAdapter;
    private boolean isPad;
    /**
     * Maps each tab constant to its TextView; updateTabSelectStatus walks this map to find the
     * index of the clicked view.
     */
    private final Map<Integer, TextView> mTabList = new HashMap<>();

    /**
     * isPad is set first because initWorkList reads it. The tab is selected before initWorkList
     * because the new adapter takes its progress flag from mTabSelectedIndex.
     */
    private void initList() {
        isPad = AppUtils.isTablet(getContext());
        updateTabSelectStatus(mTabProgress);
        initWorkList();
        updateListData();
    }

    private void initView(View view) {
        mWorkPlaceHolder = view.findViewById(R.id.placeholder_panel);
        mTabProgress = view.findViewById(R.id.tab_progressing);
        mTabCompleted = view.findViewById(R.id.tab_finished);
        mTabFavorites = view.findViewById(R.id.tab_favorites);
        mWorkList = view.findViewById(R.id.work_list);
        ImageView setting = view.findViewById(R.id.open_setting);
        setting.setOnClickListener(v -> {
                    Intent  intent = new Intent(getContext(), SettingActivity.class);
                    getContext().startActivity(intent);
        });

        mTabList.put(TAB_SELECTED_PROGRESS, mTabProgress);
        mTabList.put(TAB_SELECTED_COMPLETED, mTabCompleted);
        mTabList.put(TAB_SELECTED_FAVORITES, mTabFavorites);

        mTabProgress.setOnClickListener(this);
        mTabCompleted.setOnClickListener(this);
        mTabFavorites.setOnClickListener(this);

        initList();
        // Starts loading the "no_water" reward video only if one is not already ready.
        if (!AdManager.hasRewardVideoReady("no_water")) {
            AdManager.preloadRewardVideo(getActivity(),0,true,"no_water");
        }
    }

    private void initWorkList() {
        int column = 2;
        if(isPad){
            column = 3;
        }
        // Same tile formula as the library grid: screen width minus 6 dp and 10 dp per column,
        // divided by the column count.
        int tile_width = (DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dpToPx(getContext(),6) - DisplayUtil.dpToPx(getContext(), 10) * column) / column;
        mWorkList.setLayoutManager(new GridLayoutManager(getContext(), isPad ? 3 : 2));
        // On the first call mWorkAdapter is still null here; updateListData attaches the adapter
        // created below.
        mWorkList.setAdapter(mWorkAdapter);
        mWorkList.addItemDecoration(new SpacesItemDecoration(AppUtils.dpToPx(getContext(),5)));
        mWorkAdapter = new MyArtSubListAdapter(getActivity(),tile_width,(mTabSelectedIndex == TAB_SELECTED_PROGRESS));
        // A delete in the art dialog can empty the list: the placeholder shows then.
        mWorkAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // This observer only shows the placeholder when the list empties; updateListData
                // hides it again when items exist.
                if (mWorkAdapter.getItemCount() == 0) {
                    mWorkPlaceHolder.setVisibility(View.VISIBLE);
                    mWorkList.setVisibility(View.GONE);
                }
            }
        });
        // The favourites adapter uses the same tile width, so both tabs lay out alike.
        mFavAdapter = new PaintCategoryListAdapter(getActivity(), tile_width);
    }

    private void updateListData() {
        // Before initView has run there is no grid to fill.
        if (mWorkList == null) {
            return;
        }
        if (mWorkAdapter == null) {
            initWorkList();
        }

        // The favourites branch swaps in its own adapter and hands it the list even when that list
        // is null or empty. It then returns, so the work adapter's progress flag is left
        // unchanged.
        if (mTabSelectedIndex == TAB_SELECTED_FAVORITES) {
            List<CommonData> items = UserFavoritesBox.getUserFavorites();
            if (items != null && items.size() > 0) {
                mWorkList.setVisibility(View.VISIBLE);
                mWorkPlaceHolder.setVisibility(View.GONE);
            } else {
                mWorkPlaceHolder.setVisibility(View.VISIBLE);
                mWorkList.setVisibility(View.GONE);
            }
            mWorkList.setAdapter(mFavAdapter);
            mFavAdapter.setPaintItemList(items);
            return;
        }

        List<PaintingStatusItem> items;
        if (mTabSelectedIndex == TAB_SELECTED_PROGRESS) {
            items = OilPaintDBHelper.getInProgressList();
        } else { // mTabSelectedIndex == TAB_SELECTED_COMPLETED
            items = OilPaintDBHelper.getCompletedList();
        }
        mWorkList.setAdapter(mWorkAdapter);
        // An empty result leaves the work adapter's previous items in place, but the grid is
        // hidden behind the placeholder.
        if (items != null && items.size() > 0) {
            mWorkAdapter.setItems(items);
            mWorkList.setVisibility(View.VISIBLE);
            mWorkPlaceHolder.setVisibility(View.GONE);
        } else {
            mWorkPlaceHolder.setVisibility(View.VISIBLE);
            mWorkList.setVisibility(View.GONE);
        }
        if(mWorkAdapter!= null){
            // Tells the adapter whether it is now showing the in-progress list or the completed
            // list.
            mWorkAdapter.setSelectProgressList(mTabSelectedIndex == TAB_SELECTED_PROGRESS);

        }
    }

    /**
     * Matches tabs by reference. The matching tab gets tab_selector with white text and sets
     * mTabSelectedIndex, while the others lose their background and turn gray. A view not in the
     * map leaves the index unchanged.
     */
    private void updateTabSelectStatus(TextView selectedView) {
        for (Integer index : mTabList.keySet()) {
            TextView tabView = mTabList.get(index);
            if (tabView == selectedView) {
                tabView.setBackgroundResource(R.drawable.tab_selector);
                tabView.setTextColor(getResources().getColor(R.color.white));
                mTabSelectedIndex = index;
            } else {
                tabView.setBackground(null);
                tabView.setTextColor(getResources().getColor(R.color.music_gray));
            }
        }
    }
    public void notifyUIRefresh() {
        updateListData();
    }

    @Override
    public void onClick(View v) {
        // A click on any other view still reloads the list for the current tab.
        if (v.getId() == R.id.tab_progressing) {
            updateTabSelectStatus(mTabProgress);
        } else if (v.getId() == R.id.tab_finished) {
            updateTabSelectStatus(mTabCompleted);
        } else if (v.getId() == R.id.tab_favorites) {
            updateTabSelectStatus(mTabFavorites);
        }
        updateListData();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_page, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the map lets initView fill it again with the new view's tabs.
        mTabList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when UIRefreshContainer reports index 3 and the work adapter has been
        // built.
        if (UIRefreshContainer.get().hasUI(3)) {
            if (mWorkAdapter != null) {
                notifyUIRefresh();
            }
        }
    }

}
