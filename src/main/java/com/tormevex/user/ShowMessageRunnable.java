/*
 * Runnable that puts the given message on the activity's progress dialog and shows it. It does
 * nothing when the dialog is missing or already showing, so an open dialog keeps its current text.
 */
package com.tormevex.user;

class ShowMessageRunnable implements Runnable {
    final UserEditActivity activity;
    private final String  message;

    ShowMessageRunnable(UserEditActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if(activity.progressDialog!=null && !activity.progressDialog.isShowing()) {
            activity.progressDialog.setMessage(message);
            activity.progressDialog.show();
        }
    }
}
