/*
 * Lists the user's saved paintings, either those in progress or those completed, as square preview
 * tiles. Each bind loads the preview from a local path, sets the item's watermark preference and
 * shows either the completed badge or the progress percent. Tapping a tile re-reads the painting
 * from the database by id. If it is gone, its like is deleted and a refresh broadcast is sent;
 * otherwise the art dialog opens. A delete from that dialog reloads the whole list from the
 * database according to isProgress.
 */
package com.brarodex.coloringbook.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarodex.coloringbook.GameActivity;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.orm.OilPaintDBHelper;
import com.brarodex.coloringbook.orm.PaintingStatusItem;

import app.ads.AdUtils;
import app.ads.AppUtils;
import app.ads.PrefsUtils;
import com.brarodex.coloringbook.config.AppConstants;
import app.dialog.ArtDialogListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

public class MyArtSubListAdapter extends RecyclerView.Adapter<MyArtSubListAdapter.MyArtPaintStatusItemViewHolder> {
    /**
     * Not final because onDelete swaps in the list returned by the database query, and setItems
     * then clears and refills whichever list is current.
     */
    private List<PaintingStatusItem> mPaintStatusItemList = new ArrayList();
    private final Activity mContext;
    private final int childItemWidth;
    /**
     * Chooses the query onDelete runs: true reloads getInProgressList, false reloads
     * getCompletedList.
     */
    private boolean isProgress;
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the PaintingStatusItem set in initItemView, so a view clicked before any
            // bind has none.
            PaintingStatusItem tag = (PaintingStatusItem) view.getTag();
            if (tag == null) {
                return;
            }

            // The tag may be stale, so the current row is fetched by id, and that row's status,
            // not the tag's, decides the completed flag.
            PaintingStatusItem item = OilPaintDBHelper.queryPaintingItem(tag.getItemId());
            if (item == null) {
                // The painting is gone from the database: drop its like and refresh the My Art list
                OilPaintDBHelper.deletePaintItemLike(tag.getItemId());
                AppUtils.sendBroadcast("com.receive.refreash.myart.fragment");
                return;
            }

            // Compared case-insensitively, so "Completed" and "COMPLETED" both count as completed.
            AppUtils.showArtDialog(
                    MyArtSubListAdapter.this.mContext,
                    item.getItemId(),
                    item.getStatus().equalsIgnoreCase("completed"),
                    artDialogListener
            );
        }
    };
    /**
     * Ignores what was deleted and which tile was tapped and reloads the full list for the current
     * mode, so an earlier setSelectProgressList call changes what comes back.
     */
    private ArtDialogListener artDialogListener = new ArtDialogListener() {
        @Override
        public void onDelete() {
            // clear empties the old list object, which is then replaced by the query result.
            MyArtSubListAdapter.this.mPaintStatusItemList.clear();
            if (MyArtSubListAdapter.this.isProgress) {
                MyArtSubListAdapter.this.mPaintStatusItemList = OilPaintDBHelper.getInProgressList();
            } else {
                MyArtSubListAdapter.this.mPaintStatusItemList = OilPaintDBHelper.getCompletedList();
            }

            MyArtSubListAdapter.this.notifyDataSetChanged();
        }
    };

    public MyArtSubListAdapter(Activity context, int childItemWidth, boolean isProgress) {
        this.mContext = context;
        this.isProgress = isProgress;
        this.childItemWidth = childItemWidth;
    }

    /**
     * Starts GameActivity for the given item id, and the result returns to mContext's
     * onActivityResult under request code 1111.
     */
    private void startActivity(String itemId,boolean isAdVideo) {
        Intent intent = new Intent(this.mContext, GameActivity.class);
        String srcType = "src_normal";
        if (isAdVideo){
            srcType = "src_ad_video";
        }
        intent.putExtra("src", srcType);
        intent.putExtra("itemId", itemId);

        this.mContext.startActivityForResult(intent, 1111);
    }

    @Override
    public int getItemCount() {
        return this.mPaintStatusItemList.size();
    }

    /**
     * Copies into the current list rather than keeping the caller's, so later changes to the
     * argument do not reach the adapter.
     */
    public void setItems(List<PaintingStatusItem> list) {
        this.mPaintStatusItemList.clear();
        this.mPaintStatusItemList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Only changes which query onDelete runs next. The items on screen stay until setItems or
     * a delete.
     */
    public void setSelectProgressList(boolean isProgress) {
        this.isProgress = isProgress;
    }

    @Override
    public void onBindViewHolder(@NonNull MyArtPaintStatusItemViewHolder holder, int position) {
        holder.initItemView(this.mPaintStatusItemList.get(position));
    }

    @Override
    @NonNull
    public MyArtPaintStatusItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyArtPaintStatusItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paint_category, parent, false)
        );
    }

    public class MyArtPaintStatusItemViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mPercent;
        private final ImageView mCompleted;
        private final ImageView mPaintItemIv;
        private final View mItemView;
        private final TextView mPercentLabel;

        public MyArtPaintStatusItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Layout params are present because onCreateViewHolder inflates with the parent.
            // Setting width and height both to childItemWidth makes each tile square, e.g. 300 by
            // 300 pixels for a width of 300.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = MyArtSubListAdapter.this.childItemWidth;
            layoutParams.height = MyArtSubListAdapter.this.childItemWidth;
            this.mItemView = itemView;
            mPercent = itemView.findViewById(R.id.percent);
            mCompleted = itemView.findViewById(R.id.img_completed);
            mPaintItemIv = itemView.findViewById(R.id.oil_gallery_img);
            mPercentLabel = itemView.findViewById(R.id.percent_label);
            // The hard and ad badges from the shared layout are never shown in this list.
            itemView.findViewById(R.id.item_hard).setVisibility(View.GONE);
            itemView.findViewById(R.id.item_ad)
                    .setVisibility(View.GONE);
        }

        public void initItemView(PaintingStatusItem paintingStatusItem) {
            String previewPath = AdUtils.getPreviewPath(MyArtSubListAdapter.this.mContext, paintingStatusItem.getItemId());
            // Skipping both memory and disk cache makes every bind read the preview file again, so
            // a painting saved since the last bind shows its current state.
            Glide.with(this.mItemView)
                    .load(previewPath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new RoundedCorners(AppConstants.cornerRadius))
                    .error(R.drawable.preview_failed)
                    .into(mPaintItemIv);
            String itemId = paintingStatusItem.getItemId();
            // Written as true on every bind under the key itemId plus "_watermark", e.g.
            // "abc_watermark" for item "abc".
            PrefsUtils.putBoolean(mContext, itemId+"_watermark",true);

            // Completed paintings show the completed badge. Others show the percent label, whose
            // text is empty at zero percent.
            if (paintingStatusItem.getStatus().equalsIgnoreCase("completed")) {
                mPercentLabel.setVisibility(View.GONE);
                mCompleted.setVisibility(View.VISIBLE);
            } else {
                mPercentLabel.setVisibility(View.VISIBLE);
                mCompleted.setVisibility(View.GONE);
                this.mPercentLabel.setBackgroundResource(android.R.color.transparent);
                if (paintingStatusItem.getPercent() > 0) {
                    // For example, a percent of 42 shows as "42%".
                    this.mPercentLabel.setText(paintingStatusItem.getPercent() + "%");
                } else {
                    this.mPercentLabel.setText("");
                }
            }

            // The click listener sits on the image, not the row, and reads the item back from this
            // tag.
            this.mPaintItemIv.setTag(paintingStatusItem);
            this.mPaintItemIv.setOnClickListener(MyArtSubListAdapter.this.mOnClickListener);
        }

    }


}
