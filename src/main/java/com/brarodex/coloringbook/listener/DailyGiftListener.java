package com.brarodex.coloringbook.listener;

import com.brarodex.coloringbook.sign.AssetsItem;

import java.util.List;

/**
 * Told by ReceiveRewardDialog when its reward is received.
 */
public interface DailyGiftListener {
    void onReceive(int type, List<AssetsItem> list);
}
