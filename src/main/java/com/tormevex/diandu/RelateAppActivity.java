/*
 * Shows the activity_relate_app layout on creation and adds no other behavior to ETActivity.
 */
package com.tormevex.diandu;

import android.os.Bundle;

import com.calmetra.echild.R;
import com.tormevex.base.ETActivity;

public class RelateAppActivity extends ETActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relate_app);
	}
}
