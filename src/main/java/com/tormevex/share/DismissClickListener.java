/*
 * Closes the share popup when its root view is clicked; ShareDialog.init attaches it to the
 * inflated layout's root.
 */
package com.tormevex.share;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ShareDialog shareDialog;

    DismissClickListener(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        shareDialog.popupWindow.dismiss();
    }
}
