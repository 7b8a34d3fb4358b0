/*
 * Backs the palette list with a list of ColorItems owned by the caller, using each item's selected
 * and finished flags as the shared state. A tap or an automatic switch goes through select, which
 * runs pickColor and then the pick callback. finishedColor marks an item and posts a delayed task
 * on the main thread that calls the finished callback and may select another colour. clear cancels
 * pending tasks and drops the list, the callbacks and the RecyclerView.
 */
package com.brarodex.coloringbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarodex.coloringbook.ColorPickCallback;
import com.brarodex.coloringbook.ColorPickFinishedCallback;
import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.paint.PaintData;

import java.util.ArrayList;
import java.util.List;

import app.ads.PrefsUtils;

/**
 * Palette: one numbered circle per colour still to paint. The picked colour has a ring, a finished
 * one fades before the finished callback removes it; with p_auto_switch_color on, the next colour
 * is then picked.
 */
public class ColorPickAdapter extends RecyclerView.Adapter<ColorPickAdapter.Holder> {
    /**
     * The fade length is also the delay before the finished callback, so the callback fires once
     * the fade is done.
     */
    private static final long FINISH_FADE_MS = 300L;

    private final Context context;
    /**
     * The handler uses the main looper, so delayed tasks run on the UI thread together with the
     * notify calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<PaintData.ColorItem> items = new ArrayList<>();
    private ColorPickCallback pickCallback;
    private ColorPickFinishedCallback finishedCallback;
    private RecyclerView recyclerView;
    private int firstPos = 0;
    /**
     * The visible range defaults to 0..6 until setFirstLastPosition is called.
     */
    private int lastPos = 6;

    public ColorPickAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows this list (kept, not copied: removals go to it).
     */
    public void initColorList(List<PaintData.ColorItem> colors) {
        items = colors;
        notifyDataSetChanged();
    }

    public void addColorPickListener(ColorPickCallback callback) {
        pickCallback = callback;
    }

    public void addColorPickFinishedListener(ColorPickFinishedCallback callback) {
        finishedCallback = callback;
    }

    /**
     * Visible range of the palette; pickColor scrolls a colour outside it into view.
     */
    public void setFirstLastPosition(int first, int last) {
        firstPos = first;
        lastPos = last;
    }

    /**
     * Rings the colour. A colour no longer in the palette picks the first one instead when auto
     * switching is on.
     */
    public void pickColor(String color) {
        int pos = indexOf(color);
        if (pos < 0) {
            if (!items.isEmpty() && autoSwitch()) {
                select(0);
            }
            return;
        }
        // Exactly the matched item ends up selected; every other flag is cleared.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = (i == pos);
        }
        notifyDataSetChanged();
        // It only scrolls when the colour lies outside firstPos..lastPos. With 0..6, position 9
        // scrolls and position 4 does not.
        if (recyclerView != null && (pos < firstPos || pos > lastPos)) {
            recyclerView.scrollToPosition(pos);
        }
    }

    /**
     * Marks the colour finished and, after its fade, reports it to the finished callback.
     */
    public void finishedColor(String color) {
        int pos = indexOf(color);
        if (pos < 0) {
            return;
        }
        items.get(pos).finished = true;
        // Clearing selected keeps the ring off an item that is fading out.
        items.get(pos).selected = false;
        notifyItemChanged(pos);
        // pos is taken before the delay. If the callback removed the item, that index now holds
        // the next colour. With 5 colours and index 4 finished, removal leaves 4 items and min
        // picks 3.
        handler.postDelayed(() -> {
            if (finishedCallback != null) {
                finishedCallback.onColorPickFinished(color);
            }
            if (!items.isEmpty() && autoSwitch()) {
                select(Math.min(pos, items.size() - 1));
            }
        }, FINISH_FADE_MS);
    }

    /**
     * Unknown colours are ignored; a match is removed from the shared list at once.
     */
    public void realDeletePickColor(String color) {
        int pos = indexOf(color);
        if (pos >= 0) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void clear() {
        // Clearing pending tasks stops a queued finished task from firing on the emptied list
        // after clear.
        handler.removeCallbacksAndMessages(null);
        items = new ArrayList<>();
        pickCallback = null;
        finishedCallback = null;
        recyclerView = null;
    }

    /**
     * pickColor runs first, so the ring is already drawn when the callback gets the colour and its
     * index.
     */
    private void select(int pos) {
        String color = items.get(pos).color;
        pickColor(color);
        if (pickCallback != null) {
            pickCallback.onColorPick(color, pos);
        }
    }

    private int indexOf(String color) {
        for (int i = 0; i < items.size(); i++) {
            // The match ignores case, so "#FFAA00" and "#ffaa00" are the same colour.
            if (items.get(i).color.equalsIgnoreCase(color)) {
                return i;
            }
        }
        return -1;
    }

    private boolean autoSwitch() {
        // Auto switching counts as on while the preference is unset.
        return PrefsUtils.getBoolean(context, "p_auto_switch_color", true);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        // The RecyclerView is kept only for the scroll in pickColor and stays null until attached.
        recyclerView = view;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_pick, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PaintData.ColorItem item = items.get(position);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        int color = Color.parseColor(item.color);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        if (item.selected) {
            circle.setStroke(dp(4), Color.parseColor("#333333"));
        }
        holder.number.setBackground(circle);
        // The brightness test below weights red, green and blue by 299, 587 and 114. Pure yellow
        // gives 225930, above 150000, so it gets black; pure blue gives 29070, so it gets white.
        holder.number.setText(String.valueOf(item.number));
        // Dark numbers on light colours, white on dark ones.
        holder.number.setTextColor(Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 150000
                ? Color.BLACK : Color.WHITE);
        // Holders are recycled, so a fade started for another item is cancelled before this one is
        // set up.
        holder.itemView.animate().cancel();
        if (item.finished) {
            holder.itemView.animate().alpha(0.3f).setDuration(FINISH_FADE_MS);
        } else {
            // A recycled view may still be faded, so unfinished items are reset to full opacity.
            holder.itemView.setAlpha(1f);
        }
        // The selected colour is shown 15% larger, besides its ring.
        holder.itemView.setScaleX(item.selected ? 1.15f : 1f);
        holder.itemView.setScaleY(item.selected ? 1.15f : 1f);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because removals shift items. NO_POSITION means a
            // layout is pending, and finished items ignore taps.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && !items.get(pos).finished) {
                select(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private int dp(int value) {
        // Converts dp to px with rounding; 4dp at density 2.75 gives 11px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView number;

        Holder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tv_color_number);
        }
    }
}
