package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.brarodex.coloringbook.R;

/**
 * Shown before an interstitial: a spinner for {@link #duration} ms, then it dismisses itself.
 */
public class AdProgressDialog extends Dialog {

    public int duration;

    public AdProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad_progress);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        getWindow().getDecorView().postDelayed(this::dismiss, duration);
    }
}
