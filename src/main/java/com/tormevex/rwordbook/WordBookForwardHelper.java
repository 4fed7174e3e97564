package com.tormevex.rwordbook;

import android.app.Activity;
import android.content.Intent;

public class WordBookForwardHelper {

	public static void toWordBookActivity(Activity activity) {
		activity.startActivity(new Intent(activity, WordBookTabActivity.class));
	}

	/** Opens a downloaded menu's words in the remember screen. */
	public static void toWordBookMenuDetailActivity(WordBookMenu menu, Activity activity) {
		// Reads the words kept by listMenuWords; a menu never downloaded gets an empty list.
		menu.setWordBooks(WordMenuDataMan.getDataMan().loadCacheMenuWords(menu.getCode()));
		WordBookRememberActivity.open(menu, activity);
	}

	/** The menu's words from the first again. */
	public static void toWordbookGroupActivity(WordBookMenu menu, Activity activity) {
		toWordBookMenuDetailActivity(menu, activity);
	}
}
