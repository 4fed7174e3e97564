package com.calmetra.echild;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tormevex.base.ETApplication;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.sdk.common.TataTrackerReceiver;
import com.tormevex.stat.StatApplication;
import com.umeng.message.PushAgent;

/** The application: image loader, push registration (when the setting is on), the ad install tracker, the login gate of the comment composer and the stat key. */
public class XiaoYouApplication extends ETApplication {

    /**
     * Created while the application object is built on the main thread, so it posts to the main
     * looper.
     */
    final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Push registers only when the setting is on, and it defaults to on, as it does on the
        // settings screen.
        if (SuperDataMan.getPref(SuperDataMan.SETTING_PUSH, true)) {
            PushAgent.getInstance(this).enable(new PushRegisterCallback(this));
        }
        // apps targeting 26+ get no implicit package broadcasts in manifest receivers: the ad install tracker is registered here
        IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries a package: data Uri, so without this scheme the filter
        // would match no broadcast.
        installs.addDataScheme("package");
        // Registered on the application, the receiver lives as long as the process does.
        registerReceiver(new TataTrackerReceiver(), installs);
        PublishReplyView.setCommentListener(new CommentLoginGuard(this));
        StatApplication.mAppKey = UserConfig.product;
    }

    void logPushInfo() {
        Log.d("XiaoYouApplication", "push registered: " + PushAgent.getInstance(this).getRegistrationId());
    }
}
