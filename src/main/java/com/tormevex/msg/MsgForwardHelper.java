/*
 * Gives other screens one way to open the message list; MsgTransitions does the opening.
 */
package com.tormevex.msg;

import android.app.Activity;

public class MsgForwardHelper {
	public static void toMsgListActivity(Activity activity) {
		MsgTransitions.openMsgList(activity);
	}
}
