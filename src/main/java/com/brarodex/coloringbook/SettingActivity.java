/*
 * Each switch shows its stored preference and writes it back on every toggle; turning the
 * hide-coloured switch also posts a category-data event so the Library list is set again with the
 * new filter.
 */
package com.brarodex.coloringbook;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.brarodex.coloringbook.item.DataResponseEvent;

import org.greenrobot.eventbus.EventBus;

import app.ads.PrefsUtils;

/**
 * Settings opened from My Art: the switches for the preferences the painting and the Library read.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_back).setOnClickListener(v -> finish());
        // Auto colour defaults to true, the same default the painting view's autoPick uses when
        // the key has never been written.
        bindSwitch(R.id.switch_auto_color, "p_auto_switch_color", true);
        bindSwitch(R.id.switch_hide_colored, "p_hide_colored_open", false);
    }

    private void bindSwitch(int id, final String key, boolean defaultValue) {
        Switch s = findViewById(id);
        s.setChecked(PrefsUtils.getBoolean(this, key, defaultValue));
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsUtils.putBoolean(SettingActivity.this, key, isChecked);
                // Only the hide-coloured key triggers the event; the auto colour switch is just
                // stored and read later by the painting view.
                if ("p_hide_colored_open".equals(key)) {
                    // The Library grid applies the filter when its list is set again.
                    EventBus.getDefault().post(new DataResponseEvent("com.receive.category.data"));
                }
            }
        });
    }
}
