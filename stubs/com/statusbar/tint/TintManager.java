// Stand-in for the status-bar tint manager (KitKat only): tints nothing.
package com.statusbar.tint;

import android.app.Activity;

public class TintManager {
    public TintManager(Activity activity) {
    }

    public void setTintColor(int color) {
    }

    public void setTintEnabled(boolean enabled) {
    }
}
