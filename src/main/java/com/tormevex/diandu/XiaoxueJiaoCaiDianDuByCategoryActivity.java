/*
 * Shows the publishers whose reading textbooks match the category passed in the launching intent,
 * and opens a publisher's books when its row is tapped. On the first resume it reads a cached JSON
 * string from preferences; if that is empty or fails to parse, it requests the list over the
 * network, and a pull-to-refresh requests it again. Both paths end in refreshPullData. That method
 * filters the list to the category in place, groups the items by publisher into mPubMap, and keeps
 * the publishers in first-seen order in mPublisher. It then installs a new PublisherAdapter over
 * that order, and click positions index the same list.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.view.EListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XiaoxueJiaoCaiDianDuByCategoryActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {

    private View listViewBtn;
    private String code;
    private boolean isFirst = true;//是否第一次进入页面
    private TextView titleText; // 显示年级，比如一年级，二年级
    private XiaoxueDianDuCategoryAdapter<DianDu> mAdapter;
    private PublisherAdapter mPubAdapter;    // 出版商加载适配器

    private ListView mListView;
    private List<OptionItem> optionItems = new ArrayList<>();
    SwipeRefreshLayout mSwipeLayout;

    Map<String, List<DianDu>> mPubMap;  // 出版商 -> 该出版商的点读教材
    List<String> mPublisher = new ArrayList<>();
    String category;

    @Override
    @SuppressLint("NewApi")
    public void setStatusColor() {
        // API 21 and up colours the status bar directly. API 19–20 has no such call, so it falls
        // back to the translucent window flags plus the tint manager. Below 19 nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19对应KitKat
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.status_color));
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setTintColor(getResources().getColor(R.color.status_color));
                tintManager.setStatusBarTintEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusColor();
        setContentView(R.layout.xiaoxue_bycategory_index_new);
        // Both extras are read once here. A missing category extra leaves the field null, and
        // filterCategory calls equalsIgnoreCase on it, so callers must supply it.
        this.code = getIntent().getStringExtra("code");
        this.category = getIntent().getStringExtra("category");
        mListView = (ListView) findViewById(R.id.publisher_list);
        titleText = (TextView) findViewById(R.id.tv_grade);
        titleText.setText(this.category);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        // The four colours are cycled by the pull-to-refresh spinner.
        mSwipeLayout.setColorScheme(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_red_dark);
    }

    public void refreshLevel() {
        //题目的年级显示在这里
        titleText.setText(this.category);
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
        // isFirst is cleared before loading, so returning to the screen keeps the current list;
        // later reloads come only from the pull gesture through onRefresh.
        if (isFirst) {
            isFirst = false;
            loadCache();
            refreshLevel();
        }
    }

    /**
     * Cached path: the JSON is parsed by Gson into a HashMap, and ReflectionUtil turns that into
     * DianDu objects, which go straight to refreshPullData without a network call.
     */
    public void loadCache() {
        try {
            // The empty default means "no cache", which is treated the same as a failed parse:
            // fetch from the network.
            String cacheStr = XiaoxueDataMan.getPref("xuexiao_index_diandu", "");
            if (TextUtils.isEmpty(cacheStr)) {
                //没有缓存就发送网络请求
                onLoad();
            } else {
                List<DianDu> diandus = ReflectionUtil.fillMapByReflect(DianDu.class, ETMan.getMananger().getGson().fromJson(cacheStr,HashMap.class));
                refreshPullData(diandus);
            }
        } catch (Exception ex) {
            // Any exception while parsing or converting the cache is not fatal; it falls back to
            // the network request and only logs a warning.
            onLoad();
            Log.w("cache", ex);
        }
    }

    @Override
    public void onRefresh() {
        onLoad();

    }

    @Override
    public void onLoadMore() {
        //除了一开始加载对应级别的数据，没有其它的翻页加载
    }

    /**
     * Both callbacks stop the refresh spinner. On failure the current list is left unchanged. On
     * success even a null result reaches refreshPullData, which ignores null.
     */
    private void onLoad() {
        XiaoxueDataMan.getDataMan().listDianDuIndex(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object target, String reason) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object target, Object result) {
                // Unchecked cast: the listener's result is assumed to be a List of DianDu.
                List<DianDu> diandus = (List<DianDu>) result;
                if (diandus == null || diandus.size() == 0) {
                    Log.i("index", "no more content");
                }
                refreshPullData(diandus);
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Mutates the list it is given, since filterCategory narrows it in place. Example: with items
     * A(p1), B(p2), C(p1) all in the category, mPublisher becomes [p1, p2] and mPubMap maps p1 to
     * [A, C] and p2 to [B].
     */
    public void refreshPullData(List<DianDu> dianDus) {
        if (dianDus != null) {
            dianDus.size();
            filterCategory(dianDus);
            // The map is rebuilt from scratch on each call. mPublisher is cleared instead of
            // replaced, and the previous PublisherAdapter holds that same list, so the old adapter
            // sees the change until setAdapter swaps it just below.
            mPubMap = new HashMap<>();
            mPublisher.clear();
            for (DianDu dianDu : dianDus) {
                // A null publisher is a valid HashMap key, so such items group under one null
                // entry like any other publisher.
                if (mPubMap.containsKey(dianDu.getPublisher())) {
                    mPubMap.get(dianDu.getPublisher()).add(dianDu);
                }else {
                    mPublisher.add(dianDu.getPublisher());
                    List<DianDu> diandus = new ArrayList<>();
                    diandus.add(dianDu);
                    mPubMap.put(dianDu.getPublisher(), diandus);
                }
            }
            mPubAdapter = new PublisherAdapter(mPublisher);
            mListView.setAdapter(mPubAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row positions line up with mPublisher because PublisherAdapter renders that
                    // very list. The fields are read at click time, so the newest grouping is
                    // used.
                    List<DianDu> diandus = mPubMap.get(mPublisher.get(position));
                    if (diandus != null){
                        XiaoxueForwardHelper.toTechBookActivity(XiaoxueJiaoCaiDianDuByCategoryActivity.this,diandus,category);
                    }
                }
            });
        }
    }

    /**
     * Keeps only items whose type label equals the category, ignoring case; a null label never
     * matches. The result is built separately and copied back, so the caller's list object stays
     * the one that is filtered.
     */
    private void filterCategory(List<DianDu> dianDus) {
        List<DianDu> result = new ArrayList<>();
        for (int i = 0; i < dianDus.size(); i++) {
            String categoryLabel = dianDus.get(i).getTypeLabel();
            if (this.category.equalsIgnoreCase(categoryLabel)) {
                result.add(dianDus.get(i));
            }
        }
        dianDus.clear();
        dianDus.addAll(result);
    }

    /**
     * Collects the distinct type labels in first-seen order, each as an unchecked OptionItem. The
     * set skips repeats, so labels a, b, a give two items.
     */
    private void resetOptionItems(List<DianDu> dianDus) {
        this.optionItems.clear();
        Set<String> set = new HashSet<>();
        for (DianDu dianDu : dianDus) {
            String categoryName = dianDu.getTypeLabel();
            if (!set.contains(categoryName)) {
                set.add(categoryName);
                optionItems.add(new OptionItem(categoryName, false));
            }
        }
    }

    /**
     * Inserts title-only header items before the first item and wherever the category changes.
     * Real items must have a non-null category, because equalsIgnoreCase is called on it. An empty
     * list returns unchanged.
     */
    public void fixListMenu(List<XiaoxueCategoryItem> items) {
        if (items.size() < 1) {
            return;
        }
        String tmpCategory = items.get(0).getCategory();
        XiaoxueCategoryItem firstItem = new XiaoxueCategoryItem();
        firstItem.setTitle(tmpCategory);
        items.add(0, firstItem);

        // 每当分类变化时插入一个分类标题项
        for (int i = 2; i < items.size(); i++) {
            String curCategory = items.get(i).getCategory();
            if (!curCategory.equalsIgnoreCase(tmpCategory)) {
                tmpCategory = curCategory;
                XiaoxueCategoryItem newItem = new XiaoxueCategoryItem();
                newItem.setTitle(curCategory);
                items.add(i, newItem);
                // Skips past the inserted header so that b, now at i + 1, is not compared again.
                i++;
            }
        }

        List<XiaoxueCategoryItem> reCats = new ArrayList<XiaoxueCategoryItem>();
        // Both branches append the item, so reCats holds the same items in the same order.
        for (XiaoxueCategoryItem item : items) {
            if (item.getCategory() == null) {
                reCats.add(item);
            } else {
                reCats.add(item);
            }
        }
        items.clear();
        items.addAll(reCats);

    }

    class OptionAdapter extends ArrayAdapter {

        private List<OptionItem> items;

        public OptionAdapter(Context context, List<OptionItem> adds) {
            super(context, 0);
            items = adds;
        }


        public int getCount() {
            return items.size();
        }


        /**
         * Out-of-range positions return null instead of throwing.
         */
        public OptionItem getItem(int position) {
            if (position >= 0 && position < getCount()) {
                return items.get(position);
            }
            return null;
        }

        public View createView(int position, ViewGroup parent) {
            OptionItem item = items.get(position);

            return LayoutInflater.from(getContext()).inflate(R.layout.diandu_option_check_row, parent, false);
        }

        public int getItemViewType(int position) {
            return 1;
        }

        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Clears and refills the list given to the constructor, so the caller's list changes too.
         */
        public void addAll(List<OptionItem> adds) {
            items.clear();
            items.addAll(adds);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final OptionItem item = getItem(position);
            ViewHolder viewHolder;

            // Must be non-null, because equalsIgnoreCase is called on it for every row.
            String currentCategoryName = XiaoxueDataMan.getDataMan().getJiaocaiCategory();

            View itemView = convertView;
            if (itemView == null) {
                itemView = createView(position, parent);
                viewHolder = new ViewHolder();
                if (itemView != null) {
                    viewHolder.title = (TextView) itemView.findViewById(R.id.title);
                    viewHolder.checkBtn = (ImageView) itemView.findViewById(R.id.checkBtn);
                    itemView.setTag(viewHolder);
                }
            }

            if (itemView != null) {
                viewHolder = (ViewHolder) itemView.getTag();
                if (viewHolder.title != null) {
                    viewHolder.title.setText(item.value);
                }
                if (currentCategoryName.equalsIgnoreCase(item.value)) {
                    viewHolder.checkBtn.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkBtn.setVisibility(View.GONE);
                }
            }

            return itemView;
        }

        public void clear() {
            items.clear();
        }

        class ViewHolder {
            TextView title;
            ImageView checkBtn;
            View topSeparator;
        }
    }

    class OptionItem {
        public String value;
        public boolean isChecked;

        public OptionItem(String value, boolean isChecked) {
            this.value = value;
            this.isChecked = isChecked;
        }
    }

    // 出版商适配器
    class PublisherAdapter extends BaseAdapter {

        /**
         * Holds a reference to the list passed in, not a copy, so rows follow later changes to the
         * activity's publisher list.
         */
        public List<String> mPublisher;

        public PublisherAdapter(List<String> list) {
            mPublisher = list;
        }

        @Override
        public int getCount() {
            return mPublisher.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The publisher row is inflated only when there is no view to recycle, and its
            // TextView is cached in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_publisher, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvPublisher = (TextView) convertView.findViewById(R.id.tv_publisher);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvPublisher.setText(mPublisher.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tvPublisher;
        }
    }
}
