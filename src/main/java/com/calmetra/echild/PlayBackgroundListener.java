/*
 * Saves the play-in-background preference whenever its switch changes and keeps it consistent with
 * the play-close setting.
 */
package com.calmetra.echild;

import android.widget.CompoundButton;

import com.tormevex.base.http.SuperDataMan;

class PlayBackgroundListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PlayBackgroundListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Turning background play on also checks the play-close switch and saves both as true;
        // turning it off clears only the background flag.
        if (checked) {
            activity.playCloseSwitch.setChecked(true);
            SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_BACKGROUND, true);
            SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_CLOSE, true);
        } else {
            SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_BACKGROUND, false);
        }
    }
}
