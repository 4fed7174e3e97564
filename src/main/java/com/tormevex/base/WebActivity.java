/*
 * Shows one web page under a title bar. ForwardHelper.toWebActivity starts it with the URL and
 * title as intent extras. onCreate builds the layout in code, a title TextView over a WebView that
 * fills the rest, then loads the URL. onDestroy releases the WebView.
 */
package com.tormevex.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.base.util.DensityUtil;

/** Plain web page screen: a title line over a WebView that keeps links inside it. */
public class WebActivity extends Activity {

    /**
     * Intent extra keys; ForwardHelper writes them and onCreate reads them back.
     */
    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(R.id.titleBar);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextSize(18);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(getResources().getColor(R.color.main_color));
        title.setGravity(Gravity.CENTER);
        // 48 dp in pixels, e.g. 96 px at density 2.0.
        title.setHeight(DensityUtil.dip2px(this, 48));
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        webView = new WebView(this);
        // Without a WebViewClient, link taps would leave the app for a browser; the default client
        // keeps navigation in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Height 0 with weight 1 lets the WebView take all the space left below the title.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources; the view is not used after this.
        webView.destroy();
        super.onDestroy();
    }
}
