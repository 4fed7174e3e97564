/*
 * Opens the SDK's private shared preferences file, the same one on every call and for every
 * caller.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;

/** The ad SDK's own preferences file. */
public class PreferenceStore {
    private static final String PREFS_NAME = "tata_ad_prefs";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
