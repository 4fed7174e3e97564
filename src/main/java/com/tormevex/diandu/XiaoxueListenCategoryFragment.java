/*
 * Shows the listen category index. onResume fills it from cached JSON and goes to the network only
 * when the cache yields no rows; the network load also runs on pull-to-refresh and when the page
 * becomes visible while still empty. Responses are saved with Gson under the key loadCache reads.
 * Before display, fixListMenu rewrites the flat list into header rows and rows that each carry up
 * to three children, the structure the adapter renders.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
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
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.listen.ListenDataMan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxueListenCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private XiaoxueListenCategoryAdapter<ListenCategoryItem> mAdapter;
    /**
     * Shared with the adapter; refreshPullData clears and refills it in place so the adapter keeps
     * reading the same object.
     */
    private List<ListenCategoryItem> items = new ArrayList<ListenCategoryItem>();
    private ListView gridView;
    private SwipeRefreshLayout mSwipeLayout;

    private View getFooterView(ViewGroup parent) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.diandu_blank_tail_row, parent, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xiaoxue_listen_category_fragment, container, false);

        gridView = (ListView) view.findViewById(R.id.topicList);
        // The footer is added before setAdapter, as older ListView versions require.
        gridView.addFooterView(getFooterView(gridView));

        mAdapter = new XiaoxueListenCategoryAdapter<ListenCategoryItem>(this.getActivity(), items);
        gridView.setAdapter(mAdapter);
        gridView.setVerticalScrollBarEnabled(false);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(com.tormevex.base.R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        return view;
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode() {
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once the cache yields rows, resuming no longer contacts the network; only
        // pull-to-refresh or an empty list triggers onLoad.
        if(items.size()<1){
            loadCache();
            if(items.size()<1)
            onLoad();
        }
    }

    public void loadCache() {
        try {
            Class c = ListenCategoryItem.class;
            String json = SuperDataMan.getPref("listen_index_category_menus", "[]");
            // Wraps the cached array as {"datas":[...]} so it parses as a JSONObject.
            json = "{\"datas\":" + json + "}";
            List<ListenCategoryItem> menus = (List) ReflectionUtil.fillMapByReflect(c,
                    new JSONObject(json)).get("datas");
            refreshPullData(menus);
        } catch (JSONException e) {
            Log.w("cache", e);
        }
    }

    public void refreshPullData(List<ListenCategoryItem> menus) {
        if (menus != null) {
            // The spinner is stopped here as well, so cache loads also end any refresh indicator.
            mSwipeLayout.setRefreshing(false);
            // Restructures menus in place before its contents replace items.
            fixListMenu(menus);
            items.clear();
            items.addAll(menus);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks items in order, inserting a header row (title and image taken from the first item)
     * whenever the category differs, ignoring case, from the previous one. Within a category,
     * every fourth item starts a new row and the three items after it go into that row's datas.
     * For example, A1 to A5 then B1 give: header A, A1 with [A2, A3, A4], A5 with [], header B, B1
     * with []. Items with a null category are dropped.
     */
    public void fixListMenu(List<ListenCategoryItem> categories){
        if (categories.size() < 1)
            return;

        List<ListenCategoryItem> rs = new ArrayList<ListenCategoryItem>();
        // Starting from "" means a first category equal to "" gets no header row.
        String prevCategory = "";

        List<ListenCategoryItem> datas = new ArrayList<ListenCategoryItem>();

        int num = 0;
        for (int i=0; i<categories.size(); i++) {
            ListenCategoryItem data = categories.get(i);
            String category = data.getCategory();

            if (category == null)
                continue;

            if (!prevCategory.equalsIgnoreCase(category)) {
                ListenCategoryItem ll = new ListenCategoryItem();
                ll.setTitle(category);
                ll.setImgUrl(data.getImgUrl());
                rs.add(ll);
                prevCategory = category;
                // The count restarts per category so each category's first item opens a new row.
                num = 0;
            }

            if(num % 4 == 0){
                rs.add(data);
                datas = new ArrayList<ListenCategoryItem>();
                data.datas = datas;
            }else{
                datas.add(data);
            }

            num++;
        }

        // Replaced in place so the caller's list object holds the result.
        categories.clear();
        categories.addAll(rs);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // gridView is null until onCreateView has run, so early visibility changes are ignored;
        // once rows exist, becoming visible does not refetch.
        if(isVisibleToUser&&gridView!=null&&items.size()<1){
            onLoad();
        }
    }



    private void onLoad() {
        mSwipeLayout.setRefreshing(true);

        ListenDataMan.getListenDataMan().listXiaoXueCategoryIndex( new HttpModuleHandleListener() {

            @Override
            public void onFail(Object input, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object input, Object datas) {
                List<ListenCategoryItem> menus = (List<ListenCategoryItem>)datas;
                if (menus == null || menus.size() == 0) {
                    Log.i("index", "no more content");
                }

                // Serialized on the callback thread; only the preference write is deferred to the
                // background. Empty responses are saved too, replacing the cache.
                final String json = ETMan.getMananger().getGson().toJson(datas);

                ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                    @Override
                    public void background() {
                        ListenDataMan.getListenDataMan().savePref("listen_index_category_menus", json);
                    }
                });

                refreshPullData(menus);

                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onRefresh() {
        onLoad();
    }
}
