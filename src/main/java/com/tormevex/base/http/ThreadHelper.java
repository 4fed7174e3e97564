/*
 * Runs work on the executor behind TaskMgr.executeTask2 and, for ThreadListener callers, carries
 * the result back to the thread of a caller-supplied Handler. getInput runs on the worker thread,
 * and its return value is captured and then passed to onResult in a Runnable posted to the
 * handler.
 */
package com.tormevex.base.http;

import android.os.Handler;

import com.tormevex.base.TaskMgr;

public class ThreadHelper {

    public static interface ThreadListener {
        Object getInput();

        void onResult(Object o);
    }

    public static interface BackThreadListener {
        void background();
    }

    public static void run(BackThreadListener tl) {
        TaskMgr.getTaskMgr().executeTask2(new Runnable() {
            @Override
            public void run() {
                tl.background();
            }
        });
    }

    public static void run(ThreadListener tl, Handler handler) {
        run(tl, handler, 0L);
    }

    /**
     * timeout only delays the posting of the result through postDelayed, in milliseconds. It does
     * not limit how long getInput may run, and 0 posts at once.
     */
    public static void run(ThreadListener tl, Handler handler, long timeout) {

        TaskMgr.getTaskMgr().executeTask2(new Runnable() {

            @Override
            public void run() {
                if (tl != null) {
                    // Compute the input in the background, deliver the result through the handler
                    final Object o = tl.getInput();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tl != null)
                                tl.onResult(o);
                        }
                    }, timeout);
                }
            }
        });
    }
}
