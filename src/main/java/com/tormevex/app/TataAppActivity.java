/*
 * Shows a list of apps in a pull-to-refresh list. On the first resume it shows cached apps at once
 * and then requests fresh ones, and ListLoadListener puts the result into the adapter. Later loads
 * come only from a swipe refresh. Tapping a row is handled by ItemClickListener, which can open
 * the download dialog built here.
 */
package com.tormevex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.view.SwDialog;
import com.tormevex.res.R;
import com.tormevex.stat.graph.StatGraph;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TataAppActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    Handler handler = new Handler();
    private ListView listView;
    private Long lastLoadTime;
    private boolean firstResume = true;
    TextView descText;

    SwipeRefreshLayout swipeRefresh;

    View rootView;
    private String titleText;
    Timer refreshTimer;
    AppListAdapter adapter;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TataAppActivity.class);
        activity.startActivity(intent);
        // Applied right after starting, so the opening animation replaces the default transition.
        activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
    }

    private void loadData() {
        TataAppDataMan.getInstance().loadApps(new ListLoadListener(this));
    }

    private void loadFromCache() {
        showList(TataAppDataMan.getInstance().getCachedApps());
    }

    public void clearList() {
        adapter.setItems(new ArrayList<AppInfo>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Null keeps the current rows, so a missing cache or response does not blank the list.
     */
    public void showList(final List<AppInfo> appInfos) {
        if (appInfos != null) {
            adapter.setItems(appInfos);
        }
    }

    public void showDownloadDialog(final AppInfo appInfo) {
        SwDialog dialog = new SwDialog(this, "下载", "你确定要下载" + appInfo.getName() + "吗?");
        // The listener runs only on OK; it starts the download and records statistics.
        dialog.setOkListener(new DownloadDialogListener(this, appInfo));
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tata_app_index);
        descText = (TextView)findViewById(R.id.desc);
        listView = (ListView) findViewById(R.id.xListView);
        // A fresh list is given because the adapter mutates the list it receives.
        adapter = new AppListAdapter(this, new ArrayList<AppInfo>());
        listView.setAdapter(adapter);

        TextView titleView = (TextView) findViewById(R.id.titleText);
        if (titleText != null) {
            titleView.setText(titleText);
        }


        listView.setOnItemClickListener(new ItemClickListener(this));
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the page end in onPause, so the page's visible time is measured.
        MobclickAgent.onPageStart("indexfragment");

        // The flag makes the cache and network loads run once per activity instance, not on every
        // return to the screen.
        if (firstResume) {
            firstResume = false;
            loadFromCache();
            loadData();
            StatGraph.doPageStat(this, "tata-app-impress", "", getStatMap());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onRefresh() {
        // ListLoadListener turns the spinner off when the request ends.
        loadData();
    }


}
