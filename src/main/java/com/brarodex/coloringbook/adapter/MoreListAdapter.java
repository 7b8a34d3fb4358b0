/*
 * Shows other apps as items, each with an image loaded from a remote path, and opens that app's
 * page when tapped. setItems copies a new list into the adapter, and binding sets the item as the
 * row's tag, loads its picture with Glide and attaches a click handler. Clicks go through the
 * listener set by setOnItemClickListener, which must be a SettingFragment.OtherAppClickListener
 * because the handler casts to it and calls its fragment's toOthersApp with the item's package
 * name and link.
 */
package com.brarodex.coloringbook.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.fragment.SettingFragment.OtherAppClickListener;
import com.brarodex.coloringbook.http.RequestClientFactory;
import com.brarodex.coloringbook.item.MoreData;

import app.ads.DisplayUtil;
import com.brarodex.coloringbook.config.AppConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class MoreListAdapter extends RecyclerView.Adapter<MoreListAdapter.MoreItemViewHolder> {
    /**
     * Owned copy of the items: setItems replaces the contents, so later changes to the caller's
     * list do not reach the adapter.
     */
    private final List<MoreData> mMores = new ArrayList();
    private final Activity mContext;
    private final int childItemWidth;
    /**
     * Read at click time, not at bind time, so setting it after binding still takes effect; while
     * it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public MoreListAdapter(Activity context, int childItemWidth) {
        this.mContext = context;
        this.childItemWidth = childItemWidth;
    }

    @Override
    public int getItemCount() {
        return this.mMores.size();
    }

    /**
     * Clears before adding, so an empty list empties the view, while a null list makes addAll
     * throw.
     */
    public void setItems(List<MoreData> list) {
        this.mMores.clear();
        this.mMores.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MoreItemViewHolder holder, int position) {
        holder.itemView.setTag(this.mMores.get(position));
        holder.initItemView(this.mMores.get(position));
    }

    @Override
    @NonNull
    public MoreItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MoreItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false));
    }

    public class MoreItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mPaintItemIv;
        private final View mItemView;
        private TextView tvName;

        public MoreItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mItemView = itemView;
            mPaintItemIv = itemView.findViewById(R.id.oil_gallery_img);
        }

        public void initItemView(MoreData moreData) {
            // The item's image value goes through RequestClientFactory.getImages2, and the result
            // is what Glide loads.
            String icon = RequestClientFactory.getImages2(moreData.getImage());
            // Both callbacks only log and return false, which lets Glide show the loaded image or
            // the error drawable itself. Placeholder and error use the same drawable, so a failed
            // load looks like one still pending. into replaces any earlier request on this
            // ImageView, so a recycled row does not keep the previous item's image.
            Glide.with(mItemView)
                    .load(icon)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(
                                @Nullable GlideException e,
                                Object model,
                                Target target,
                                boolean isFirstResource
                        ) {
                            DisplayUtil.log("onLoadFailed:" + e.getMessage());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(
                                Drawable resource,
                                Object model,
                                Target target,
                                DataSource dataSource,
                                boolean isFirstResource
                        ) {
                            DisplayUtil.log("onResourceReady");
                            return false;
                        }
                    }).placeholder(R.drawable.more_placeholder)
                    .error(R.drawable.more_placeholder)
                    .transform(new RoundedCorners(AppConstants.cornerRadius))
                    .into(mPaintItemIv);
            // Set again on every bind so the captured moreData is the item this row now shows.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Unchecked cast: any other OnItemClickListener implementation throws
                        // ClassCastException here.
                        OtherAppClickListener listener = ((OtherAppClickListener)onItemClickListener);
                        listener.settingFragment.toOthersApp(moreData.getPackageName(),moreData.getLink());
                    }
                }
            });
        }
    }


    /**
     * Declares no methods; it only types the field, and the click handler needs the concrete
     * OtherAppClickListener.
     */
    public interface OnItemClickListener {

    }

}
