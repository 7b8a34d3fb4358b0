package app.coloring.core.unlock;

import com.brarodex.coloringbook.adapter.PaintCategoryListAdapter;

/**
 * Result of the unlock-reward prompt (AppUtils.showUnlockReward): same handling as a reward video.
 */
public class UnlockCallback extends RewardUnlockCallback {

    public UnlockCallback(PaintCategoryListAdapter adapter, String itemId, String flag) {
        super(adapter, itemId, flag);
    }
}
