/*
 * Closes the share popup when its full-screen content view is tapped outside any button.
 */
package com.calmetra.echild.share;

import android.view.View;

class DismissListener implements View.OnClickListener {
		final SharePopup owner;

		DismissListener(SharePopup owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			owner.popupWindow.dismiss();
		}
	}
