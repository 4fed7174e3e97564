/*
 * A Runnable that starts the ServiceManager singleton with the stored context, so the start can be
 * posted to a Handler with a delay.
 */
package com.tormevex.sdk.other;

import android.content.Context;

public class DelayedServiceStarter implements Runnable {
    private final Context context;

    public DelayedServiceStarter(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ServiceManager.getInstance().start(context);
	}
}
