/*
 * Shows a single-column list of other apps, leaving out this app's own entry and any app already
 * installed on the device, and opens an entry when it is tapped. onCreateView binds the list and a
 * WebView. On first visibility the list is filled at once from a bundled JSON asset, and then an
 * asynchronous GET to URL_MORE replaces the items on the UI thread if the fragment is still
 * attached. initView must run before initList, because initWorkList uses mWorkList and the
 * response callback uses the adapter that initWorkList creates. Taps go through
 * OtherAppClickListener to toOthersApp, which launches the app or loads its link in the WebView.
 */
package com.brarodex.coloringbook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.adapter.MoreListAdapter;
import com.brarodex.coloringbook.adapter.SpacesItemDecoration;
import com.brarodex.coloringbook.http.RequestClientFactory;
import com.brarodex.coloringbook.item.MoreData;

import g.ads.core.id.AdIdHelper;
import app.ads.AppUtils;
import app.ads.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment {

    public boolean isPad;
    /**
     * Bound in initView. initWorkList sets its layout manager, spacing and adapter, so it must be
     * non-null by then.
     */
    private RecyclerView mWorkList;
    /**
     * Created in initWorkList, which initList calls before it starts the request, so the success
     * callback finds it already set.
     */
    private MoreListAdapter listAdapter;

    /**
     * Bound in initView. toOthersApp loads the item's link here when the target package has no
     * launch intent.
     */
    private WebView mTracker;

    /**
     * Returns a new list and leaves the input unchanged. moreApps must not be null. Entries with a
     * null or empty package name are kept. When the fragment is detached (getActivity() is null),
     * no install check runs, so every entry except this app's own stays.
     */
    private List<MoreData> filter(List<MoreData> moreApps) {
        List<MoreData> currentList = new ArrayList<>();
        // Read once per call. It is null when the fragment is detached, and then the install check
        // below is skipped.
        Activity context = getActivity();
        for (MoreData moreApp : moreApps) {
            // 过滤自己
            if("clown.joker.coloring.book.oilpainting.colorbynumber".equals(moreApp.getPackageName())) {
                continue;
            }
            // 检查是否已安装
            boolean is_installed = false;
            String pkg_name = moreApp.getPackageName();
            if(context != null && pkg_name != null && !pkg_name.isEmpty()) {
                PackageInfo pi = null;
                // getPackageInfo throws NameNotFoundException for a package that is not on the
                // device, so pi stays null and the entry counts as not installed.
                try {
                    pi = context.getPackageManager().getPackageInfo(pkg_name, 0);
                } catch (PackageManager.NameNotFoundException e) {}
                is_installed = null != pi;
            }
            if(!is_installed) {
                currentList.add(moreApp);
            }
        }

        return currentList;
    }

    private void initList() {
        // Only stored on the field; the list below uses one column either way.
        isPad = AppUtils.isPad(this.getContext());
        initWorkList();

        // Asynchronous: the asset entries stay on screen until this succeeds, and if it fails they
        // stay for good.
        RequestClientFactory.get(RequestClientFactory.URL_MORE, new RequestClientFactory.ResponseCallback() {
            @Override
            public void success(String response) {
                final List<MoreData> moreApps = JSON.parseArray(response, MoreData.class);

                // 页面已离开时不再更新列表
                Activity activity = getActivity();
                // Skips the update once the fragment has left its activity, because runOnUiThread
                // needs the activity.
                if (activity == null) {
                    return;
                }
                // Adapter changes are posted to the main thread. filter runs inside the posted
                // task, so the install check uses the activity as it is at that moment.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.setItems(filter(moreApps));
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }

            // Errors are ignored, and the list keeps what initWorkList loaded from the asset.
            @Override
            public void failed(int code, String message) {

            }
        });
    }

    private void initView(View view) {
        mTracker = view.findViewById(R.id.web_tracker);

        mWorkList = view.findViewById(R.id.list_inner);
    }


    private void initWorkList() {
        int spanCount = 1; //强制只显示一列
        // Screen width minus dp2px(10 * (spanCount + 2)) and minus dp2px(10) per column, split
        // across spanCount columns. With spanCount 1 this is width - dp2px(30) - dp2px(10). If
        // those calls return 90 and 30 on a 1080-pixel screen, each item is 960 pixels wide.
        int itemWidth = (DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dp2px(getContext(), 10 * (spanCount + 2)) - DisplayUtil.dp2px(getContext(), 10) * spanCount) / spanCount;

        listAdapter = new MoreListAdapter(getActivity(), itemWidth);
        mWorkList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        mWorkList.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(getContext(), 10)));
        mWorkList.setAdapter(listAdapter);

        // The listener keeps a reference to this fragment so that taps reach toOthersApp.
        listAdapter.setOnItemClickListener(new OtherAppClickListener(this));

        // 用静态的json
        String str = DisplayUtil.readAsset(getContext(), "3.json");
        List<MoreData> moreApps = JSON.parseArray(str, MoreData.class);

        listAdapter.setItems(filter(moreApps));
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onFragmentFirstVisible() {
        initList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * url must not be null. The placeholder is replaced before the try block, so an exception on
     * this line reaches the caller.
     */
    public void toOthersApp(String packageStr, String url) {
        url = url.replace("{mt_gaid}", AdIdHelper.getGaid(this.getContext()));
        DisplayUtil.log("url:" + url);
        Intent launchIntent = null;
        try {
            // An empty package name, or com.android.vending, is swapped for a fixed package before
            // the launch lookup.
            if ("com.android.vending".equals(packageStr) || "".equals(packageStr)) {
                packageStr = "com.color.palette.oil.painting";
            }
            launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(packageStr);
            // The package has no launch intent, so its link opens in the WebView. Nothing happens
            // if the WebView was never bound.
            if (launchIntent == null) {
                // 应用未安装时在 WebView 中加载链接
                if (mTracker != null) {
                    mTracker.loadUrl(url);
                }
            }else {
                getContext().startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener MoreListAdapter casts to, handing taps on to toOthersApp.
     */
    public static class OtherAppClickListener implements MoreListAdapter.OnItemClickListener {
        public final SettingFragment settingFragment;

        public OtherAppClickListener(SettingFragment settingFragment) {
            this.settingFragment = settingFragment;
        }
    }
}
