/*
 * Process-wide registry of download entries for ad click destinations, each created with an id key
 * and matched by its URL. Clicks and queue requests find or create an entry by URL, reset a
 * finished one to idle, and send its URL to TataAppService in an Intent. Each entry tracks status,
 * progress, total and an attempt count. scheduleRetry posts a DownloadRetryRunnable ten seconds
 * later while canRetry holds, and that runnable restarts the service or reschedules itself.
 */
package com.tormevex.sdk.other;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.tormevex.sdk.common.NativeDownloadOptions;
import com.tormevex.sdk.common.NativeIndividualDownloadOptions;
import com.tormevex.sdk.common.TataAppService;
import com.tormevex.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;

public class NativeDownloadManager {
    private static NativeDownloadManager instance;

    /**
     * Entries are added but never removed here, so lookups scan every entry created so far and
     * return the first match in insertion order.
     */
    private List<DownloadEntry> entries = new ArrayList<DownloadEntry>();


    /**
     * Built with the default constructor, so it binds to the Looper of the thread that first calls
     * getInstance, and posted retries run on that thread.
     */
    Handler handler = new Handler();


    /**
     * Inner class, so each entry is tied to this manager, which equals and hashCode include
     * alongside the url field.
     */
    public class DownloadEntry {
        private final String key;
        private String url;
        private String title;
        private String creativeId;
        private String adUnitId;
        private String trackingId;
        private NativeResponse nativeResponse;
        /**
         * Incremented by DownloadRetryRunnable and read by canRetry; retryDownload sets it to 20
         * to end retries.
         */
        private volatile int attempts;
        /**
         * 1 once retryDownload has marked the entry, 0 otherwise; no method here sets it back.
         */
        private int queued;

        // status
        public final int statusIdle = 0;
        /**
         * These constants are instance fields rather than static, so every entry carries its own
         * copies, and only status holds the current value.
         */
        public final int statusRunning = 1;
        public final int statusPaused = 2;
        public final int statusFinished = 3;
        public final int maxRetries = 10;

        public final int resultNone = 0;
        public final int resultOk = 1;

        /**
         * Set from outside through setProgress and setTotal; a total of 0 means the size is
         * unknown, so isComplete cannot be true by size.
         */
        private volatile int progress = 0;
        private volatile int total=0;

        private volatile int status = statusIdle;

        public DownloadEntry(String key, NativeResponse nativeResponse) {
            this.key = key;
            this.nativeResponse = nativeResponse;
            // Initial url and title are copied from the response, but getUrl keeps reading the
            // response's destination while one is attached.
            this.url = nativeResponse.getClickDestinationUrl();
            this.title = nativeResponse.getTitle();
        }
        /**
         * Entry for a plain URL with no response; creativeId and adUnitId then come from the
         * setters.
         */
        public DownloadEntry(String key, String title,String url){
        	this.title = title;
            this.key = key;
            this.url = url;
            this.nativeResponse = null;
        }

        /**
         * Inclusive bound: with maxRetries 10, attempts from 0 through 10 allow a retry, and 11 or
         * more do not.
         */
        public boolean canRetry() {
            return attempts <= maxRetries;
        }

        public void markQueued() {
            this.queued = 1;
        }

        public boolean isQueued() {
            return this.queued == 1;
        }

        public void incrementAttempts() {
            attempts++;
        }

        /**
         * While a response is attached, its click destination overrides the stored url, which
         * equals and hashCode still use.
         */
        public String getUrl() {
            return nativeResponse == null ? url : nativeResponse.getClickDestinationUrl();
        }

        public String getKey() {
            return key;
        }

        public NativeResponse getNativeResponse() {
            return nativeResponse;
        }

        public void setNativeResponse(NativeResponse nativeResponse) {
            this.nativeResponse = nativeResponse;
        }
        
        
        /**
         * With a response, individual download options supply their app title, and any other
         * options are cast to NativeDownloadOptions so the title listener supplies the text;
         * without a response the stored title is returned.
         */
        public String getDisplayTitle() {
            return getNativeResponse() != null ? (getNativeResponse().getIDownloadOptions() instanceof NativeIndividualDownloadOptions) ? 
            		((NativeIndividualDownloadOptions)getNativeResponse().getIDownloadOptions()).getAppTitle() : ((NativeDownloadOptions)getNativeResponse().getIDownloadOptions()).getTitleListener().getText(getNativeResponse(),null) : getTitle();
        }

        public String getTitle() {
            return title;
        }

        public boolean isRunning() {
            return statusRunning == status;
        }

        public boolean isComplete() {
            // Paused counts as complete. Otherwise the size must be known and reached: total 500
            // with progress 500 gives true, and total 0 gives false.
            return statusPaused == status || (total != 0 && total <= progress);
        }

        public boolean isFinished() {
            return statusFinished == status;
        }

        public void markRunning() {
            status = statusRunning;
        }

        public void markFinished() {
            status = statusFinished;
        }

        public void markIdle() {
            status = statusIdle;
        }

        public void markPaused() {
            status = statusPaused;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getTotal() {
            return total;
        }
        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Values from an attached response take precedence, so setCreativeId and setAdUnitId only
         * matter for entries without one.
         */
        public String getCreativeId() {
            return nativeResponse != null ? nativeResponse.getCreativeId() : creativeId;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public String getAdUnitId() {
            return nativeResponse != null ? nativeResponse.getAdUnitId() : adUnitId;
        }

        public void setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public String getTrackingId() {
            return trackingId;
        }

        public void setTrackingId(String trackingId) {
            this.trackingId = trackingId;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((DownloadEntry.this.getManager() == null) ? 0 : DownloadEntry.this.getManager().hashCode());
            result = prime * result + ((url == null) ? 0 : url.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            DownloadEntry other = (DownloadEntry) obj;
            if(!DownloadEntry.this.getManager().equals(other.getManager()))
                return false;
            if (url == null) {
                if (other.url != null)
                    return false;
            } else if (!url.equals(other.url))
                return false;
            return true;
        }

        private NativeDownloadManager getManager() {
            return NativeDownloadManager.this;
        }
    }

    private NativeDownloadManager() {
    }


    /**
     * Does nothing for a null id. A finished entry is reset to idle so it can run again, and an
     * entry in any other state is handed to the service unchanged.
     */
    public synchronized void handleClick(Context context, String id, NativeResponse nativeResponse) {

        DownloadEntry entry = getOrCreateEntry(context, id, nativeResponse);

        if (entry == null) {
            return;
        }

        if (entry.isFinished()) {
            entry.markIdle();
        }

        startDownloadService(entry, context);

    }


    /**
     * Lookup by url keeps one entry per URL. An existing entry keeps its own key, title and ids,
     * because the supplied values are used only when the entry is created.
     */
    public synchronized void queueDownload(Context context, String id, String title, String url, String creativeId,
                                           String adUnitId, String trackingId,NativeResponse nativeResponse) {
        if (id == null || url == null) {
            return;
        }
        DownloadEntry entry = findByUrl(url);
        if (entry == null) {
            entry = new DownloadEntry(id, title, url);
            entry.setAdUnitId(adUnitId);
            entry.setCreativeId(creativeId);
            entry.setTrackingId(trackingId);
            entry.setNativeResponse(nativeResponse);
            entries.add(entry);
        }
        if (entry.isFinished()) {
            entry.markIdle();
        }
        startDownloadService(entry, context);
    }

    /**
     * Returns true for every input, so startDownloadService takes the context.startService branch.
     */
    private boolean canStartService(Context context, Intent intent) {
        return true;
    }

    /**
     * When id is non-null, nativeResponse is dereferenced for the lookup. A matched entry gets the
     * new response attached, which also changes what its getUrl returns.
     */
    public synchronized DownloadEntry getOrCreateEntry(Context context, String id, NativeResponse nativeResponse) {

        if (id == null) {
            return null;
        }

        DownloadEntry entry = this.findByUrl(nativeResponse.getClickDestinationUrl());

        if (entry == null) {
            entry = new DownloadEntry(id, nativeResponse);
            entries.add(entry);
        } else {
            entry.setNativeResponse(nativeResponse);
        }

        return entry;

    }

    /**
     * Looks the entry up by key, resets it to queued, idle, progress 0 and total 0, and restarts
     * it; an unknown id does nothing.
     */
    public void retryDownload(Context context, String id) {

        // Searched by key: the id the entry was created with.
        DownloadEntry entry = findById(id);

        if (entry != null) {
            entry.markQueued();
            entry.markIdle();
            entry.setProgress(0);
            entry.setTotal(0);

            // attempts 20 so it will never retry.
            entry.attempts = 20;


            startDownloadService(entry, context);


        }
    }

    /**
     * Starts the download service for the entry's url; otherwise starts the download directly
     * and schedules a delayed service start.
     *
     * @param entry DownloadEntry to provide the url path.
     * @param context the calling context
     */
    public void startDownloadService(DownloadEntry entry, final Context context) {
        // The Intent carries only the URL, taken from getUrl, so an attached response's
        // destination is what the service receives.
        Intent intent = new Intent(context, TataAppService.class);
        intent.putExtra("url", entry.getUrl());


        if (canStartService(context, intent))
            context.startService(intent);
        else {

            // This branch starts the download in-process when the entry found by URL isn't
            // running, then starts ServiceManager 100 ms later through a Handler on the calling
            // thread.
            final String url = entry.getUrl();
            if (url != null) {
                NativeDownloadManager manager = NativeDownloadManager.getInstance();
                DownloadEntry found = manager.findByUrl(url);
                if (found != null && !found.isRunning()) {
                    (new DownloadStarter(context, found)).start();
                }
            }
            new Handler().postDelayed(new DelayedServiceStarter(context), 100);

        }
    }

    /**
     * Entries past maxRetries are dropped without notice. While offline the runnable reposts every
     * 10000 ms without counting an attempt, so retries continue until the network returns.
     */
    public void scheduleRetry(Context context, DownloadEntry entry) {
        if (entry.canRetry()) {
            // retry in ten seconds
            handler.postDelayed(new DownloadRetryRunnable(this, context, entry), 10000);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while entries are being
     * added.
     */
    synchronized List<DownloadEntry> getEntries() {
        return new ArrayList<DownloadEntry>(entries);
    }

    /**
     * Linear scan by key; a null id matches nothing, because equals(null) is false for a non-null
     * key.
     */
    public DownloadEntry findById(String id) {


        for (int i = 0; i < entries.size(); i++) {
            DownloadEntry entry = entries.get(i);
            if (entry.getKey() != null && entry.getKey().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    public DownloadEntry findByUrl(String url) {
        for (DownloadEntry entry : entries) {
            // Uses getUrl(), so an entry whose url is null matches no url.
            if (entry.getUrl() != null && entry.getUrl().equals(url)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Only sets each entry's status to finished. It does not cancel posted retries, and a later
     * click or queue request resets a finished entry to idle.
     */
    public synchronized void stopAll() {
        for (DownloadEntry entry : entries) {
            entry.markFinished();
        }
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized NativeDownloadManager getInstance() {
        if (instance == null) {
            instance = new NativeDownloadManager();
        }
        return instance;
    }


}
