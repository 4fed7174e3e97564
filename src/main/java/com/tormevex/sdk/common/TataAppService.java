/*
 * Android service that restarts a registered download when started with a url extra, and stops
 * every download in NativeDownloadManager when it is destroyed.
 */
package com.tormevex.sdk.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tormevex.sdk.other.DelayedServiceStarter;
import com.tormevex.sdk.other.DownloadStarter;
import com.tormevex.sdk.other.NativeDownloadManager;

/**
 * 下载服务
 */
public class TataAppService extends Service {

    /**
     * Created with the service, so it posts to the looper of the thread that constructs it.
     */
    Handler handler=new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        NativeDownloadManager.getInstance().stopAll();
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            String url = intent.getExtras().getString("url");
            if (url != null) {
                NativeDownloadManager.DownloadEntry entry = NativeDownloadManager.getInstance().findByUrl(url);
                // Only an entry already known to NativeDownloadManager and not running is started;
                // unknown urls and running entries are ignored.
                if(entry != null && !entry.isRunning())
                	new DownloadStarter(TataAppService.this.getApplicationContext(), entry).start();
            }
        }
        // Each start command schedules a DelayedServiceStarter 100 ms later, whether or not the
        // intent held a url.
        handler.postDelayed(new DelayedServiceStarter(this), 100);
        return super.onStartCommand(intent, flags, startId);
    }

}
