/*
 * Receives the reward-video result for a locked picture and, through the list adapter, either
 * unlocks and opens the picture or logs how the video ended.
 */
package app.coloring.core.unlock;

import com.brarodex.coloringbook.adapter.PaintCategoryListAdapter;

import app.ads.AdManager;
import app.ads.AdUtils;
import app.ads.AppUtils;

/**
 * Reward video result for a locked picture: a reward unlocks it (sp:watch:video) and opens it;
 * other results are only logged.
 */
public class RewardUnlockCallback implements AdManager.RewardCallback {
    private final PaintCategoryListAdapter adapter;
    private final String itemId;
    private final String flag;

    public RewardUnlockCallback(PaintCategoryListAdapter adapter, String itemId, String flag) {
        this.adapter = adapter;
        this.itemId = itemId;
        this.flag = flag;
    }

    @Override
    public void onResult(String adKey, int status, int reward) {
        // Only status 1 with a positive reward unlocks; status 1 with reward 0 logs video_cancel,
        // status 2 logs video_impression and any other status logs video_fail, each with adKey as
        // the value.
        if (status == 1 && reward > 0) {
            // The unlock is recorded before the picture is opened.
            AdUtils.recordWatchedVideo(adapter.mContext, itemId);
            adapter.goPaint(itemId, flag, true);
        } else {
            AppUtils.logEvent(adapter.mContext,
                    status == 2 ? "video_impression" : status == 1 ? "video_cancel" : "video_fail", adKey);
        }
    }
}
