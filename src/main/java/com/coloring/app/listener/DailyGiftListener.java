package com.coloring.app.listener;

import com.brarodex.coloringbook.sign.AssetsItem;

import java.util.List;

/**
 * Told by DailyGiftDialog once both of today's gifts are claimed.
 */
public interface DailyGiftListener {
    void onClaimed(int type, List<AssetsItem> items);
}
