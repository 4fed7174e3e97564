package com.calmetra.echild;

import android.os.Handler;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tormevex.base.ETApplication;
import com.tormevex.base.UserConfig;
import com.tormevex.publish.view.PublishReplyView;
import com.tormevex.stat.StatApplication;
import com.umeng.message.PushAgent;

/** The application: image loader, push registration, the login gate of the comment composer and the stat key. */
public class XiaoYouApplication extends ETApplication {

    final Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PushAgent.getInstance(this).enable(new PushRegisterCallback(this));
        PublishReplyView.setCommentListener(new CommentLoginGuard(this));
        StatApplication.mAppKey = UserConfig.product;
    }

    void logPushInfo() {
        Log.d("XiaoYouApplication", "push registered: " + PushAgent.getInstance(this).getRegistrationId());
    }
}
