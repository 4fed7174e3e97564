/*
 * Saves the push preference whenever its switch changes and turns the activity's push agent on or
 * off to match.
 */
package com.calmetra.echild;

import android.widget.CompoundButton;

import com.tormevex.base.http.SuperDataMan;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PushSwitchListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            // Each branch saves the flag first and then enables or disables the push agent.
            activity.pushSwitch.setChecked(true);
            SuperDataMan.savePref(SuperDataMan.SETTING_PUSH, true);
            activity.pushAgent.enable();
        } else {
            SuperDataMan.savePref(SuperDataMan.SETTING_PUSH, false);
            activity.pushAgent.disable();
        }
    }
}
