// Stand-in for the status-bar tint manager (obfuscated name b, KitKat only): tints nothing.
package com.a.a;

import android.app.Activity;

public class b {
    public b(Activity activity) {
    }

    /** Sets the tint colour. */
    public void c(int color) {
    }

    /** Turns the tint on or off. */
    public void a(boolean enabled) {
    }
}
