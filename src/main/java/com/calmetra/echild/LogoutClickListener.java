package com.calmetra.echild;

import android.view.View;

import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.UserManager;

class LogoutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserManager.getInstance().logout();
        ToastUtils.show("退出成功！");
        activity.finish();
    }
}
