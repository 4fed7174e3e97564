/*
 * Writes the SETTING_2G preference to match the switch whenever it is toggled.
 */
package com.calmetra.echild;

import android.widget.CompoundButton;

import com.tormevex.base.http.SuperDataMan;

class Setting2GListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    Setting2GListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Both branches store the checked value as it is: checked saves true and unchecked saves
        // false.
        if (checked) {
            SuperDataMan.savePref(SuperDataMan.SETTING_2G, true);
        } else {
            SuperDataMan.savePref(SuperDataMan.SETTING_2G, false);
        }
    }
}
