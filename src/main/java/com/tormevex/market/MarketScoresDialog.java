/*
 * Shows a rating prompt with three buttons and dismisses itself after any of them is tapped. The
 * like button records the choice through SuperDataMan and opens this app's market page. The hate
 * button records the choice only, and the delay button just closes the dialog.
 */
package com.tormevex.market;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.res.R;

public class MarketScoresDialog extends Dialog implements View.OnClickListener {
    int layoutRes;// 布局文件
    Context context;
    Activity activity;


    public MarketScoresDialog(Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    public MarketScoresDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
        activity = (Activity) context;
    }

    public MarketScoresDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes=resLayout;
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutRes must name a layout that contains likeBtn, hateBtn and delayBtn; if any is
        // missing, findViewById returns null and setting its listener throws.
        setContentView(layoutRes);
        View like = findViewById(R.id.likeBtn);
        View hate = findViewById(R.id.hateBtn);
        View delay = findViewById(R.id.delayBtn);
        delay.setOnClickListener(this);
        hate.setOnClickListener(this);
        like.setOnClickListener(this);
    }

    public void goToMarket() {
        MarketUtils.openAppMarketPage(context);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.likeBtn) {
            SuperDataMan.setToMarketScores();
            goToMarket();
        } else if (view.getId() == R.id.hateBtn) {
            SuperDataMan.setToMarketScores();
        }
        dismiss();
    }

}
