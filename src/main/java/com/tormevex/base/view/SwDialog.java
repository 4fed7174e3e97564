/*
 * Wraps an AlertDialog.Builder made at construction with title and message; show adds OK and
 * Cancel buttons and opens a new dialog each call.
 */
package com.tormevex.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Confirm dialog: a title, a message, OK runs the listener, Cancel closes. */
public class SwDialog {

    public interface DialogListener {
        void handle();
    }

    private final AlertDialog.Builder builder;
    private DialogListener okListener;

    public SwDialog(Context context, String title, String message) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public void setOkListener(DialogListener listener) {
        this.okListener = listener;
    }

    public void show() {
        // The listener field is read at click time, so a listener set after show still runs.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (okListener != null) {
                    okListener.handle();
                }
            }
        });
        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
