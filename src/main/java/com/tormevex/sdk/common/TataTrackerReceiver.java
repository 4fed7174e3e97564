/*
 * Reacts to package-installed broadcasts. It looks up the cached ad response for the new package
 * and records the end of the install. It then opens the ad's deep link when the response allows
 * it, and otherwise launches the app. Packages with no cached response are ignored.
 */
package com.tormevex.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.NativeResponseCache;

public class TataTrackerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			String pkgName = null;
			NativeResponse nativeResponse = null;
			try {
				// The data URI has the form package:<name>, so its scheme-specific part is the
				// package name.
				pkgName = intent.getData().getSchemeSpecificPart();
				nativeResponse = NativeResponseCache.getResponseByPackageName(pkgName);
				if(nativeResponse != null){
					nativeResponse.recordEndInstall();
					if(nativeResponse.canOpenDeepLink()){
						String deeplink = nativeResponse.getDeeplink();
						Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(deeplink));
						deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(deeplinkIntent);
						// Returning here keeps the app's launcher activity from also starting
						// after the deep link.
						return;
					}
				}
			} catch (Exception e1) {
			}
			// If an exception occurred after the response was found, the code still falls through
			// and tries the plain app launch.
			if (nativeResponse == null) {
				return;
			}
			try {
				Intent launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(pkgName);
				// getLaunchIntentForPackage returns null for a package with no launcher activity.
				// The resulting exception is swallowed by the catch below.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
			} catch (Exception e) {
			}

		}
	}

}
