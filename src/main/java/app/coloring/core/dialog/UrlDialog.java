/*
 * An AlertDialog that shows url as its message; the open button hands it to an ACTION_VIEW intent.
 */
package app.coloring.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarodex.coloringbook.R;

/**
 * Shows a link; "open" hands it to the browser.
 */
public class UrlDialog extends AlertDialog {

    public UrlDialog(Context context, String url) {
        super(context);
        setMessage(url);
        setButton(BUTTON_POSITIVE, context.getString(R.string.dlg_open), (d, w) -> {
            // Any exception from starting the activity, such as no app for the link, is caught and
            // printed, so the tap does not crash the app.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (d, w) -> { });
    }
}
