/*
 * Opens the terms_url string with ACTION_VIEW when the link is tapped.
 */
package com.coloring.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brarodex.coloringbook.R;

/**
 * Privacy screen's terms link: opens the terms page in a browser.
 */
public class TermsClickListener implements View.OnClickListener {
    private final Activity mActivity;

    public TermsClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getString(R.string.terms_url))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
