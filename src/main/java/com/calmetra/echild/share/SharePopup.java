/*
 * Builds a full-screen share popup whose buttons send one article to WeChat chat, WeChat Moments,
 * Qzone, QQ or Weibo. The constructor stores the article fields and runs setup, which creates the
 * QQ, Weibo and WeChat SDK objects, inflates the layout and attaches one listener per button. The
 * listeners read and write this object's package-private fields directly, including the cached
 * bitmap and the tencent instance.
 */
package com.calmetra.echild.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmetra.echild.R;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.t;
import com.tormevex.base.NewsPopupWindow;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.WeiboConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class SharePopup {
    Activity activity;
    String  title  ;
    String  url    ;
    private String imageUrl;
    String  channel;

    g weiboApi = null;
    
    Tencent tencent = null;

    NewsPopupWindow popupWindow;

    /**
     * Null until assigned; each tap listener fills it with the launcher icon when still null.
     */
    Bitmap bitmap;
    /**
     * Joined with channel into the stat key, so article 42 on channel home logs 42-home; a null id
     * gives null-home.
     */
    Long articleId;
    /**
     * Stays empty unless the seven-argument constructor is used; sent as the WeChat description.
     */
    String newsId = "";
    private boolean enabled = false;
    private Handler handler = new Handler();

    public SharePopup(Activity activity, String title, String channel, String url, String imageUrl,Long articleId) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.channel=channel;
        this.articleId=articleId;
        setup();
    }

    public SharePopup(Activity activity, String title, String channel, String url, String imageUrl,Long articleId, String newsId) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.channel=channel;
        this.articleId=articleId;
        this.newsId = newsId;
        setup();
    }
    

    public void show(View parent, int x, int y, int gravity) {
        // The gravity argument is ignored; NO_GRAVITY is passed, so x and y are taken as offsets
        // from the window origin.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

        // The flags are set again after showing, and update() pushes the changed properties to the
        // visible window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.update();

        // Starts a new download on every show.
        loadThumbnail();
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    IWXAPI wxApi;
    private void setup() {
    	// Created with the activity here; the QQ button replaces it with an application-context
    	// instance.
    	tencent = Tencent.createInstance(UserConfig.QQ_APP_ID, activity);
    	
        weiboApi = t.a(activity, WeiboConfig.APP_KEY);
        weiboApi.d();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.share_pop, null);
        // MATCH_PARENT in both directions makes the content view cover the screen, so taps beside
        // the buttons reach DismissListener.
        popupWindow = new NewsPopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.default_dialog_show);
        contentView.setOnClickListener(new DismissListener(this));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        wxApi = WXAPIFactory.createWXAPI(activity, UserConfig.WX_APP_ID, false);
        wxApi.registerApp(UserConfig.WX_APP_ID);

        contentView.findViewById(R.id.weixin).setOnClickListener(new WeixinClickListener(this));
        contentView.findViewById(R.id.pengyouquan).setOnClickListener(new TimelineClickListener(this));
        
        contentView.findViewById(R.id.qqkongjian).setOnClickListener(new QzoneClickListener(this));
        
        contentView.findViewById(R.id.qq).setOnClickListener(new QqClickListener(this));

        contentView.findViewById(R.id.sina).setOnClickListener(new WeiboClickListener(this));
    }
    
    public void loadThumbnail() {
        // Skips null URLs and anything not starting with http in any letter case, which lets https
        // through; bitmap then stays as it was.
        if (imageUrl != null && imageUrl.toLowerCase().startsWith("http")) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .build();

            ImageLoader.getInstance().loadImage(imageUrl, options, new ThumbnailLoadListener(this));
        }
    }
    
    /**
     * A null or empty JSON response shows a toast and returns without onJsonResult or onFinish;
     * otherwise both run in that order. Errors and cancels call only onFinish, so subclasses call
     * super to keep it.
     */
    class UiCallback implements IUiListener {

		@Override
		public void onComplete(Object response) {
			JSONObject jsonResponse = (JSONObject) response;
			if (null == response) {
				ToastUtils.show("返回为空，登录失败");
				return;
			}
			if (null != jsonResponse && jsonResponse.length() == 0) {
				ToastUtils.show("返回为空，登录失败");
				return;
			}
			onJsonResult((JSONObject) response);
			onFinish();
		}
		
		protected void onJsonResult(JSONObject jsonObject){
			
		}
		protected void onFinish() {
			
		}

		@Override
		public void onError(UiError e) {
			onFinish();
		}

		@Override
		public void onCancel() {
			onFinish();
		}
		
    }
}
