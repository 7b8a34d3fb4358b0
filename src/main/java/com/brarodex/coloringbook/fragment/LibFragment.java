/*
 * Shows the library screen: a looping image banner fed by BannerData and a grid of the first
 * category's pictures from CategoryData. Banner slides get a BannerClickListener built with this
 * fragment and their position. doBannerClick acts on a banner item by its type: it opens a URL
 * dialog, starts GameActivity, opens a browser, begins an in-app purchase query or shows a reward
 * selection dialog. The purchase path hands billingCallback to the BillingManager singleton, and
 * those callbacks close the shared progressDialog, grant VIP and show a reward dialog.
 * notifyUIRefresh(0) reloads the banner and notifyUIRefresh(1) reloads the grid, while the
 * lifecycle methods start, stop and destroy the banner.
 */
package com.brarodex.coloringbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.bumptech.glide.Glide;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.brarodex.coloringbook.GameActivity;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.adapter.PaintCategoryListAdapter;
import com.brarodex.coloringbook.adapter.SpacesItemDecoration;
import com.brarodex.coloringbook.http.RequestClientFactory;
import com.brarodex.coloringbook.item.BannerData;
import com.brarodex.coloringbook.item.CategoryData;
import com.brarodex.coloringbook.item.DataResponseEvent;
import com.brarodex.coloringbook.item.UIRefreshContainer;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import com.brarodex.coloringbook.config.AppConstants;
import coloring.game.app.listener.BannerClickListener;
import coloring.game.app.shop.ShopDialog;
import coloring.game.app.reward.RewardDialog;
import kit.paint.core.share.SelectableDialog;
import coloring.game.app.reward.SelectionListener;
import com.brarodex.coloringbook.dialog.ProgressDialog;
import com.brarodex.coloringbook.dialog.ReceiveRewardDialog;
import app.coloring.core.dialog.UrlDialog;
import app.ads.AdUtils;
import app.ads.AppUtils;
import app.ads.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import billing.google.play.helper.BillingCallback;
import billing.google.play.helper.BillingManager;
import billing.google.play.helper.BillingSkuListener;

public class LibFragment extends BaseFragment {
    private PaintCategoryListAdapter mPaintCategoryListAdapter;
    private RecyclerView mRecycleView;
    private BannerImageAdapter<BannerData.BannerItem> mBannerAdapter;
    private Banner mBanner;
    /**
     * Created by the purchase branch of doBannerClick and dismissed by billingCallback's methods,
     * so both reach it through this field.
     */
    private ProgressDialog progressDialog;

    private void initBanner() {
        // The adapter starts with BannerData's list as it is at this moment; later changes arrive
        // through mBanner.setDatas in notifyUIRefresh(0).
        mBannerAdapter = new BannerImageAdapter<BannerData.BannerItem>(BannerData.Instance().getDatas()) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerData.BannerItem item, int position, int size) {
                if (item == null) return;
                try {
                    // Skips binding once the fragment is detached from its activity, because the
                    // click listener below holds the fragment.
                    if (getActivity() == null) {
                        return;
                    }
                    String banner = RequestClientFactory.getImages(item.getBanner());
                    DisplayUtil.log("url:" + banner);
                    if (holder.imageView != null) {
                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    // Shows the placeholder drawable while the image loads and select_image_failed
                    // if loading fails.
                    Glide.with(holder.itemView)
                            .load(banner)
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.select_image_failed).into(holder.imageView);
                    holder.itemView.setOnClickListener(new BannerClickListener(LibFragment.this, position));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mBanner.setAdapter(mBannerAdapter);
        mBannerAdapter.notifyDataSetChanged();
        // Slides advance every 6000 ms with an 800 ms scroll animation; the selected indicator dot
        // is 20 wide and white.
        mBanner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setLoopTime(6000)
                .setScrollTime(800)
                .setIndicator(new CircleIndicator(getContext()))
                .setIndicatorSelectedWidth(20)
                .setIndicatorSelectedColorRes(R.color.white);
    }

    private void initView(View view) {
        mBanner = view.findViewById(R.id.lib_banner);

        mRecycleView = view.findViewById(R.id.category_list);

        view.findViewById(R.id.open_shop).setOnClickListener(v -> openShopDialog());

        initBanner();

        // With no categories the grid gets no layout manager or adapter, and
        // mPaintCategoryListAdapter stays null, so notifyUIRefresh(1) and onResume skip the grid.
        if (CategoryData.Instance().getCategories().size() < 1) {
            DisplayUtil.log("CategoryData.Instance().getCategories():" + CategoryData.Instance().getCategories().size());
            return;
        }

        // Only the first category is shown; the list is known to be non-empty from the check
        // above.
        List<CategoryData.Category> categories = CategoryData.Instance().getCategories().subList(0,1);
        int column = 2;
        if (AppUtils.isTablet(getContext())) {
            column = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),column);
        mRecycleView.setLayoutManager(gridLayoutManager);
        // A null animator turns off item animations, so the full reloads below redraw without
        // animating.
        mRecycleView.setItemAnimator(null);
        // Tile width is the screen width minus 6 dp and minus 10 dp per column, split over the
        // columns. Example with 1080 px, 2 columns and dpToPx giving 18 and 30: (1080 - 18 - 60) /
        // 2 = 501 px.
        int tile_width = (DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil.dpToPx(getContext(),6) - DisplayUtil.dpToPx(getContext(), 10) * column) / column;
        mPaintCategoryListAdapter = new PaintCategoryListAdapter(getActivity(),tile_width);
        // Stable ids must be set before the adapter is attached, because RecyclerView rejects this
        // change once observers are registered.
        mPaintCategoryListAdapter.setHasStableIds(true);
        mRecycleView.setAdapter(mPaintCategoryListAdapter);
        mRecycleView.addItemDecoration(new SpacesItemDecoration(AppUtils.dpToPx(getContext(),5)));
        mPaintCategoryListAdapter.setPaintItemList(categories.get(0).getDatas());
        mPaintCategoryListAdapter.notifyDataSetChanged();
    }
    /**
     * id indexes BannerData's list, so it must be within that list's range.
     */
    public final void doBannerClick(int id) {
        BannerData.BannerItem item = BannerData.Instance().getDatas().get(id);
        if (item == null) return;
        // The logged value is the 1-based position and the banner value, e.g. "1:<banner>" for
        // index 0.
        AppUtils.logEventWithValue(getContext(), "banner_click", (id + 1) + ":" +item.getBanner());
        switch (item.getType()) {
            case 1:
                if (item.getItemId() == null || item.getItemId().equalsIgnoreCase(""))
                    break;
                break;
            case 2:
                // Type 2 shows the item's URL inside a dialog.
                UrlDialog urlDialog = new UrlDialog(getContext(), item.getUrl());
                urlDialog.show();
                break;
            case 3:
                // Type 3 opens GameActivity for the picture named by the item's itemId.
                AppUtils.logEvent(requireContext(), "pic_click");
                Intent intent = new Intent(getContext(), GameActivity.class);
                intent.putExtra("itemId", item.getItemId());
                requireContext().startActivity(intent);
                break;
            case 4:
                Context context = getContext();
                String url = item.getUrl();
                if (context == null) {
                    return;
                }
                // Type 4 hands the URL to whichever app handles ACTION_VIEW; a failure, such as no
                // matching app, is only printed.
                try {
                    Intent viewIntent = new
                            Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(viewIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5: {
                // Type 5 shows a cancelable progress dialog that the billing callbacks close. If
                // the billing client is null, nothing is queried and the dialog stays until the
                // user cancels it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.show();
                progressDialog.setCancelable(true);
                BillingManager manager = BillingManager.getInstance();
                Activity activity = getActivity();
                String itemId = item.getItemId();
                BillingCallback callback = this.billingCallback;
                // Query the in-app product before starting the purchase flow
                if (manager.billingClient != null && callback != null) {
                    // The sku, callback and application context are stored on the shared manager
                    // before the asynchronous query. BillingSkuListener receives the manager and
                    // the activity.
                    manager.skuId = itemId;
                    manager.callback = callback;
                    ArrayList<String> skuList = new ArrayList<>();
                    skuList.add(itemId);
                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                    // A one-item list queried as a one-time ("inapp") product.
                    builder.setSkusList(skuList).setType("inapp");
                    manager.appContext = activity.getApplicationContext();
                    manager.billingClient.querySkuDetailsAsync(builder.build(), new BillingSkuListener(manager, activity));
                }
                break;
            }
            case 6: {
                FragmentActivity activity = getActivity();
                RewardDialog.Callback callback = new RewardDialog.Callback() {
                    @Override
                    public void onResult(boolean success) {
                    }
                };
                // The flag is set before the dialog opens; the callback passed in ignores its
                // result.
                AppConstants.isFromBanner = true;
                new SelectableDialog(activity, true, new SelectionListener(activity, callback)).show();
                break;
            }
        }
    }
    /**
     * Position 0 reloads the banner and position 1 reloads the grid; any other value does nothing.
     * Each branch checks its adapter because an adapter exists only after initView has built it.
     */
    public void notifyUIRefresh(int position) {
        if (position == 0) {
            if (mBannerAdapter != null) {
                mBanner.setDatas(BannerData.Instance().getDatas());
            }
        } else if (position == 1) {
            if (mPaintCategoryListAdapter != null) {
                 // The grid adapter exists only if categories were non-empty at init, so the first
                 // category is read again here.
                 List<CategoryData.Category> categories = CategoryData.Instance().getCategories().subList(0,1);
                mPaintCategoryListAdapter.setPaintItemList(categories.get(0).getDatas());
                mPaintCategoryListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * On a result code of 1, posts a DataResponseEvent, reloads the grid when the bought item is
     * "vip", then calls modifyUI. Other codes do nothing.
     */
    private void openShopDialog() {
        AppUtils.logEvent(getContext(), "shop_open_from_main");
        ShopDialog shopDialog = new ShopDialog(getActivity());
        shopDialog.setCancelable(true);
        shopDialog.purchaseListener = new ShopDialog.PurchaseListener() {
            @Override
            public void onPurchaseResult(int code, String item) {
                if (code == 1) {
                    //修改UI
                    EventBus.getDefault().post(new DataResponseEvent("com.receive.explore.data", null));
                    if (item.equals("vip")) {
                        notifyUIRefresh(1);
                    }
                    modifyUI();
                }
            }
        };
        shopDialog.show();
    }

    //验证支付
    private final boolean hasNotifyTitle = false;
    private int mBannerLogCounter = 0;
    /**
     * Each callback closes the progress dialog if it is showing; onError closes it whenever it is
     * non-null.
     */
    private final BillingCallback billingCallback = new BillingCallback() {
        @Override
        public void onSkuDetails(List<SkuDetails> skuDetails) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPurchaseResult(int responseCode, String string) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                switch (responseCode) {
                    // Success grants VIP, shows the reward dialog, shows a success toast and logs
                    // the purchase.
                    case BillingClient.BillingResponseCode.OK:
                        AdUtils.grantVip(getContext());
                        // The dialog is posted to the UI thread because dialogs have to be shown
                        // there.
                        getActivity().runOnUiThread(()->showReceiveDialog());
                        Toast.makeText(getContext(), R.string.pay_success, Toast.LENGTH_LONG).show();
                        AppUtils.logEventWithValue(getContext(), "pay_success", "vip");
                        break;
                    // Every other response code only shows the failure toast.
                    default:
                        Toast.makeText(getContext(), R.string.pay_failed, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPurchaseStatus(int responseCode) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // USER_CANCELED is only logged. ITEM_ALREADY_OWNED counts as a restore and grants
                // VIP only if the user is not VIP yet. Other codes only close the dialog.
                switch (responseCode) {
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        AppUtils.logEvent(getContext(),"pay_cancel");
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        if (!AdUtils.isVip(getContext())) {
                            AdUtils.grantVip(getContext());
                            getActivity().runOnUiThread(()-> showReceiveDialog());
                            AppUtils.logEvent(getContext(), "pay_restore");
                            Toast.makeText(getContext(), R.string.pay_success, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnected(int paiStatus) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // pay_open is logged only for an OK connection status.
            if (paiStatus == BillingClient.BillingResponseCode.OK) {
                AppUtils.logEvent(getContext(),"pay_open");
            }
        }

        @Override
        public void onError(String error) {
            AppUtils.logEventWithValue(getContext(),"pay_error", error);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Any billing error shows the pay_not_support toast after logging the error text.
            Toast.makeText(getActivity(), R.string.pay_not_support, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * When the user accepts the reward dialog, the grid reloads and modifyUI runs.
     */
    private void showReceiveDialog() {
        ReceiveRewardDialog receiveRewardDialog = new ReceiveRewardDialog(getContext(), null,false);
        receiveRewardDialog.listener = (gold,list) -> {
            notifyUIRefresh(1);
            modifyUI();
        };
        receiveRewardDialog.show();
    }

    public void update() {
    }

    public void modifyUI() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view itself.
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        modifyUI();
        // Redraws the grid when UIRefreshContainer reports index 1 and the grid adapter exists.
        if (UIRefreshContainer.get().hasUI(1)) {

            if (mPaintCategoryListAdapter!= null){
                mPaintCategoryListAdapter.notifyDataSetChanged();
            }
        }
        if(mBanner!= null){
            // The banner runs only between onResume and onStop.
            mBanner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mBanner!= null){
            mBanner.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mBanner != null) {
            // The banner is destroyed together with the view. Dropping the adapter makes
            // notifyUIRefresh(1) and onResume skip the grid until initView runs again.
            mBanner.destroy();
        }

        if (mPaintCategoryListAdapter != null ) {
            mPaintCategoryListAdapter = null;
        }
    }
}
