package com.tormevex.sdk.nativeads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Passes the interstitial screen's events to its TataInterstitial: a click on the ad opens the
 * ad; back closes the screen unless it is a splash ad. The screen also broadcasts show and
 * dismiss, for whoever listens.
 */
public class InterstitialForwardingBroadcastReceiver extends BroadcastReceiver {
    /**
     * These must match the actions the interstitial screen sends through broadcastAction.
     */
    static final String ACTION_CLICK = "com.tormevex.action.interstitial.click";
    static final String ACTION_BACK = "com.tormevex.action.interstitial.back";

    private final TataInterstitial mInterstitial;
    private Context mContext;

    public InterstitialForwardingBroadcastReceiver(TataInterstitial interstitial) {
        mInterstitial = interstitial;
    }

    /** Sent inside this app only. */
    public static void broadcastAction(Context context, String action) {
        // A local broadcast reaches only receivers registered with LocalBroadcastManager, as
        // register does.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public void register(Context context) {
        // Kept so unregister reaches the same LocalBroadcastManager.
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLICK);
        filter.addAction(ACTION_BACK);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    public void unregister() {
        // A second call, or one before register, does nothing.
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
            mContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLICK.equals(intent.getAction())) {
            mInterstitial.handleClick();
        } else if (ACTION_BACK.equals(intent.getAction()) && !mInterstitial.isSplash()) {
            mInterstitial.close();
        }
    }
}
