package coloring.game.app.listener;

import android.view.View;

import com.brarodex.coloringbook.fragment.LibFragment;

/**
 * Hands a tap on the Library banner at position to the fragment.
 */
public class BannerClickListener implements View.OnClickListener {
    private final LibFragment fragment;
    private final int position;

    public BannerClickListener(LibFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        fragment.doBannerClick(position);
    }
}
