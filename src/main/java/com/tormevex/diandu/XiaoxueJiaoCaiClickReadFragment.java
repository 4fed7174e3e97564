/*
 * Fragment for the click-read home list. The first time it resumes or becomes visible, it shows
 * the cached JSON saved under "xuexiao_index_diandu" and then requests fresh data through
 * XiaoxueDataMan. Both sources go through refreshPullData, which groups DianDu items by type label
 * into JiaoCaiDianDuCategory entries for the adapter. Pull-to-refresh repeats only the network
 * request, and the swipe spinner stays on until that request succeeds or fails.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calmetra.echild.R;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.view.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：小学版点读首页
 */

public class XiaoxueJiaoCaiClickReadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {

    /**
     * Makes the cache-then-network load run only once per fragment instance, whichever of onResume
     * or setUserVisibleHint arrives first.
     */
    private boolean isFirst = true;
    private List<JiaoCaiDianDuCategory> items = new ArrayList<JiaoCaiDianDuCategory>();//点读的原子数据类型
    private XiaoXueJiaoCaiClickReadAdapter<JiaoCaiDianDuCategory> mAdapter;//主要展示全部电子类的点读数据
    private ListView mListView;
    private View listViewBtn;//全部按钮
    SwipeRefreshLayout mSwipeLayout;

    /**
     * 按分类整理点读数据并加入列表
     */
    public void refreshPullData(List<DianDu> diandus) {
        // A null list is ignored, while an empty one still reaches the adapter; the button is only
        // ever made visible here, never hidden.
        if (diandus != null) {//整理全部的列表数据
            if (diandus.size() > 0) {
                listViewBtn.setVisibility(View.VISIBLE);
            }
            List<JiaoCaiDianDuCategory> dataList = getCategory(diandus);
            mAdapter.addDatas(dataList);
        }
    }

    /**
     * 按类型标签分组，保持首次出现的顺序
     */
    private List<JiaoCaiDianDuCategory> getCategory(List<DianDu> diandus) {
        // The keys list keeps first-appearance order, which the HashMap alone would not: labels A,
        // B, A give categories A (items 1 and 3) then B (item 2). Each category uses the label as
        // both showType and type.
        List<JiaoCaiDianDuCategory> dataList = new ArrayList<JiaoCaiDianDuCategory>();
        List<String> keys = new ArrayList<String>();
        Map<String, List<DianDu>> dianduMap = new HashMap<String, List<DianDu>>();
        for (int i = 0; i < diandus.size(); i++) {
            String key = diandus.get(i).getTypeLabel();
            List<DianDu> temp = dianduMap.get(key);
            if (temp == null) {
                temp = new ArrayList<DianDu>();
                keys.add(key);
            }
            temp.add(diandus.get(i));
            dianduMap.put(key, temp);
        }
        for (String key : keys) {
            JiaoCaiDianDuCategory cate = new JiaoCaiDianDuCategory();
            cate.setShowType(key);
            cate.setType(key);
            cate.setDatas(dianduMap.get(key));
            dataList.add(cate);
        }
        return dataList;
    }

    private View getFooterView(ViewGroup vg) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.diandu_blank_tail_row, vg, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.xiaoxue_jiaocai_index, container, false);
        listViewBtn = root.findViewById(R.id.listViewBtn);
        mListView = (ListView) root.findViewById(R.id.list);
        mAdapter = new XiaoXueJiaoCaiClickReadAdapter<JiaoCaiDianDuCategory>(getActivity(), items);
        // The footer is added before setAdapter, which older platform versions require for header
        // and footer views.
        mListView.addFooterView(getFooterView(mListView));
        mListView.setAdapter(mAdapter);
        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
        return root;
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

    public void refreshDatas() {
        // The cache is shown first for immediate content, then the network request replaces it.
        if (isFirst) {
            isFirst = false;
            loadCache();
            onLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // mListView being set means onCreateView has run; this hint can arrive before that,
            // when mSwipeLayout is still null.
            if (isFirst && mListView != null) {
                refreshDatas();
            }
        }
    }

    public void loadCache() {
        try {
            String json = XiaoxueDataMan.getPref("xuexiao_index_diandu", "");
            if (!TextUtils.isEmpty(json)) {
                // The JSON is parsed into a generic map and turned into DianDu objects by
                // reflection; any failure is only logged, and the network load that follows still
                // runs.
                Map map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                List<DianDu> dianduList = ReflectionUtil.fillMapByReflect(DianDu.class, map);
                refreshPullData(dianduList);
            }
        } catch (Exception e) {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * 从网络刷新点读首页数据
     */

    private void onLoad() {
        // Both callbacks below turn the spinner off, so it does not keep spinning after a failed
        // request.
        mSwipeLayout.setRefreshing(true);
        XiaoxueDataMan.getDataMan().listDianDuIndex(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object sender, String errMsg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object sender, Object content) {
                // The content is taken as a list of DianDu; a null or empty result is only logged,
                // and refreshPullData then skips a null list.
                List<DianDu> datas = (List<DianDu>) content;
                if (datas == null || datas.size() == 0) {
                    Log.i("index", "no more content");
                }
                refreshPullData(datas);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Loading more does nothing; the home list comes in one request.
     */
    @Override
    public void onLoadMore() {

    }
}
