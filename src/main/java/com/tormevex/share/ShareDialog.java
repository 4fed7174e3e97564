/*
 * Builds a full-screen share popup for one item (title, link, image URL, type and id) and holds
 * the state that every share-target click listener reads. The constructors call init, which
 * creates the Tencent, Weibo and WeChat API objects, inflates the layout and wires one listener
 * per target. show displays the popup and then starts a Glide load of imageUrl. Its
 * ThumbnailTarget stores a scaled bitmap in thumbnail, which the WeChat and Weibo clicks replace
 * with the launcher icon while it is still null. ShareUiListener is the base for the Tencent share
 * callbacks.
 */
package com.tormevex.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.share.t;
import com.tormevex.base.ETApplication;
import com.tormevex.base.NewsPopupWindow;
import com.tormevex.base.UserConfig;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.UserResources;
import com.tormevex.user.WeiboConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareDialog {

    Activity activity;

    IWXAPI wxApi;

    /**
     * Made in init by t.a with the Weibo app key; WeiboShareClick passes it on to ShareHelper.
     */
    com.sina.weibo.sdk.api.share.g weiboApi = null;

    String title;
    String url;
    String imageUrl;
    String type;
    /**
     * Joined with type as "id-type" for every stat key and sent as the nId of the Weibo link.
     */
    Long id;


    NewsPopupWindow popupWindow;
    /**
     * Null until the Glide load succeeds; a click before then stores and shares the launcher icon,
     * which ThumbnailTarget later overwrites.
     */
    Bitmap thumbnail;

    View tataView;
    View tataTextView;

    Tencent tencentApi = null;
    /**
     * Stays empty unless the seven-argument constructor is used; sent as the WeChat message
     * description.
     */
    String description = "";

    /**
     * Read only by TopicShareClick, where true also passes url as the big image URL.
     */
    boolean bigImage = false;


    public ShareDialog(Activity activity, String title, String type, String url, String imageUrl, Long id) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.type = type;
        this.id = id;

        // init needs activity set first, because the API objects and the layout are all built from
        // it.
        init();
    }

    public ShareDialog(Activity activity, String title, String type, String url, String imageUrl, Long id, String des) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.type = type;
        this.id = id;
        this.description = des;

        init();
    }

    private Handler handler = new Handler();

    /**
     * Places the popup at (x, y) over the window of parent with NO_GRAVITY, reapplies the focus
     * flags with update, and starts a new thumbnail load on each call.
     */
    public void show(View parent, int x, int y, int xOff) {
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        // This is ShareDialog's own onFinished, not the ShareUiListener hook of the same name.
        onFinished();
    }

    public void setBigImage(boolean bigImage) {
        this.bigImage = bigImage;
    }

    private void init() {
        tencentApi = Tencent.createInstance(UserConfig.QQ_APP_ID, activity);
        weiboApi = t.a(activity, WeiboConfig.APP_KEY);
        weiboApi.d();

        View view = LayoutInflater.from(activity).inflate(UserResources.layout.ruser_share_news_pop, null);
        popupWindow = new NewsPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(UserResources.style.default_dialog_show);

        // Clicks on the root close the popup; the target views get their own listeners below.
        view.setOnClickListener(new DismissClickListener(this));

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        wxApi = WXAPIFactory.createWXAPI(activity, UserConfig.WX_APP_ID, false);
        wxApi.registerApp(UserConfig.WX_APP_ID);

        View target = view.findViewById(UserResources.id.weixin);
        target.setOnClickListener(new WeixinShareClick(this));

        target = view.findViewById(UserResources.id.pengyouquan);
        target.setOnClickListener(new WeixinTimelineClick(this));

        target = view.findViewById(UserResources.id.qqkongjian);
        target.setOnClickListener(new QzoneShareClick(this));

        target = view.findViewById(UserResources.id.qq);
        target.setOnClickListener(new QqShareClick(this));

        target = view.findViewById(UserResources.id.sina);
        target.setOnClickListener(new WeiboShareClick(this));

        tataView = view.findViewById(UserResources.id.tata);
        tataTextView = view.findViewById(UserResources.id.tataText);
        tataView.setOnClickListener(new TopicShareClick(this));

        // With the flag off, the topic entry and its label are removed from layout with GONE.
        if (!UserConfig.TATA_SUPPORT_TATA_SHARE){
            hideTataViews();
        }
    }

    public void onFinished() {
        if (imageUrl != null && imageUrl.toLowerCase().startsWith("http")) {
            // Glide loads through the application context, and ThumbnailTarget writes the result
            // back into this dialog.
            Glide.with(ETApplication.getInstance()).load(imageUrl).asBitmap().
                    into(new ThumbnailTarget(this));
        }
    }

    public void hideTataViews() {
        tataView.setVisibility(View.GONE);
        tataTextView.setVisibility(View.GONE);
    }


    /**
     * Base IUiListener for the Tencent calls. onComplete filters empty replies, then calls
     * onResult and the onFinished hook; onError and onCancel only call onFinished. The subclasses
     * override onResult and onError.
     */
    class ShareUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null reply or a JSONObject with no keys shows a toast and returns, so neither
            // onResult nor onFinished runs.
            if (response == null) {
                ToastUtils.show("返回为空，登录失败");
                return;
            }

            // The cast assumes the reply is a JSONObject; any other type throws
            // ClassCastException.
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                ToastUtils.show("返回为空，登录失败");
                return;
            }

            onResult((JSONObject) response);

            onFinished();
        }

        protected void onResult(JSONObject response) {

        }

        protected void onFinished() {

        }

        @Override
        public void onError(UiError uiError) {
            onFinished();
        }

        @Override
        public void onCancel() {
            onFinished();
        }
    }


}
