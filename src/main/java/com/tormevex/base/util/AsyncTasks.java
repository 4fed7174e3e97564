package com.tormevex.base.util;

import android.os.AsyncTask;

public class AsyncTasks {

    /** Runs the task on the shared thread pool, so tasks run side by side. */
    @SafeVarargs
    public static <P> void safeExecuteOnExecutor(AsyncTask<P, ?, ?> task, P... params) {
        // Needs API 11 or above. Tasks run side by side, so none may rely on another finishing
        // first.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
