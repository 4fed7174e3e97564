/*
 * Static helpers that open one screen from the given Activity and then apply the same
 * open-in/open-out transition. Most build an explicit Intent and pack their arguments as extras
 * under fixed string keys. The feedback helper instead delegates to ActivityNavigator and only
 * applies the transition itself. overridePendingTransition changes the animation of the
 * startActivity call just made, so in each helper it comes after that call.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.content.Intent;

import com.calmetra.echild.R;
import com.calmetra.echild.data.KnowThings;

import java.io.Serializable;
import java.util.List;

public class XiaoxueForwardHelper {

	public static void toXiaoxuePageActicleActivity(Activity av, DianDu book) {
		Intent intent = new Intent(av, XiaoxuePageActicleActivity.class);
		// The DianDu object travels as an extra under "book", so it has to be a type putExtra
		// accepts.
		intent.putExtra("book", book);
		av.startActivity(intent);

		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toXiaoxueDianDuCategoryActivity(Activity av, String code, String displayName){
		Intent intent = new Intent(av, XiaoxueJiaoCaiDianDuByCategoryActivity.class);
		// The display name goes under "category", not under a "name" key.
		intent.putExtra("code", code);
		intent.putExtra("category", displayName);
		av.startActivity(intent);

		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	public static void toSimpleCategoryActicleActivity(Activity av, String code, String title) {
		Intent intent = new Intent(av, XiaoxueCategoryActicleActivity.class);
		intent.putExtra("code", code);
		// The title goes under "category", the same key the display-name helper uses for its
		// screen.
		intent.putExtra("category", title);
		av.startActivity(intent);

		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	/**
	 * The edition shown is the saved one, which the caller saves first.
	 */
	public static void toXiaoxueCategoryActivity(Activity av, String type, String showType) {
		Intent intent = new Intent(av, XiaoxueJiaoCaiByCategoryActivity.class);
		av.startActivity(intent);

		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	public static void toTechBookActivity(Activity av, List<DianDu> list, String gradeText) {
		Intent intent = new Intent(av, TechBookActivity.class);
		// The cast picks the Serializable overload of putExtra, so the list's runtime class must
		// implement Serializable (an ArrayList does); otherwise the cast throws
		// ClassCastException.
		intent.putExtra("tech_books", (Serializable) list);
		intent.putExtra("grade_text", gradeText);
		av.startActivity(intent);

		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	public static void toStudyActivity(Activity av, KnowThings knowThings) {
		Intent intent = new Intent(av, StudyActivity.class);
		intent.putExtra("knowThings", knowThings);
		av.startActivity(intent);

		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	/**
	 * Same as the two-argument overload, plus the starting index under "position"; without this
	 * overload that extra is absent and the target falls back to its own default.
	 */
	public static void toStudyActivity(Activity av, KnowThings knowThings, int fromIndex) {
		Intent intent = new Intent(av, StudyActivity.class);
		intent.putExtra("knowThings", knowThings);
		intent.putExtra("position", fromIndex);
		av.startActivity(intent);

		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	
	public static void toStudyTestActivity(Activity av, KnowThings knowThings){
		Intent intent = new Intent(av, StudyTestActivity.class);
		intent.putExtra("knowThings", knowThings);
		av.startActivity(intent);

		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	public static void toLoginActivity(Activity av) {
		Intent intent = new Intent(av, LoginActivity.class);
		av.startActivity(intent);
		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	public static void toRegisterActivity(Activity av){
		Intent intent = new Intent(av, RegisterActivity.class);
		av.startActivity(intent);
		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	public static void toFeedBackActivity(Activity av){
		// ActivityNavigator builds and starts the feedback screen; only the transition is applied
		// here.
		com.tormevex.settings.ActivityNavigator.openFeedback(av);
		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}

	public static void toFindPasswordAct(Activity av){
		Intent intent = new Intent(av, com.tormevex.user.UpdatePwdActivity.class);
		av.startActivity(intent);
		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
	public static void toRelateAppActivity(Activity av){
		Intent intent = new Intent(av, RelateAppActivity.class);
		av.startActivity(intent);
		av.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
	}
}
