package com.tormevex.rtranslate;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the translate screen.
 */
public class TranslateForwardHelper {

	public static void toTranslateActivity(Activity av) {
		Intent intent = new Intent(av, TranslateActivity.class);
		av.startActivity(intent);
		av.overridePendingTransition(com.calmetra.echild.R.anim.base_open_in_anim, com.calmetra.echild.R.anim.base_open_out_anim);
	}
}
