package kit.paint.core.listener;

import com.brarodex.coloringbook.sign.AssetsItem;

import java.util.List;

/**
 * Told by ClaimDialog when the finish reward is claimed (type 1 single, 2 doubled).
 */
public interface DailyGiftListener {
    void onGiftClaimed(int type, List<AssetsItem> items);
}
