/*
 * An activity that shows an ad app's download page in a WebView under a top bar with a back arrow
 * and a label. open() packs the destination URL, raw click URL, app page URL, title and the ad's
 * extras map into an intent, then starts the activity. onCreate builds the views, loads the app
 * page URL, and finishes at once when that URL is empty. The JsBridge inner class is exposed to
 * the page. It reports network state, returns the native ad fields, and starts or pauses the
 * download that NativeDownloadManager keys by destination URL. It also reports progress and opens
 * or installs only the ad's own package.
 */
package com.tormevex.sdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.ApkFileNameHelper;
import com.tormevex.sdk.other.CancelDownloadListener;
import com.tormevex.sdk.other.ConfirmDownloadListener;
import com.tormevex.sdk.other.ImageResources;
import com.tormevex.sdk.other.NativeBackClickListener;
import com.tormevex.sdk.other.NativeBackTextClickListener;
import com.tormevex.sdk.other.NativeChromeClient;
import com.tormevex.sdk.other.NativeDownloadManager;
import com.tormevex.sdk.other.NativeWebViewClient;
import com.tormevex.sdk.other.NetworkChecker;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TataNativeBrowser extends Activity {

    public static final String DESTINATION_URL_KEY = "URL";
    public static final String DESTINATION_RAWURL_KEY = "RAW_URL";
    public static final String DESTINATION_APPURL_KEY = "appUrl";
    public static final String DESTINATION_URL_TITLE = "title";
    public static final String DESTINATION_NATIVE_DATA = "native_data";

    private ImageButton mBackButton;

    private TextView backText;

    private WebView mWebView;
    private Map<String, Object> nativeDatas;

    private static final int INNER_LAYOUT_ID = 1;

    public static void open(Context context, String destinationUrl, NativeResponse nativeResponse) {
        Intent intent = new Intent(context, TataNativeBrowser.class);
        // This default title stays only when there is no response or the response title is null.
        intent.putExtra(DESTINATION_URL_TITLE, "应用下载");
        intent.putExtra(DESTINATION_URL_KEY, destinationUrl);
        intent.putExtra(DESTINATION_RAWURL_KEY, nativeResponse != null ? nativeResponse.getClickDestinationUrl() : null);
        // The response's appUrl extra is cast to String, so a value of another type throws here.
        intent.putExtra(DESTINATION_APPURL_KEY, nativeResponse != null ? (String)nativeResponse.getExtra(DESTINATION_APPURL_KEY) : null);
        if(nativeResponse != null){
            String title = nativeResponse.getTitle();
            if(title != null){
                intent.putExtra(DESTINATION_URL_TITLE, title);
            }
            bindNativeResponseData(nativeResponse, intent);
        }
        // This flag is required when context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void bindNativeResponseData(NativeResponse nativeResponse, Intent intent) {
        // A null extras map fails instanceof, so it is skipped. Otherwise the keys title, text,
        // iconimage and mainimage are written into the map returned by getExtras, replacing any
        // existing values. The map then travels as a Serializable extra, so every value in it must
        // be serializable.
        if (nativeResponse.getExtras() instanceof HashMap) {
            HashMap<String, Object> extras = (HashMap<String, Object>) nativeResponse.getExtras();
            if (extras != null) {
                extras.put("title", nativeResponse.getTitle());
                extras.put("text", nativeResponse.getText());
                extras.put("iconimage", nativeResponse.getIconImageUrl());
                extras.put("mainimage", nativeResponse.getMainImageUrl());
                intent.putExtra(DESTINATION_NATIVE_DATA, extras);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        // createBrowserView assigns mWebView, mBackButton and backText, which the two initialize
        // methods then use.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setResult(Activity.RESULT_OK);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        setContentView(createBrowserView());
        initializeWebView();
        initializeButtons();
        enableCookies();
    }

    private void initializeWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        String appUrl = getIntent().getStringExtra(DESTINATION_APPURL_KEY);
        // finish() only schedules the close, so onCreate still runs initializeButtons and
        // enableCookies afterwards.
        if(TextUtils.isEmpty(appUrl)){
            finish();
        }else{
            // This is null when open() had no response or the extras were not a HashMap. In that
            // case the bridge's data methods return null, and the package checks return false.
            nativeDatas = (Map<String, Object>) getIntent().getSerializableExtra(DESTINATION_NATIVE_DATA);

            setTitle(getIntent().getStringExtra(DESTINATION_URL_TITLE));
            mWebView.loadUrl(appUrl);
            // The destination URL becomes the download id the bridge looks up in
            // NativeDownloadManager. The raw click URL is used to derive the APK file name.
            mWebView.addJavascriptInterface(new JsBridge(getIntent().getStringExtra(DESTINATION_URL_KEY), getIntent().getStringExtra(DESTINATION_RAWURL_KEY)), "youdaosdk");
            mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
            mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
            mWebView.setWebViewClient(new NativeWebViewClient(this));
            mWebView.setWebChromeClient(new NativeChromeClient(this));
        }
    }

    private void initializeButtons() {
        mBackButton.setBackgroundColor(Color.TRANSPARENT);
        mBackButton.setOnClickListener(new NativeBackClickListener(this));
        backText.setOnClickListener(new NativeBackTextClickListener(this));

    }

    private void enableCookies() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }


    @Override
    protected void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }


    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    private View createBrowserView() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        linearLayout.addView(relativeLayout);
        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setId(INNER_LAYOUT_ID);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The bar sits at the top here, and the WebView is placed BELOW it.
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        innerLayout.setLayoutParams(relativeParams);
        innerLayout.setBackgroundDrawable(ImageResources.BACKGROUND.decodeImage(this));
        relativeLayout.addView(innerLayout);
        mBackButton = getButton(ImageResources.THIN_LEFT_ARROW.decodeImage(this));

        backText = getBackTextView();
        innerLayout.addView(mBackButton);
        innerLayout.addView(backText);
        mWebView = new WebView(this);
        RelativeLayout.LayoutParams relativeBelowParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        relativeBelowParams.addRule(RelativeLayout.BELOW, INNER_LAYOUT_ID);
        mWebView.setLayoutParams(relativeBelowParams);
        relativeLayout.addView(mWebView);
        return linearLayout;
    }


    private ImageButton getButton(Drawable icon) {
        ImageButton button = new ImageButton(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
        params.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(params);
        button.setImageDrawable(icon);
        return button;
    }

    private TextView getBackTextView() {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        textView.setText("推荐应用");
        textView.setSingleLine(true);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The width is set in raw pixels, not dp. A 1080-pixel-wide screen gives a label 1000
        // pixels wide.
        int width = metric.widthPixels; // 屏幕宽度（像素）
        textView.setWidth(width - 80);

        textView.setTextColor(Color.WHITE);
        return textView;
    }

    @SuppressLint("JavascriptInterface")
    public class JsBridge {

        private String url;
        private String rawUrl;

        public JsBridge(String url, String rawUrl){
            this.url = url;
            this.rawUrl = rawUrl;
        }
        @JavascriptInterface
        public boolean isNetworkConnected(){
            return NetworkChecker.isNetworkConnected(TataNativeBrowser.this);
        }

        @JavascriptInterface
        public boolean isWifi(){
            return NetworkChecker.isWifi(TataNativeBrowser.this);
        }

        @JavascriptInterface
        public String getNativeValue(String key){
            // A key that is missing or maps to null returns the string "null", not null. A real
            // null comes back only when there is no native data at all.
            return nativeDatas == null ? null : String.valueOf(nativeDatas.get(key));
        }

        @JavascriptInterface
        public Collection<String> getNativeKeys(){
            // Returns the map's live key set, not a copy.
            return nativeDatas == null ? null : nativeDatas.keySet();
        }

        @JavascriptInterface
        public void startDownload() {
            // Off Wi-Fi, the download waits for the user to confirm in a dialog, whose listeners
            // receive this bridge. On Wi-Fi, it goes straight to retryDownload using the url as
            // the download id.
            if(!NetworkChecker.isWifi(TataNativeBrowser.this)){
                AlertDialog.Builder builder = new AlertDialog.Builder(TataNativeBrowser.this);
                builder.setTitle("应用下载");
                builder.setMessage("目前您处于非wifi环境中，是否\n继续下载？");
                builder.setPositiveButton("确认", new ConfirmDownloadListener(this));
                builder.setNegativeButton("取消", new CancelDownloadListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else{
                NativeDownloadManager.getInstance().retryDownload(TataNativeBrowser.this, url);
            }

        }

        @JavascriptInterface
        public void pauseDownload() {
            // This marks the entry finished, so getProgress reports -1 for it afterwards. If no
            // entry exists for the url, nothing happens.
            NativeDownloadManager.DownloadEntry entry = NativeDownloadManager.getInstance().findById(url);
            if(entry != null){
                entry.markFinished();
            }

        }

        @JavascriptInterface
        public boolean isAppInstall(String pkgName) {
            // The installed-app query is limited to the ad's own package name, taken from the
            // native data.
            if(!isAdPackage(pkgName)){
                return false;
            }
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
                return packageInfo != null;
            } catch (PackageManager.NameNotFoundException e) {

            }
            return false;
        }

        @JavascriptInterface
        public int getProgress() {
            NativeDownloadManager.DownloadEntry entry = NativeDownloadManager.getInstance().findById(url);

            // Returns 100 when the download is complete. It returns -1 when the download is
            // finished or not running, or when no entry exists. Otherwise it returns a percentage.
            // For example, 2,500,000 of 10,000,000 bytes gives 25. A total of 0 is treated as 1,
            // and the result is capped at 100.
            if(entry != null && entry.isComplete()){
                return 100;
            }else if(entry != null && (entry.isFinished() || !entry.isRunning())){
                return -1;
            }else if(entry != null){
                long total = entry.getTotal();
                long progress = entry.getProgress();
                long percent = progress * 100 / Math.max(1, total);
                if(percent > 100){
                    return 100;
                }else{
                    return (int)percent;
                }
            }else{
                return -1;
            }

        }


        @JavascriptInterface
        public String getUrl() {
            return url;
        }


        @JavascriptInterface
        public boolean isAppDownLoad() {
            // This is true only when an APK file already exists at the computed path.
            File file = getApkFile();
            return file != null && file.exists();
        }

        /** The bridge answers for and opens the ad's own app alone. */
        private boolean isAdPackage(String pkgName){
            // The result is false when the name is null, when there is no native data, or when the
            // ad's packagename differs.
            return pkgName != null && nativeDatas != null && pkgName.equals(nativeDatas.get("packagename"));
        }

        private File getApkFile(){
            // The path comes from the download options of the download entry's response when there
            // is one, and from a fresh NativeDownloadOptions otherwise.
            String apkName = ApkFileNameHelper.getApkName(this.rawUrl);
            NativeDownloadManager.DownloadEntry entry = NativeDownloadManager.getInstance().findById(url);
            String apkPath = null;
            if(entry != null && entry.getNativeResponse() != null){
                apkPath = entry.getNativeResponse().getIDownloadOptions().getApkFilePath(apkName);
            }else{
                apkPath = new NativeDownloadOptions().getApkFilePath(apkName);
            }
            return new File(apkPath);
        }


        @JavascriptInterface
        public void openApp(String pkgName) {
            // If the app is installed, its launcher intent is started. If it is not installed but
            // this ad's APK is already on disk, the package installer opens on that file.
            // Otherwise the call does nothing.
            if(isAppInstall(pkgName)){
                Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
                if(intent != null){
                    startActivity(intent);
                }
            }else if(isAdPackage(pkgName) && isAppDownLoad()){
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);

                File apkFile = getApkFile();
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }

    }


}
