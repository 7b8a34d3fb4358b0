/*
 * Shows the privacy notice with an underlined terms link and an agree button. The click handling
 * lives in TermsClickListener and AgreeClickListener, each given this activity. Back presses are
 * ignored because onBackPressed has an empty body.
 */
package com.brarodex.coloringbook;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.coloring.app.AgreeClickListener;
import com.coloring.app.TermsClickListener;

public class PrivacyActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        try {
            TextView tvTos = findViewById(R.id.tos);
            // setFlags replaces the paint's flags, leaving only the underline flag set.
            tvTos.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvTos.setOnClickListener(new TermsClickListener(this));
            findViewById(R.id.btn_agree_continue).setOnClickListener(new AgreeClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
    }
}
