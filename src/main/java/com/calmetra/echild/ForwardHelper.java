package com.calmetra.echild;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ForwardHelper {

	/**
	 * Only sets the closing animation. The caller must call finish() itself, immediately before
	 * this.
	 */
	public static void finish(Activity activity) {
		activity.overridePendingTransition(0, R.anim.activity_close_out_anim);
	}

	public static void toMain(Activity activity) {
		Intent in = new Intent(activity, Tabhome.class);
		activity.startActivity(in);
		// The slide animation must come right after startActivity to apply to this transition.
		activity.overridePendingTransition(R.anim.activity_open_in_anim,
				R.anim.activity_open_out_anim);
	}

	public static void toSettingActivity(Activity activity) {
		Intent in = new Intent(activity, SettingActivity.class);
		activity.startActivity(in);
		activity.overridePendingTransition(R.anim.activity_open_in_anim,
				R.anim.activity_open_out_anim);
	}

	/**
	 * Opens the URL in any app that handles VIEW for it. If no app can handle it, startActivity
	 * throws.
	 */
	public static void toExternBrowser(Activity activity, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}
}
