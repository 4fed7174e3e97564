/*
 * Saves the play-close preference whenever its switch changes; it is the counterpart of
 * PlayBackgroundListener.
 */
package com.calmetra.echild;

import android.widget.CompoundButton;

import com.tormevex.base.http.SuperDataMan;

class PlayCloseListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PlayCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_CLOSE, true);
        } else {
            // Turning play-close off also unchecks background play and saves both as false, so
            // within these two listeners background play is saved as on only together with
            // play-close.
            activity.playBackgroundSwitch.setChecked(false);
            SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_BACKGROUND, false);
            SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_CLOSE, false);
        }
    }
}
