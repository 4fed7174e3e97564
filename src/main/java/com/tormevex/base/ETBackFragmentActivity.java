/*
 * Base for swipe-back activities. It colors the status bar before the activity is created, reports
 * resume and pause to MobclickAgent analytics, and closes the screen on the back key. Subclasses
 * also get a check of a response map's code and an identity string.
 */
package com.tormevex.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ETBackFragmentActivity extends SwipeBackActivity {
    public void loginBack(View v) {
        finish();
    }

    private SystemBarTintManager tintManager;

    /**
     * Above KITKAT_WATCH the window's status bar color is set directly; on KitKat itself
     * translucent flags plus a tint manager are used; below KitKat nothing changes.
     */
    @SuppressLint("NewApi")
    public void setStatusColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_statusbar_color));
            } else {
                // KitKat has no status bar color, so tint the translucent bars instead
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                tintManager = new SystemBarTintManager(this);
                tintManager.setTintColor(getResources().getColor(R.color.main_statusbar_color));
                tintManager.setStatusBarTintEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusColor();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics exceptions are swallowed so a reporting failure cannot break the activity
        // lifecycle.
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes and consumes the event; any other key returns false without being
        // passed to super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * A map with no "code" entry passes; otherwise the code must be 200, so {code=404} gives false
     * and {} gives true.
     */
    public boolean check(Map<String, Object> m) {
        Object code = m.get("code");
        if (null != code) {
            int value = (Integer) code;
            String msg = (String) m.get("msg");
            if (value != 200) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses the runtime subclass's fully qualified class name, so each concrete activity gets its
     * own identity.
     */
    public String getIdentity() {
        return getClass().getName();
    }


}
