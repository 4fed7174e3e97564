/*
 * Shows textbook categories grouped by their category string. Data comes first from a cached JSON
 * string in preferences and then from a network request. refreshDatas runs at most once per
 * fragment instance, through the isFirst flag, whether onResume or setUserVisibleHint reaches it
 * first; pull-to-refresh reruns only the network load. Each response is serialized with Gson and
 * saved on a background thread under the key loadCache reads, so the next start can show it before
 * its own request returns. Cache and network results both pass through refreshPullData, which
 * groups them and hands the groups to the adapter.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calmetra.echild.R;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.view.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxueJiaoCaiFragment extends Fragment implements EListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener {

    private XiaoXueJiaoCaiAdapter<JiaoCaiCategory> mAdapter;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeLayout;
    private View listViewBtn;

    /**
     * Cleared before any loading starts, so a second call to refreshDatas, from onResume or from
     * setUserVisibleHint, does nothing.
     */
    private boolean isFirst=true;
    /**
     * The adapter is built on this list when the view is created.
     */
    private List<JiaoCaiCategory> items = new ArrayList<JiaoCaiCategory>();

    /**
     * Inflating with attachToRoot false takes layout params from the list without adding the row;
     * addFooterView adds it.
     */
    private View getFooterView(ViewGroup parent) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.diandu_blank_tail_row, parent, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.xiaoxue_jiaocai_index, container,
                false);

        // Looked up through another module's R class; refreshPullData makes it visible once a
        // non-empty list arrives, and nothing here hides it again.
        listViewBtn = view.findViewById(com.tormevex.user.R.id.listViewBtn);

        mListView = (ListView) view.findViewById(R.id.list);
        mAdapter = new XiaoXueJiaoCaiAdapter<JiaoCaiCategory>(this.getActivity(), items);
        // The footer is added before setAdapter because older Android releases reject footers
        // added after an adapter is set.
        mListView.addFooterView(getFooterView(mListView));
        mListView.setAdapter(mAdapter);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshDatas();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cache first, then network: loadCache fills rows synchronously, then onLoad shows the spinner
     * and requests fresh data.
     */
    public void refreshDatas(){
        if(isFirst){
            isFirst = false;
            loadCache();
            onLoad();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // mListView is null until onCreateView has run, and onLoad would then dereference a null
        // mSwipeLayout, so visibility changes before that are ignored.
        if(isVisibleToUser&&isFirst&&mListView!=null){
            refreshDatas();
        }
    }

    @Override
    public void onLoadMore() {
    }

    public void loadCache() {
        try {
            Class c = XiaoxueCategoryItem.class;
            String json = XiaoxueDataMan.getPref("xuexiao_index_category_menus", "[]");
            // Wraps the stored array so it parses as a JSONObject, for example "[]" becomes
            // {"datas":[]}; "[]" is also the default when nothing is cached.
            json = "{\"datas\":" + json + "}";
            List<XiaoxueCategoryItem> menus = (List) ReflectionUtil.fillMapByReflect(c,
                    new JSONObject(json)).get("datas");
            refreshPullData(menus);
        } catch (JSONException e) {
            // Bad cached JSON is only logged, and refreshDatas still goes on to the network load.
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    private void onLoad() {

        mSwipeLayout.setRefreshing(true);

        XiaoxueDataMan.getDataMan().listCategoryIndex( new HttpModuleHandleListener() {

            @Override
            public void onFail(Object input, String msg) {
                // On failure only the spinner stops, and rows already shown stay.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object input, Object datas) {
                List<XiaoxueCategoryItem> menus = (List<XiaoxueCategoryItem>)datas;
                // An empty or null response is only logged; it is still saved over the cache and
                // passed on, and refreshPullData ignores null.
                if (menus == null || menus.size() == 0) {
                    Log.i("index", "no more content");
                }


                // Serialization and the preference write run off the calling thread.
                ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                    @Override
                    public void background() {
                        String json = ETMan.getMananger().getGson().toJson(datas);
                        XiaoxueDataMan.savePref("xuexiao_index_category_menus", json);
                    }
                });

                refreshPullData(menus);

                mSwipeLayout.setRefreshing(false);
            }
        });

    }


    /**
     * A null list changes nothing; an empty one is passed to the adapter as an empty group list
     * and leaves the button as it was.
     */
    public void refreshPullData(List<XiaoxueCategoryItem> menus) {
        if (menus != null) {
            if(menus.size()>0)
                listViewBtn.setVisibility(View.VISIBLE);
            List<JiaoCaiCategory> categorys = getCategory(menus);
            mAdapter.addDatas(categorys);
        }
    }

    /**
     * Groups items by category string, keeping the order in which each category first appears. For
     * example, categories A, B, A give [A: items 1 and 3, B: item 2]. HashMap allows a null key,
     * so items without a category form one group of their own.
     */
    private List<JiaoCaiCategory> getCategory(List<XiaoxueCategoryItem> menus){
        List<JiaoCaiCategory> results = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        Map<String, List<XiaoxueCategoryItem>> map = new HashMap<>();
        for(int i=0;i<menus.size();i++){
            String category = menus.get(i).getCategory();
            List<XiaoxueCategoryItem> group = map.get(category);
            if(group==null){
                group = new ArrayList<>();
                categories.add(category);
            }
            group.add(menus.get(i));
            // Re-putting an existing group stores the same list again, so it has no effect.
            map.put(category, group);
        }

        for(String category:categories){
            JiaoCaiCategory jcc = new JiaoCaiCategory();
            // The category string serves as both showType and type.
            jcc.setShowType(category);
            jcc.setType(category);
            jcc.setDatas(map.get(category));
            results.add(jcc);
        }
        return results;

    }

}
