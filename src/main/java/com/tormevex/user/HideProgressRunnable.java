/*
 * Runnable that dismisses the edit screen's progress dialog, but only if it exists and is still
 * showing.
 */
package com.tormevex.user;

class HideProgressRunnable implements Runnable {
    final UserEditActivity activity;

    HideProgressRunnable(UserEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
