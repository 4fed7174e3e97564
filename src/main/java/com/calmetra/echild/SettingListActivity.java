/*
 * Shows the settings list fragment as a screen of its own, with two header buttons whose listeners
 * take this activity. The fragment is added only on a fresh start; after a re-creation the
 * fragment manager restores the one already in the container, so the savedInstanceState check
 * keeps a second copy from being stacked on top.
 */
package com.calmetra.echild;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/** The "Me" page (SettingListFragment) as a screen of its own. */
public class SettingListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_list);
        findViewById(R.id.settingListLeftBtn).setOnClickListener(new SettingListLeftClickListener(this));
        findViewById(R.id.settingListRightBtn).setOnClickListener(new SettingListRightClickListener(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settingListContainer, new SettingListFragment()).commit();
        }
    }
}
