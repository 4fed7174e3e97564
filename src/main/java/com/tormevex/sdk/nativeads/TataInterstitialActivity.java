/*
 * Full-screen activity that displays an interstitial. start and createIntent pack the content and
 * display options into intent extras. onCreate reads them back to choose window features, build
 * the web view through getAdView and wrap it in a CloseableLayout. It then sizes that layout and
 * optionally schedules a skip button. Lifecycle events are sent out through
 * InterstitialForwardingBroadcastReceiver: show on resume, dismiss on destroy, and back on the
 * back key. A static field keeps the most recently created instance so TataInterstitial can close
 * it or pass it to click handling.
 */
package com.tormevex.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormevex.sdk.other.ClientHeaders;
import com.tormevex.sdk.other.DeviceInfo;
import com.tormevex.sdk.other.HtmlInterstitialWebView;
import com.tormevex.sdk.other.InterstitialWebViewClient;
import com.tormevex.sdk.other.LocalImageCallback;
import com.tormevex.sdk.other.NetworkChecker;
import com.tormevex.sdk.other.CloseListener;
import com.tormevex.sdk.other.SkipClickListener;
import com.tormevex.sdk.other.SkipDelayedRunnable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TataInterstitialActivity extends Activity {

    public HtmlInterstitialWebView mHtmlInterstitialWebView;
    public CloseableLayout mCloseableLayout;
    // 标记是否点击过广告  在 onResume 方法里面  决定要不要关掉
    protected boolean isClicked = false;

    /**
     * Assigned in onCreate to the instance being created; getActivity returns null until the first
     * one is created.
     */
    private static Activity activity;
    public static Activity getActivity(){
        return activity ;
    }

    // 开始页面 传递参数
    public static void start(final Context context, final String htmlData,final int failLayoutWidth,final int failLayoutHeight,
                             final boolean isSplash, final boolean isClick, final boolean isShowCloseButton, final boolean isShowSkipButton,
                             final int closePosition,final boolean isShowStatusBar,final boolean isShowTitleBar) {
        final Intent intent = createIntent(context,htmlData,failLayoutWidth,failLayoutHeight,isSplash,isClick,isShowCloseButton,isShowSkipButton,closePosition,isShowStatusBar,isShowTitleBar);
        // Applied on top of the FLAG_ACTIVITY_NEW_TASK set in createIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    // 创建 Intent 方法
    static Intent createIntent(final Context context, final String htmlData , final int failLayoutWidth,final int failLayoutHeight,
                               final boolean isSplash, final boolean isClick, final boolean isShowCloseButton, final boolean isShowSkipButton, final int closePosition ,
                               final boolean isShowStatusBar,final boolean isShowTitleBar) {
        final Intent intent = new Intent(context, TataInterstitialActivity.class);
        intent.putExtra(TataInterstitial.HTML_RESPONSE_BODY_KEY, htmlData);
        // These extra keys must match the ones onCreate and getAdView read back; a width or height
        // of 0 makes onCreate use the display size.
        intent.putExtra("com_youdao_ad_width",failLayoutWidth);
        intent.putExtra("com_youdao_ad_height",failLayoutHeight);
        intent.putExtra("show_close_button",isShowCloseButton);
        intent.putExtra("show_skip_button",isShowSkipButton);
        intent.putExtra("close_gravity",closePosition);
        intent.putExtra("is_splash",isSplash);
        intent.putExtra("is_click",isClick);
        intent.putExtra("is_show_status_bar",isShowStatusBar);
        intent.putExtra("is_show_title_bar",isShowTitleBar);
        // Needed because the caller may pass a Context that is not an Activity, and startActivity
        // from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // 预加载 网页
    public static void preRenderHtml(final Context context, final String htmlData,
                                     final InterstitialAdListener interstitialAdListener,final TataInterstitial interstitial) {
        // The view is loaded without being kept or attached, so only InterstitialWebViewClient
        // sees its page events.
        final HtmlInterstitialWebView htmlInterstitialWebView = new HtmlInterstitialWebView(context);
        // Unlike getAdView, the HTML is loaded as given, without
        // HtmlInterstitialWebView.prepareHtml.
        htmlInterstitialWebView.initialize();
        htmlInterstitialWebView.setShowLoading(false);
        htmlInterstitialWebView.setWebViewClient(new InterstitialWebViewClient(htmlInterstitialWebView));
        htmlInterstitialWebView.loadHtml(htmlData);
    }


    // 获取 广告View
    public View getAdView(){
        final Intent intent = getIntent();
        String htmlData = intent.getStringExtra(TataInterstitial.HTML_RESPONSE_BODY_KEY);
        // The defaults (not splash, clickable) match the field defaults in TataInterstitial.
        mHtmlInterstitialWebView = new HtmlInterstitialWebView(this,intent.getBooleanExtra("is_splash",false),intent.getBooleanExtra("is_click",true));
        mHtmlInterstitialWebView.initialize();
        // The "local:" prefix comes from TataInterstitial.onAdLoadSuccess. substring(6) removes
        // exactly that prefix, so "local:img.png" becomes "img.png". The image is fetched
        // asynchronously through ImageService, and LocalImageCallback receives it.
        if(htmlData.startsWith("local:")){
            final List<String> imageUrls = new ArrayList<String>();
            String imageUrl = htmlData.substring(6);
            imageUrls.add(imageUrl);
            ImageService.get(this,
                    imageUrls,new LocalImageCallback(this,imageUrl));
        }else{
            mHtmlInterstitialWebView.loadHtml(HtmlInterstitialWebView.prepareHtml(htmlData));
        }
        return mHtmlInterstitialWebView;
    }

    /**
     * Encodes the bitmap as PNG; PNG is lossless, so the quality value of 100 has no effect. The
     * bytes become one line of Base64 because NO_WRAP adds no line breaks. If an IOException
     * occurs, the buffer may still be empty and an empty string is returned.
     */
    public String bitmaptoString(Bitmap bitmap) {
        StringBuffer buffer = new StringBuffer();
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
            bStream.flush();
            bStream.close();
            byte[] bytes = bStream.toByteArray();
            buffer.append(Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("string.." + buffer.length());
        return buffer.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this ;
        final Intent intent = getIntent();
        // A splash never shows a title bar; other ads drop it unless is_show_title_bar was set.
        // requestWindowFeature must run before setContentView.
        if(!intent.getBooleanExtra("is_splash",false)){
            if(!intent.getBooleanExtra("is_show_title_bar",false)){
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        } else{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The status bar is hidden for a splash, or when it was not asked for.
        if(intent.getBooleanExtra("is_splash",false) || !intent.getBooleanExtra("is_show_status_bar",false)){
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final View adView = getAdView();
        mCloseableLayout = new CloseableLayout(this,intent.getBooleanExtra("show_close_button",false)
                ,intent.getBooleanExtra("show_skip_button",false),intent.getIntExtra("close_gravity",0));
        mCloseableLayout.setOnCloseListener(new CloseListener(this));
        FrameLayout.LayoutParams adLayoutParams;
        // Non-splash ads are scaled down uniformly to fit the display and never enlarged. On a
        // 1080x1920 display, 1440x960 gives zoominx 1.333 and zoominy 0.5, so the size becomes
        // 1080x720. A request of 540x300 gives zoomin 0.5, which is raised to 1, so the size stays
        // 540x300.
        if(!intent.getBooleanExtra("is_splash",true)){
            int failLayoutWidth = intent.getIntExtra("com_youdao_ad_width",0);
            int failLayoutHeight = intent.getIntExtra("com_youdao_ad_height",0);
            Display display = getWindowManager().getDefaultDisplay();
            if(failLayoutWidth == 0){
                failLayoutWidth = display.getWidth();
            }
            if(failLayoutHeight == 0){
                failLayoutHeight = display.getHeight();
            }
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            float zoominx = (float)(failLayoutWidth*1.0/display.getWidth());
            float zoominy = (float)(failLayoutHeight*1.0/display.getHeight());
            float zoomin = Math.max(zoominx,zoominy);
            zoomin = Math.max(1,zoomin);
            adLayoutParams = new FrameLayout.LayoutParams((int)Math.ceil(failLayoutWidth/zoomin), (int)Math.ceil(failLayoutHeight/zoomin));
        }else{
            // FILL_PARENT is the older name for MATCH_PARENT.
            adLayoutParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        }
        adLayoutParams.gravity = Gravity.CENTER;
        mCloseableLayout.addView(adView);
        // The computed size and centering apply to mCloseableLayout as the content view, not to
        // the web view inside it.
        setContentView(mCloseableLayout, adLayoutParams);
        // 设置跳过按钮
        if(intent.getBooleanExtra("show_skip_button",false)) {
            Paint paint = new Paint();
            // Draws a 200x200 skip image with a translucent black circle of radius 60 at its
            // center. The later setColor(WHITE) also resets alpha, so the label text is opaque.
            Bitmap bitmapSkip = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas canvasSkip = new Canvas(bitmapSkip);
            paint.setColor(Color.BLACK);
            paint.setAlpha(40);
            canvasSkip.drawCircle(100, 100, 60, paint);
            paint.setTextSize(45);
            paint.setColor(Color.WHITE);
            canvasSkip.drawText("跳过", 58, 115 , paint);
            final ImageView skip = new ImageView(this);
            final FrameLayout.LayoutParams lpSkip = new FrameLayout.LayoutParams(200, 200);
            // Uses the same gravity extra as the close button.
            lpSkip.gravity = intent.getIntExtra("close_gravity",0);
            skip.setImageBitmap(bitmapSkip);
            skip.setOnClickListener(new SkipClickListener(this));
            Handler handler = new Handler();
            // The Handler is created on the main thread, so SkipDelayedRunnable runs there one
            // second after onCreate with the view and its layout params.
            handler.postDelayed(new SkipDelayedRunnable(this,skip,lpSkip), 1000);
        }
        NetworkChecker.applyHeader(this, ClientHeaders.fromHeader(DeviceInfo.getInstance(this)
                .getUserAgent()));
    }


    public void setClicked(final boolean clicked){
        isClicked = clicked ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Intent intent = getIntent();
        // A splash that was clicked closes itself when the user comes back to it. Otherwise every
        // resume, including a return from another screen, broadcasts a show action again.
        if (isClicked && intent.getBooleanExtra("is_splash", false)) {
            TataInterstitialActivity.this.finish();
        } else {
            InterstitialForwardingBroadcastReceiver.broadcastAction(this, "com.tormevex.action.interstitial.show");

        }
    }

    @Override
    protected void onDestroy() {
        // The dismiss broadcast is sent before the web view is destroyed.
        mCloseableLayout.removeAllViews();
        InterstitialForwardingBroadcastReceiver.broadcastAction(this, "com.tormevex.action.interstitial.dismiss");
        mHtmlInterstitialWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent event) {
        boolean bResult;

        switch (iKeyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed without finishing the activity; whatever receives the
                // broadcast decides what happens next.
                InterstitialForwardingBroadcastReceiver.broadcastAction(this, InterstitialForwardingBroadcastReceiver.ACTION_BACK);
                bResult = true;
                break;
            default:
                bResult = super.onKeyDown(iKeyCode, event);
                break;
        }
        return bResult;
    }
}
