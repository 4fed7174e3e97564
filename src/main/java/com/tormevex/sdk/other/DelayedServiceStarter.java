package com.tormevex.sdk.other;

import android.content.Context;

/**
 * Asks ServiceManager to start, using the given context.
 */
class DelayedServiceStarter implements Runnable {
    private final Context context;

    DelayedServiceStarter(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ServiceManager.getInstance().start(context);
	}
}
