/*
 * setAdapter builds one equal-width tab per adapter page, each a vertical icon-over-label layout,
 * and wires its click to the adapter. selectTab later restyles those tabs by position and relies
 * on the child layout setAdapter creates, so tabs must be built before it is called.
 */
package com.brarodex.coloringbook.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarodex.coloringbook.R;
import com.brarodex.coloringbook.adapter.BaseMainPagerAdapter;

/**
 * Bottom bar: one tab (icon over text) per page of a BaseMainPagerAdapter. A tap selects the page
 * and then calls the tab's listener with the tab's icon view.
 */
public class MainNavigationView extends LinearLayout {

    public MainNavigationView(Context context) {
        this(context, null);
    }

    public MainNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs with the adapter's pages.
     */
    public void setAdapter(final BaseMainPagerAdapter adapter) {
        removeAllViews();
        // 26 dp converted to pixels for this display; at density 3 this gives square 78 px icons.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            final RedPointImageView icon = new RedPointImageView(getContext());
            icon.setImageResource(adapter.getIcon(i));
            tab.addView(icon, new LayoutParams(size, size));
            TextView text = new TextView(getContext());
            text.setText(adapter.getText(i));
            text.setTextSize(12);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            tab.addView(text);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is selected first; the tab's listener, if any, then gets the icon
                    // view rather than the whole tab.
                    adapter.select(position);
                    View.OnClickListener listener = adapter.getListener(position);
                    if (listener != null) {
                        listener.onClick(icon);
                    }
                }
            });
            // Width 0 with weight 1 makes every tab take an equal share of the bar width.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Highlights the tab at position and dims the others.
     */
    public void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            // Child 0 is the icon and child 1 the label, the order setAdapter adds them;
            // unselected icons drop to 40% opacity.
            tab.getChildAt(0).setAlpha(selected ? 1f : 0.4f);
            ((TextView) tab.getChildAt(1)).setTextColor(getResources().getColor(selected ? R.color.main_color : R.color.music_gray));
        }
    }
}
