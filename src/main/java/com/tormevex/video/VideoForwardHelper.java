/*
 * Opens VideoIndexActivity with the shared open-in and open-out animations.
 */
package com.tormevex.video;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.echild.R;

/**
 * Opens the video screens.
 */
public class VideoForwardHelper {

	public static void toVideoIndexActivity(Activity activity) {
		Intent intent = new Intent(activity, VideoIndexActivity.class);
		activity.startActivity(intent);
		// overridePendingTransition must come right after startActivity to replace that start's
		// transition.
		activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
}
