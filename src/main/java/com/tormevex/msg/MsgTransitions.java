/*
 * Static helpers that open the message list and set the animations used when screens open or
 * close.
 */
package com.tormevex.msg;

import android.app.Activity;
import android.content.Intent;

import com.tormevex.user.UserResources;

public class MsgTransitions {
	public static void applyCloseAnim(Activity activity) {
		// An enter animation of 0 means the incoming screen appears without animation.
		activity.overridePendingTransition(0, UserResources.AnimRes.base_open_out_anim);
	}

	public static void openMsgList(Activity activity) {
		Intent intent = new Intent(activity, MsgListActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(UserResources.AnimRes.base_open_in_anim, UserResources.AnimRes.base_open_out_anim);
	}
}
