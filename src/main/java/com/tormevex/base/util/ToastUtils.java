/*
 * Shows short toasts from any thread. On the main thread the toast is shown at once; from any
 * other thread it is posted to a handler bound to the main looper.
 */
package com.tormevex.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormevex.base.ETApplication;

/** Short toasts; safe to call from any thread. */
public class ToastUtils {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread, where toasts must be
     * created.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(ETApplication.getInstance(), msg);
    }

    public static void show(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
