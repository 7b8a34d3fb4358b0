package com.coloring.app;

import android.app.Activity;
import android.view.View;

import app.ads.PrefsUtils;

/**
 * Privacy screen's agree button: remembers the agreement and closes the screen.
 */
public class AgreeClickListener implements View.OnClickListener {
    private final Activity mActivity;

    public AgreeClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        PrefsUtils.putInt(mActivity, "sp:privacy:show", 1);
        mActivity.finish();
    }
}
