/*
 * Starts TranslateActivity from the given activity, using the shared open-in and open-out
 * transition instead of the default animation.
 */
package com.tormevex.rtranslate;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the translate screen.
 */
public class TranslateForwardHelper {

	public static void toTranslateActivity(Activity activity) {
		Intent intent = new Intent(activity, TranslateActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(com.calmetra.echild.R.anim.base_open_in_anim, com.calmetra.echild.R.anim.base_open_out_anim);
	}
}
