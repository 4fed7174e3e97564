/*
 * Shows the articles of one category in a pull-to-refresh list, with native ads mixed in at
 * configured positions. onCreate wraps the article adapter in an ad adapter, reads the category
 * name and code from the launching intent, and sets up item clicks and the refresh callback. The
 * first onResume and every swipe refresh call onLoad. onLoad first shows any cached articles for
 * the code, then requests them over the network, caches and shows the reply and stops the refresh
 * spinner, and finally asks for ads. Tapping an article opens a listening or follow-read screen,
 * depending on the article's target data.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.readfollow.FollowReadBrowserActivity;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

//查看课程具体内容
public class XiaoxueCategoryActicleActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Category name from the intent extra "category". It is shown as the title and is part of the
     * stat value.
     */
    private String category;
    /**
     * Category code from the intent extra "code". It keys both the cache and the network request.
     */
    private String code;
    private TextView titleText;
    private TextView desc;

    private ListView mListView;
    private XiaoxueJiaoCaiItemAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private View listViewBtn;

    Timer timer;
    Handler handler = new Handler();

    /**
     * Wraps mAdapter and inserts ad rows, so list positions differ from article positions once ads
     * are placed.
     */
    private TataAdAdapter mAdAdapter;
    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diandu_simple_categoryacticle);
        listViewBtn = findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (ListView) findViewById(R.id.xListView);
        mAdapter = new XiaoxueJiaoCaiItemAdapter(this, new ArrayList<TataActicle>());
        titleText = (TextView) findViewById(R.id.titleText);
        ttNativeAdPositioning = getClientPosition();
        // The positioning has to be built before the ad adapter, because the adapter takes it at
        // construction.
        mAdAdapter = new TataAdAdapter(this,mAdapter,ttNativeAdPositioning);

        ViewBinder viewBinder =new ViewBinder.Builder(R.layout.diandu_tata_big_xiaoxue_ad_row).titleId(R.id.title).textId(com.tormevex.user.R.id.subtitle).build();
        TTDensityRender adRenderer = new TTDensityRender(viewBinder);
        mAdAdapter.registerAdRenderer(adRenderer);
        // Impressions and clicks are both reported with the ad's creative id as a string, once to
        // the monitor and once as a page stat whose name has the product prefix.
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                String id = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(id,"xiaoxue-jiaocai-impress");
                StatGraph.doPageStat(XiaoxueCategoryActicleActivity.this, UserConfig.product+"-jiaocai-impress", id, new HashMap<String, String>());
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String id = "" + nativeResponse.getCreativeId();
                MonitorDataMan.getDataMan().transfer(id,"xiaoxue-jiaocai-click");
                StatGraph.doPageStat(XiaoxueCategoryActicleActivity.this,UserConfig.product+"-jiaocai-click", id, new HashMap<String, String>());
            }
        });
        mListView.setAdapter(mAdAdapter);

        category = getIntent().getStringExtra("category");
        code = getIntent().getStringExtra("code");
        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (category != null) {
            titleText.setText(category);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position counts ad rows, so it is mapped back to an index in the
                // article adapter before the lookup.
                TataActicle news = mAdapter.getItem(mAdAdapter.getOriginalPosition(position));
                if (news != null) {
                    openTarget(news);
                }
            }
        });


        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);
    }

    /**
     * Turns every list position returned by AdMgr into a fixed ad slot. An empty list builds a
     * positioning with no fixed slots.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition(){
        List<Integer> poses = AdMgr.getAdMgr().getRadioListPos();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if(poses.size() > 0){
            for (Integer pos : poses){
                builder.addFixedPosition(pos);
            }
        }

        return builder.build();
    }
    private boolean firstFlag = true;
    @Override
    public void onResume() {
        super.onResume();
        // Loading is started only on the first resume, so coming back to the screen does not
        // reload it; later reloads come from swiping to refresh.
        if (firstFlag) {
            firstFlag = false;
            onLoad();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    //取得课程具体内容的网络数据
    private void onLoad() {
        // Cached articles for this code are shown at once, before the network reply arrives.
        List<TataActicle> las = XiaoxueDataMan.getDataMan().loadCacheByCategory(code);
        if (las != null && las.size() > 0) {
            refreshPullData(las);
        }
        XiaoxueDataMan.getDataMan().listActicleByCategory(code, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
                // A failed request shows the empty-list message and stops the spinner but keeps
                // whatever the cache already displayed.
                desc.setText("当前列表没有内容");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object input, Object datas) {
                List<TataActicle> las = (List<TataActicle>) datas;
                // The cache is overwritten with the fresh reply, so the next onLoad for this code
                // shows it first.
                XiaoxueDataMan.getDataMan().saveCacheByCategory(code, las);
                refreshPullData(las);
                // refreshPullData has just made this view visible for a non-empty reply, and this
                // line hides it again once the network result has arrived.
                listViewBtn.setVisibility(View.GONE);
                mSwipeLayout.setRefreshing(false);
            }
        });
        // Ads are requested on every load, right after the article request is sent, without
        // waiting for its reply.
        requestAds();
    }

    private void requestAds() {
        // Ads are loaded only when AdMgr supplies at least one position, which matches the slots
        // built in getClientPosition.
        List<Integer> poses = AdMgr.getAdMgr().getRadioListPos();
        if (poses.size() > 0) {
            mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
        }
    }

    //清除数据
    public void clearData(){
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    //刷新ListView的内容
    public void refreshPullData(List<TataActicle> las) {
        // An empty list is ignored. addAll replaces the items, so a refresh or a cache hit followed
        // by the network result shows each article once.
        if (las != null && las.size() > 0) {
            // Shown whenever there are articles, whether they come from the cache or from the
            // network.
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAll(las);
        }
    }

    private void openTarget(TataActicle news) {
        // Only listen articles react to a tap; any other article, or a null one, does nothing.
        if (news != null && news.isListen()) {
            try {
                // The article's target is expected to be a map, which is filled by reflection into
                // a ListenActicle to read its follow-read flag.
                ListenActicle listenActicle = ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map<String, Object>) news.getTarget());
                if (listenActicle.followRead()) {
                    FollowReadBrowserActivity.open(String.valueOf(news.getId()),"listen",this);
                } else {
                    ListenerBrowserActivity.openById(news.getId(), this);
                }

            } catch (Exception e) {
                // Any failure while reading the target, such as a target that is not a map, still
                // opens the plain listening screen.
                ListenerBrowserActivity.openById(news.getId(), this);
            }
        }
    }

    @Override
    public String getStatType(){
        return "xgnyy_category";
    }

    @Override
    public String getStatValue(){
        // Joins code and category with a hyphen, so code "a1" and category "语文" give "a1-语文", and
        // a missing extra shows up as "null".
        return code+"-"+category;
    }
}
