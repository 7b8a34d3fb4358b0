/*
 * Binds a list of CommonData into square tiles of a RecyclerView and routes a tap on a tile's
 * image to a link dialog, an unlock flow, a painting dialog or the painting screen.
 * setPaintItemList fills the adapter's own list, optionally dropping items the local database
 * marks completed, and onBindViewHolder hands each item to OilViewHolder.initView. initView sets
 * the badges, loads a cover and stores the item as the image view's tag. The shared
 * mOnClickListener reads that tag, checks the painting's status in OilPaintDBHelper and branches,
 * with goPaint possibly showing an interstitial before startActivity. When an OnItemClickListener
 * is set, a chosen item goes to it instead of launching GameActivity, and interstitial eligibility
 * is computed differently.
 */
package com.brarodex.coloringbook.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brarodex.coloringbook.GameActivity;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.http.RequestClientFactory;
import com.brarodex.coloringbook.item.BannerData;
import com.brarodex.coloringbook.item.CommonData;
import com.brarodex.coloringbook.item.UIRefreshContainer;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.PaintingStatusItem;
import com.brarodex.coloringbook.orm.UserAssetsBox;
import com.brarodex.coloringbook.orm.UserFavoritesBox;

import image.load.support.glide.util.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.coloring.core.unlock.RewardUnlockCallback;
import app.coloring.core.unlock.UnlockCallback;
import com.brarodex.coloringbook.config.AppConstants;
import app.coloring.core.loader.AssetLoadListener;
import app.coloring.core.listener.DeleteCallback;
import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.DisplayUtil;
import app.ads.PrefsUtils;
import app.ads.AppUtils;
import app.coloring.core.dialog.PaintUnlockDialog;
import app.coloring.core.dialog.UrlDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PaintCategoryListAdapter extends RecyclerView.Adapter<PaintCategoryListAdapter.OilViewHolder> {

    /**
     * Must be an Activity rather than a plain Context because startActivity calls
     * startActivityForResult on it. It is also the context for prefs, ads, dialogs and logging.
     */
    public final Activity mContext;

    /**
     * The adapter keeps its own list: setPaintItemList clears it and copies entries in, so the
     * caller's list object is never held.
     */
    private final List<CommonData> mPaintItemList = new ArrayList<>();
    /**
     * Null means a chosen painting launches GameActivity. Non-null sends the choice to
     * onPaintChosen, adds the pic_click_recommend event and switches which interstitial check is
     * used.
     */
    private OnItemClickListener onItemClick;
    private boolean showTag = true;
    /**
     * Applied to both width and height in every holder, so each tile is a square of this many
     * pixels.
     */
    private final int childItemWidth;
    private boolean isLoadFromDaily = false;
    private boolean isDisplayLock = false;

    public PaintCategoryListAdapter(Activity context, int width) {
        mContext = context;
        childItemWidth = width;
    }

    /**
     * One listener instance is shared by every tile. It finds its item only through the view tag
     * that initView sets, so it depends on that tag being a CommonData.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        // Handed to the painting dialogs below. When it fires, the whole list rebinds so that
        // percent and completed badges are read again from the database.
        public DeleteCallback deleteCallback = new DeleteCallback() {
            @Override
            public void onDelete() {
                notifyDataSetChanged();
            }
        };

        @Override
        public void onClick(View v) {
            // A view clicked without a CommonData tag would fail here, which is why initView sets
            // the tag before attaching this listener.
            final CommonData item = (CommonData) v.getTag();
            final String itemId = item.getItemId();
            final String g_flag = item.getFlag();
            // Tag 3 items bypass the database lookup entirely and only open a UrlDialog built from
            // xtag. initView likewise loads their cover through getImages instead of the preview
            // path.
            if (item.getTag() == 3) {
                new UrlDialog(mContext, item.getXtag()).show();
                return;
            }

            // A null record means the item has no local painting status. A non-null record with a
            // status other than the four handled below produces no action at all.
            PaintingStatusItem paint = OilPaintDBHelper.queryPaintingItem(itemId);
            if (null == paint) {

                AppUtils.logEvent(mContext, "pic_click");
                if (onItemClick != null) {
                    AppUtils.logEvent(mContext, "pic_click_recommend");
                }

                String xtag = item.getXtag();
                // Only an xtag containing "video" puts an unrecorded item behind a lock. Other
                // items fall through to goPaint.
                if (null != xtag && xtag.contains("video")) {
                    // Reward video
                    String watchList = PrefsUtils.getString(mContext, "sp:watch:video");
                    // The watch list is one stored string tested with contains, so any occurrence
                    // of itemId inside it counts as already watched. A missing preference counts
                    // as not watched.
                    boolean toUnlock = null == watchList || !watchList.contains(itemId);
                    // VIP users, and items already in the watch list, skip every unlock step and
                    // reach goPaint.
                    if (toUnlock && !AdUtils.isVip(mContext)) {
                        // With at least one diamond the diamond dialog is offered and no ad is
                        // tried. The dialog receives the listener, the flag and the id.
                        if (UserAssetsBox.getUserAssets().getDiamond() >= 1) {
                            // Unlock by diamond
                            new PaintUnlockDialog(mContext, onItemClick, item.getFlag(), itemId).show();
                        } else {

                            AppUtils.logEventWithParam(mContext, "pic_video_click", "list_unlock_1");

                            // Same eligibility rule as goPaint. Without a listener
                            // AdManager.canShowInterstitial decides; with one, availability plus
                            // the ADS_BLOCKED constant decides.
                            boolean canShowInterstitial = AdManager.canShowInterstitial("enter", mContext);
                            if (null != onItemClick) {
                                canShowInterstitial = AdManager.isInterstitialAvailable("enter", mContext) && !AppConstants.ADS_BLOCKED;
                            }
                            boolean hasReward = AdManager.hasRewardVideoReady("list_unlock_1");

                            // Order of attempts: a ready reward video first, then an interstitial,
                            // then showUnlockReward as the last resort.
                            if (hasReward) {
                                // Video unlock reward
                                AdManager.showRewardVideo2(mContext, "list_unlock_1", new RewardUnlockCallback(PaintCategoryListAdapter.this, itemId, g_flag));
                            } else if (canShowInterstitial) {
                                // Interstitial ad
                                AdManager.showInterstitial2(mContext, true, "ad_inter_bench", new AdManager.InterstitialCallback() {
                                    @Override
                                    public void onResult(int result) {
                                        // Only result 1 continues. startActivity then gets
                                        // fromAdVideo true, so GameActivity receives src_ad_video.
                                        if (result == 1) {
                                            AppUtils.logEvent(mContext, "ad_interstitial_enter");
                                            AppUtils.logEvent(mContext, "pic_video_bench");
                                            AppUtils.logEvent(mContext, "enter_by_reward");
                                            startActivity(itemId, g_flag, true);
                                        }
                                    }
                                });
                            } else {
                                AppUtils.showUnlockReward(mContext, "list_unlock_1", new UnlockCallback(PaintCategoryListAdapter.this, itemId, g_flag));
                            }
                        }
                        // Returning here keeps a locked item from reaching goPaint directly. Each
                        // unlock path above takes over launching, through its callback or the
                        // interstitial result.
                        return;
                    }
                }
                // goto paint
                goPaint(itemId, g_flag, false);

            } else if (paint.getStatus().equalsIgnoreCase("loaded_data")) {

                AppUtils.logEvent(mContext, "pic_click");
                if (onItemClick != null) {
                    AppUtils.logEvent(mContext, "pic_click_recommend");
                }

                // query paintstatus from local db, if it was updated or not;
                PaintingStatusItem p = OilPaintDBHelper.queryPaintingItem(itemId);

                // needUpdate holds only when the record is not completed, has a non-empty
                // pic_version, and BannerData's update app version is non-empty and contains the
                // current app version. BannerData's update pic version must also contain the
                // record's pic_version. All of these must hold at once.
                boolean needUpdate = p != null
                        && !p.getStatus().equalsIgnoreCase("completed")
                        && p.getPic_version() != null
                        && !p.getPic_version().equalsIgnoreCase("")
                        && BannerData.Instance().getUpdateAppVersion() != null
                        && !BannerData.Instance().getUpdateAppVersion().equalsIgnoreCase("")
                        && BannerData.Instance().getUpdateAppVersion().contains(AppUtils.getAppVersion(mContext))
                        && BannerData.Instance().getUpdatePicVersion().contains(p.getPic_version());
                if (needUpdate) {
                    // resetPaint is called before goPaint, so whatever it changes is already in
                    // place when the painting opens.
                    AppUtils.resetPaint(mContext, paint.getItemId());
                }

                goPaint(paint.getItemId(), g_flag, false);

            } else if (paint.getStatus().equalsIgnoreCase("inprogress")) {
                // In-progress and completed paintings open the painting dialog instead of the
                // painting screen. The boolean is true only for completed ones.
                AppUtils.showPaintingDialog(mContext, paint.getItemId(), false, deleteCallback);

            } else if (paint.getStatus().equalsIgnoreCase("completed")) {
                AppUtils.showPaintingDialog(mContext, paint.getItemId(), true, deleteCallback);
            }
        }
    };

    /**
     * Opens a painting, possibly after an interstitial. fromAdVideo true skips the interstitial
     * and is passed on as the src extra.
     */
    public final void goPaint(final String itemId, final String g_flag, final boolean fromAdVideo) {
        boolean canShowInterstitial = AdManager.canShowInterstitial("enter", mContext);
        if (null != onItemClick) {
            canShowInterstitial = AdManager.isInterstitialAvailable("enter", mContext) && !AppConstants.ADS_BLOCKED;
            DisplayUtil.log("canDisplayInter:" + AdManager.isInterstitialAvailable("enter", mContext) + "," + AppConstants.ADS_BLOCKED);
        }

        // If the interstitial reports any result other than 1, startActivity is never called, so
        // the painting does not open.
        if (!fromAdVideo && canShowInterstitial) {
            AdManager.showInterstitial2(mContext, true,
                    "enter", new AdManager.InterstitialCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 1) {
                                AppUtils.logEvent(mContext, "ad_interstitial_enter");
                                startActivity(itemId, g_flag, fromAdVideo);
                            }
                        }
                    });
        } else {
            startActivity(itemId, g_flag, fromAdVideo);
        }
    }

    /**
     * With a listener set the chosen id and flag go to onPaintChosen and no activity starts.
     * Otherwise GameActivity is started for result with request code 1111, which mContext's
     * onActivityResult receives.
     */
    private void startActivity(String itemId, String g_flag, boolean fromAdVideo) {
        if (null != onItemClick) {
            onItemClick.onPaintChosen(itemId, g_flag);
        } else {
            Intent i = new Intent(mContext, GameActivity.class);
            i.putExtra("src", fromAdVideo ? "src_ad_video" : "src_normal");
            i.putExtra("g_flag", g_flag);
            i.putExtra("itemId", itemId);
            // The extras src, g_flag and itemId are the keys GameActivity is given, and src is
            // src_ad_video only when fromAdVideo is true.
            mContext.startActivityForResult(i, 1111);
        }
    }

    @Override
    public int getItemCount() {
        return mPaintItemList.size();
    }

    public boolean isDisplayLock() {
        return isDisplayLock;
    }

    public boolean isLoadFromDaily() {
        return isLoadFromDaily;
    }

    public void setDisplayLock(boolean displayLock) {
        isDisplayLock = displayLock;
    }

    public void setLoadFromDaily(boolean loadFromDaily) {
        isLoadFromDaily = loadFromDaily;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Does not notify the RecyclerView, so callers must refresh it after calling this. With the
     * hide preference on, each item costs one database lookup; for example 3 items with one
     * completed yields 2 entries.
     */
    public void setPaintItemList(List<CommonData> paintItemlist) {
        mPaintItemList.clear();
        boolean hideColored = PrefsUtils.getBoolean(mContext, "p_hide_colored_open", false);
        if (hideColored) {
            for (CommonData data : paintItemlist) {
                PaintingStatusItem paint = OilPaintDBHelper.queryPaintingItem(data.getItemId());
                if (null != paint && paint.getStatus().equalsIgnoreCase("completed")) {
                    continue;
                }
                mPaintItemList.add(data);
            }
        } else {
            mPaintItemList.addAll(paintItemlist);
        }
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    @NonNull
    @Override
    public PaintCategoryListAdapter.OilViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the root view layout params, which the
        // holder constructor resizes.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paint_category, parent, false);
        return new OilViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull PaintCategoryListAdapter.OilViewHolder holder, int position) {
        // position indexes directly into mPaintItemList, so the list must not change without a
        // matching notify call.
        CommonData paintItem = mPaintItemList.get(position);
        holder.initView(paintItem);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever the list is refilled or filtered.
        return position;
    }

    /**
     * Receives the chosen item in place of launching GameActivity, including after unlock and
     * interstitial flows.
     */
    public interface OnItemClickListener {
        public void onPaintChosen(String itemId, String flag);
    }

    public class OilViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mPaintItemIv, mCompleted, mItemAD, mFav;
        private final TextView mItemHard, mPaintItemTagIv, mPercentLabel;
        private final RelativeLayout mPercent;

        public OilViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            // The params are non-null here because onCreateViewHolder inflates with the parent.
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            layoutParams.width = childItemWidth;
            layoutParams.height = childItemWidth;
            mPaintItemIv = itemView.findViewById(R.id.oil_gallery_img);
            mPercent = mView.findViewById(R.id.percent);
            mCompleted = mView.findViewById(R.id.img_completed);
            mItemAD = mView.findViewById(R.id.item_ad);
            mItemHard = mView.findViewById(R.id.item_hard);
            mPaintItemTagIv = itemView.findViewById(R.id.item_tag_open);
            mPercentLabel = mView.findViewById(R.id.percent_label);
            mFav = mView.findViewById(R.id.img_fav);
        }

        /**
         * Every badge is set explicitly on each bind because holders are recycled; a visibility
         * left unset would show the previous item's state.
         */
        public void initView(CommonData paintItem) {

            if (paintItem.getTag() != 1) {
                mPaintItemTagIv.setVisibility(View.GONE);
            } else {
                mPaintItemTagIv.setVisibility(View.VISIBLE);
                mPaintItemTagIv.setBackgroundResource(R.drawable.ribbon_open);
            }

            final String itemId = paintItem.getItemId();

            // Both start hidden and are shown only below, when a database record exists for a
            // saved preview.
            mPercent.setVisibility(View.GONE);
            mCompleted.setVisibility(View.GONE);

            String xtag = paintItem.getXtag();
            if (null != xtag) {

                // Same lock test as the click handler, so the AD badge appears exactly on items a
                // tap would put through the unlock flow.
                if (xtag.contains("video")) {
                    String watchList = PrefsUtils.getString(mContext, "sp:watch:video");
                    boolean toUnlock = null == watchList || !watchList.contains(itemId);
                    if (toUnlock && !AdUtils.isVip(mContext)) {
                        mItemAD.setVisibility(View.VISIBLE);
                    } else {
                        mItemAD.setVisibility(View.GONE);
                    }
                } else {
                    mItemAD.setVisibility(View.GONE);
                }

                if (xtag.contains("hard")) {
                    mItemHard.setVisibility(View.VISIBLE);
                } else {
                    mItemHard.setVisibility(View.GONE);
                }
            } else {
                mItemAD.setVisibility(View.GONE);
                mItemHard.setVisibility(View.GONE);
            }


            // Tag 3 items take their cover from getImages; all others try the saved preview file
            // first.
            if (paintItem.getTag() == 3) {
                String item_cover = RequestClientFactory.getImages(itemId);
                ImageLoader.load(mContext, mView, itemId, item_cover, mPaintItemIv, null);
            } else {
                String path = AdUtils.getPreviewPath(mContext, itemId);
                File file = new File(path);
                // A preview file alone is not enough: without a database record the regular cover
                // is loaded, as when no file exists.
                if (file.exists()) {
                    PaintingStatusItem paint = OilPaintDBHelper.queryPaintingItem(itemId);
                    if (null == paint) {

                        // src 1 covers come from the app's bundled assets, and any other value
                        // loads from getCover.
                        if (paintItem.getSrc() == 1) {
                            loadAssetItem(itemId);
                        } else {
                            loadItem(itemId);
                        }

                    } else {

                        // Any item with a record hides the AD badge, overriding the xtag result
                        // set above.
                        mItemAD.setVisibility(View.GONE);
                        mPercent.setVisibility(View.VISIBLE);
                        // clone false bypasses both Glide caches, so a preview rewritten at the
                        // same path is read fresh.
                        loadLocalItem(itemId, path, false);

                        if (paint.getStatus().equalsIgnoreCase("completed")) {
                            mCompleted.setVisibility(View.VISIBLE);
                            mPercentLabel.setVisibility(View.GONE);
                        } else {
                            mCompleted.setVisibility(View.GONE);
                            mPercentLabel.setVisibility(View.VISIBLE);
                            // The label text is empty at zero percent.
                            if (paint.getPercent() > 0) {
                                mPercentLabel.setText(paint.getPercent() + "%");
                            } else {
                                mPercentLabel.setText("");
                            }
                        }
                    }
                } else {

                    if (paintItem.getSrc() == 1) {
                        loadAssetItem(itemId);
                    } else {
                        loadItem(itemId);
                    }

                }
            }

            // The heart reflects the favourites store at bind time.
            CommonData data = UserFavoritesBox.getUserFavorite(itemId);
            if (null == data) {
                mFav.setImageResource(R.drawable.ico_heart);
            } else {
                mFav.setImageResource(R.drawable.ico_heart_pink);
            }

            mFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store is queried again on click rather than trusting the bound icon, so
                    // the toggle follows the current stored state.
                    CommonData data = UserFavoritesBox.getUserFavorite(itemId);
                    if (null == data) {
                        UserFavoritesBox.addFavorites(paintItem);
                        mFav.setImageResource(R.drawable.ico_heart_pink);
                    } else {
                        UserFavoritesBox.removeFavorites(itemId);
                        mFav.setImageResource(R.drawable.ico_heart);
                    }
                    // The Library and My Art's favourites tab list them anew when they show again.
                    UIRefreshContainer.get().addUI(1);
                    UIRefreshContainer.get().addUI(3);
                }
            });

            // This tag is what mOnClickListener reads, and it is reset on every bind so recycled
            // views carry their current item.
            mPaintItemIv.setTag(paintItem);
            mPaintItemIv.setOnClickListener(mOnClickListener);
        }

        private void loadAssetItem(String item_id) {
            Uri uri;
            String item_cover = "items/" + item_id + "/" + "cover.jpg";
            uri = Uri.parse("file:///android_asset/" + item_cover);
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter();
            Glide.with(mView).asBitmap().load(uri).apply(options)
                    .listener(new AssetLoadListener(uri, mContext))
                    .placeholder(ContextCompat.getDrawable(mContext, R.drawable.oil_img_default_bg))
                    .transform(new RoundedCorners(AppConstants.libraryCornerRadius))
                    .error(R.drawable.ic_category_fail).into(mPaintItemIv);
        }


        /**
         * The cover URL comes from RequestClientFactory.getCover and is loaded through ImageLoader
         * with the tile view and id.
         */
        private void loadItem(String itemId) {
            if (isLoadFromDaily()) {
                String cate;
                if ("Daily".equals(AppConstants.getCategory(itemId))) {
                    cate = "daily";
                } else {
                    cate = "items";
                }
                DisplayUtil.log("category:" + cate);
            }
            String item_cover = RequestClientFactory.getCover(itemId);
            ImageLoader.load(mContext, mView, itemId, item_cover, mPaintItemIv, null);
        }

        /**
         * clone true uses Glide's default caching. false skips the memory and disk caches so the
         * current file contents are always decoded; both apply the library corner radius.
         */
        private void loadLocalItem(String itemId, String imgPath, boolean clone) {
            if (clone) {
                Glide.with(mView).asBitmap().load(imgPath)
                        .transform(new RoundedCorners(AppConstants.libraryCornerRadius))
                        .into(mPaintItemIv);
            } else {
                Glide.with(mView).asBitmap().load(imgPath).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new RoundedCorners(AppConstants.libraryCornerRadius))
                        .into(mPaintItemIv);
            }
        }
    }
}
