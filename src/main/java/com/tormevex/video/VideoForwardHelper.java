package com.tormevex.video;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.echild.R;

/**
 * Opens the video screens.
 */
public class VideoForwardHelper {

	public static void toVideoIndexActivity(Activity av) {
		Intent intent = new Intent(av, VideoIndexActivity.class);
		av.startActivity(intent);
		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
}
