/*
 * Finishes banner setup once a factory is available: it builds the banner core, attaches a
 * listener and the core's view to the enclosing banner, reapplies settings stored earlier, then
 * replays queued loads. Failures are logged, and the access$5700 call with true in the finally
 * block runs in every case.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class BannerView$1$1 implements Runnable {
    private BannerView$1 outer;
    private POFactory factory;
    
    BannerView$1$1(BannerView$1 outer, POFactory factory) {
        super();
        this.outer = outer;
        this.factory = factory;
    }
    
    @Override
    public void run() {
        try {
            // With a null factory nothing is built, but the finally block still runs.
            if (this.factory != null) {
                this.outer.bannerView.bannerCore = this.factory.getBannerView(this.outer.activity, this.outer.adSize, this.outer.appId, this.outer.posId);
                this.outer.bannerView.bannerCore.setAdListener(this.outer.bannerView.new ADListenerAdapter());
                this.outer.bannerView.addView(this.outer.bannerView.bannerCore.getView());
                BannerView.access$5700(this.outer.bannerView, true);
                // Each stored setting is reapplied only when non-null, so unset options are
                // skipped.
                if (this.outer.bannerView.downConfirmPolicy != null) {
                    this.outer.bannerView.setDownConfirmPilicy(this.outer.bannerView.downConfirmPolicy);
                }
                if (this.outer.bannerView.refresh != null) {
                    this.outer.bannerView.setRefresh(this.outer.bannerView.refresh);
                }
                if (this.outer.bannerView.rollAnimation != null) {
                    this.outer.bannerView.setRollAnimation(this.outer.bannerView.rollAnimation);
                }
                if (this.outer.bannerView.showClose != null) {
                    this.outer.bannerView.setShowClose(this.outer.bannerView.showClose);
                }
                // Replay the loads that were requested before the core was ready.
                while (true) {
                    // Post-decrement: a count of 2 loads twice (checks 2 and 1), then the check on
                    // 0 fails and leaves the field at -1.
                    if (this.outer.bannerView.pendingLoadCount-- <= 0) {
                        break;
                    }
                    this.outer.bannerView.loadAD();
                }
            }
        } catch (Throwable t) {
            // Catching Throwable means even an Error here is only logged and never propagates out
            // of run.
            GDTLogger.e("Exception while init Banner Core", t);
        } finally {
            BannerView.access$5700(this.outer.bannerView, true);
        }
        return;
    }
}
