/*
 * Handles a tap on the clear-cache setting; the only action this handler takes is showing a
 * confirmation toast.
 */
package com.calmetra.echild;

import android.view.View;

import com.tormevex.base.util.ToastUtils;

class ClearCacheClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ClearCacheClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ToastUtils.show(activity, "已清除");
    }
}
