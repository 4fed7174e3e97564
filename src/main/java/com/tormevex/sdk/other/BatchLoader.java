/*
 * Holds the shared state of one batch load for subclasses: results keyed by url, a count of
 * finished items, a failure flag and the callback to tell at the end.
 */
package com.tormevex.sdk.other;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** State of loading a batch of urls: the results so far, how many came, whether it failed. */
public abstract class BatchLoader<T> {

    public interface BatchCallback<T> {
        void onSuccess(Map<String, T> results);

        void onFail();
    }

    /**
     * Synchronized so that puts from different threads do not corrupt the map.
     */
    protected final Map<String, T> results = Collections.synchronizedMap(new HashMap<String, T>());
    protected final AtomicInteger completedCount = new AtomicInteger();
    protected final int expectedCount;
    protected final AtomicBoolean failed = new AtomicBoolean();
    protected final BatchCallback<T> callback;

    public BatchLoader(List<String> urls, BatchCallback<T> callback) {
        // Taken from the list's size, so a url listed twice counts twice.
        this.expectedCount = urls.size();
        this.callback = callback;
    }
}
