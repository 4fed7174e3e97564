/*
 * Builds the settings screen: four switches are filled from the saved preferences through
 * SuperDataMan and only then given listener objects, the action rows get click listeners that take
 * this activity, and an update check starts at once. handleUpdateInfo takes a checked AppUpdate,
 * puts a newer version into the update row and keeps the dialog it shows. downloadUpdate, wired to
 * that dialog's button, closes the dialog and starts an AppDownload, so it depends on
 * handleUpdateInfo having shown the dialog first.
 */
package com.calmetra.echild;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tormevex.appupdate.AppDData;
import com.tormevex.appupdate.AppDownload;
import com.tormevex.appupdate.AppUpdate;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.SuperDataMan;
import com.umeng.message.PushAgent;

/** Settings: playback and push switches, cache, rating, feedback, app update and logout. */
public class SettingActivity extends ETActivity {
    CompoundButton playBackgroundSwitch;
    CompoundButton playCloseSwitch;
    CompoundButton pushSwitch;
    PushAgent pushAgent;
    AppUpdate appUpdate;
    private TextView updateText;
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        pushAgent = PushAgent.getInstance(this);
        playBackgroundSwitch = (CompoundButton) findViewById(R.id.playBackgroundSwitch);
        playCloseSwitch = (CompoundButton) findViewById(R.id.playCloseSwitch);
        pushSwitch = (CompoundButton) findViewById(R.id.pushSwitch);
        // The 2G switch is only a local: after onCreate it is reached only through its own
        // listener.
        CompoundButton setting2GSwitch = (CompoundButton) findViewById(R.id.setting2GSwitch);
        // The saved states are shown before the listeners are set, so showing them writes nothing.
        playBackgroundSwitch.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_BACKGROUND, false));
        playCloseSwitch.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, false));
        // Push defaults to on when nothing is saved, the same default the application reads when
        // deciding whether to enable push at start-up.
        pushSwitch.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true));
        setting2GSwitch.setChecked(SuperDataMan.getPref(SuperDataMan.SETTING_2G, false));
        playBackgroundSwitch.setOnCheckedChangeListener(new PlayBackgroundListener(this));
        playCloseSwitch.setOnCheckedChangeListener(new PlayCloseListener(this));
        pushSwitch.setOnCheckedChangeListener(new PushSwitchListener(this));
        setting2GSwitch.setOnCheckedChangeListener(new Setting2GListener(this));

        findViewById(R.id.clearCacheBtn).setOnClickListener(new ClearCacheClickListener(this));
        findViewById(R.id.rateBtn).setOnClickListener(new RateAppClickListener(this));
        findViewById(R.id.feedbackBtn).setOnClickListener(new FeedbackToMeClickListener(this));
        findViewById(R.id.logoutBtn).setOnClickListener(new LogoutClickListener(this));
        updateText = (TextView) findViewById(R.id.updateBtn);
        updateText.setOnClickListener(new UpdateRetryClickListener(this));
        // The update row keeps its layout text unless handleUpdateInfo later finds a newer
        // version.
        AppUpdate.checkUpdate(new UpdateCheckListener(this));
    }

    /** Shows a newer version in the update row and in a dialog whose button downloads it. */
    void handleUpdateInfo(AppUpdate update) {
        // No newer version leaves the row text as it is and updateDialog unset.
        if (!update.hasNewVersion(this)) {
            return;
        }
        // The row text joins the prefix, the title and the version code with single spaces.
        updateText.setText("发现新版本 " + update.getTitle() + " " + update.getVerCode());
        updateDialog = update.showDialog(this, new UpdateDialogClickListener(this, update));
    }

    void downloadUpdate(String label) {
        // Closes the dialog kept by handleUpdateInfo, so this must only run after that method has
        // shown one.
        updateDialog.dismiss();
        // The label becomes both the progress dialog's title and the saved file's base name, with
        // ".apk" appended.
        new AppDownload(this, new AppDData(appUpdate.getUrl(), label)).startDownload();
    }
}
