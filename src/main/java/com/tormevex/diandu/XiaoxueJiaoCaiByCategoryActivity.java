/*
 * Activity form of the category grid. It lists menu items from the cached category index, filtered
 * to the category saved through XiaoxueDataMan, and offers a dialog to switch category. On first
 * resume only the preference cache is shown; the network request in onLoad runs only on a
 * pull-to-refresh and stores its result under the key loadCache reads. Both paths feed
 * refreshPullData, which first collects every distinct category into optionItems for the dialog
 * and then trims the list to the saved category for the grid.
 */
package com.tormevex.diandu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.view.EListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxueJiaoCaiByCategoryActivity extends ETActivity implements EListView.IXListViewListener,
        SwipeRefreshLayout.OnRefreshListener {
    private GridView mListView;
    private XiaoxueCategoryAdapter<XiaoxueCategoryItem> mAdapter;

    private View listViewBtn;
    private TextView titleText;

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Cleared by the first refreshDatas call, so the cache is read and the title set once per
     * activity instance.
     */
    private boolean isFirst = true;
    /**
     * Holds the distinct categories of the last load; the dialog adapter is built on this same
     * list object.
     */
    private List<OptionItem> optionItems = new ArrayList<OptionItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xiaoxue_bycategory_index);

        listViewBtn = findViewById(com.tormevex.user.R.id.listViewBtn);

        mListView = (GridView) findViewById(R.id.list);

        mAdapter = new XiaoxueCategoryAdapter<XiaoxueCategoryItem>(this, new ArrayList<XiaoxueCategoryItem>());
        mListView.setAdapter(mAdapter);

        titleText = (TextView) findViewById(R.id.titleText);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // A swipe on this layout calls onRefresh, which is the only path here to the network load.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        TextView switchBtn = (TextView) findViewById(R.id.switchBtn);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseJiaocaiCategory();
            }
        });
    }

    /**
     * Builds the category dialog over optionItems. A row tap saves its value, closes the dialog,
     * re-filters the cached menus and updates the title. The sure button only refreshes the title
     * and closes, and the cancel button only closes.
     */
    private void chooseJiaocaiCategory() {
        View view = LayoutInflater.from(this).inflate(R.layout.xiaoxue_jiaocai_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The dialog returned by show() is final so the listeners below can close it.
        final AlertDialog dialog = builder.show();
        view.findViewById(R.id.textView_sex_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView optionList = (ListView) view.findViewById(R.id.xListView);
        final OptionAdapter oAdapter = new OptionAdapter(this, optionItems);
        optionList.setAdapter(oAdapter);

        view.findViewById(com.tormevex.listen.R.id.textView_sex_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLevel();
                dialog.dismiss();
            }
        });

        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Null when the position is outside the option list, and the tap then does
                // nothing.
                OptionItem option = oAdapter.getItem(position);
                if (option != null) {
                    XiaoxueDataMan.getDataMan().saveJiaocaiCategory(option.value);
                    dialog.dismiss();

                    // Re-reads the preference cache, so the grid shows the new category's items
                    // from the last saved load without a request.
                    loadCache();
                    refreshLevel();
                }
            }
        });

    }

    /**
     * Sets the title to the saved category after a change and on first display.
     */
    public void refreshLevel() {
        String category = XiaoxueDataMan.getDataMan().getJiaocaiCategory();
        titleText.setText(category);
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
     * Guarded by isFirst, so later resumes keep whatever the grid already holds.
     */
    public void refreshDatas() {
        if (isFirst) {
            isFirst = false;

            // Unlike the fragment, no onLoad here: fresh data arrives only when the user pulls to
            // refresh.
            loadCache();
            refreshLevel();
        }
    }

    /**
     * Puts the cached array under a "datas" key to form a JSONObject for
     * ReflectionUtil.fillMapByReflect, then takes the list from that key. The default "[]" gives
     * an empty list; a JSONException is logged and nothing is shown from the cache.
     */
    public void loadCache() {
        try {
            Class c = XiaoxueCategoryItem.class;
            String json = XiaoxueDataMan.getDataMan().getPref("xuexiao_index_category_menus", "[]");
            json = "{\"datas\":" + json + "}";
            List<XiaoxueCategoryItem> menus = (List<XiaoxueCategoryItem>) ReflectionUtil.fillMapByReflect(c,
                    new JSONObject(json)).get("datas");

            refreshPullData(menus);

        } catch (JSONException e) {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Turns the spinner on before the request; each callback turns it off.
     */
    private void onLoad() {
        mSwipeLayout.setRefreshing(true);

        XiaoxueDataMan.getDataMan().listCategoryIndex(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object input, Object datas) {

                List<XiaoxueCategoryItem> menus = (List<XiaoxueCategoryItem>) datas;

                // Null or empty results are only logged, then still stored and forwarded;
                // refreshPullData skips a null list.
                if (menus == null || menus.size() == 0) {
                    Log.i("index", "no more content");
                }

                // Written under the same key loadCache reads, so a later category switch
                // re-filters this result.
                String json = ETMan.getMananger().getGson().toJson(datas);
                XiaoxueDataMan.getDataMan().savePref("xuexiao_index_category_menus", json);

                refreshPullData(menus);
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * resetOptionItems must run on the unfiltered list so the dialog offers every category, and
     * filterCategory then narrows the same list in place for the grid. With categories A, B, B and
     * saved "b", the options are A and B and the grid gets the two B items. Does nothing for null;
     * listViewBtn is only ever made visible here.
     */
    public void refreshPullData(List<XiaoxueCategoryItem> menus) {
        if (menus != null) {
            if (menus.size() > 0) {
                listViewBtn.setVisibility(View.VISIBLE);
            }

            resetOptionItems(menus);
            filterCategory(menus);
            mAdapter.addAll(menus);
        }
    }

    /**
     * Copies the items whose category matches the saved one, ignoring case, and refills the list
     * with them in their original order; a null category never matches.
     */
    private void filterCategory(List<XiaoxueCategoryItem> menus) {
        String category = XiaoxueDataMan.getDataMan().getJiaocaiCategory();

        List<XiaoxueCategoryItem> cpys = new ArrayList<XiaoxueCategoryItem>();
        for (int i = 0; i < menus.size(); i++) {
            String ct = menus.get(i).getCategory();
            if (category.equalsIgnoreCase(ct)) {
                cpys.add(menus.get(i));
            }
        }

        menus.clear();
        menus.addAll(cpys);
    }

    /**
     * Collects distinct categories in first-seen order. The HashSet compares case-sensitively, so
     * categories that differ only in case give separate options.
     */
    private void resetOptionItems(List<XiaoxueCategoryItem> menus) {
        optionItems.clear();
        Set<String> sets = new HashSet<String>();
        for (XiaoxueCategoryItem xc : menus) {
            String category = xc.getCategory();
            if (!sets.contains(category)) {
                sets.add(category);
                optionItems.add(new OptionItem(category, false));
            }
        }
    }

    /**
     * A dialog choice; the check mark in getView comes from comparing value with the saved
     * category.
     */
    class OptionItem {
        public String value;
        public boolean isChecked;

        public OptionItem(String value, boolean isChecked) {
            this.value = value;
            this.isChecked = isChecked;
        }
    }

    /**
     * Built with resource id 0; rows come from the overridden getCount, getItem and getView over
     * its own items list.
     */
    class OptionAdapter extends ArrayAdapter {
        private List<OptionItem> items;

        public OptionAdapter(Context context, List<OptionItem> items) {
            super(context, 0);
            this.items = items;

        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public OptionItem getItem(int position) {
            // Returns null rather than throwing for a position out of range.
            return position >= 0 && position < getCount() ? this.items.get(position) : null;
        }

        public View createView(int position, ViewGroup parent) {
            OptionItem item = this.items.get(position);
            return LayoutInflater.from(getContext()).inflate(R.layout.diandu_option_check_row, parent,
                    false);
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Replaces the shared items list's contents and redraws.
         */
        public void addAll(List<OptionItem> lms) {
            items.clear();
            items.addAll(lms);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionItem option = getItem(position);

            // Fetched for each row, so a redraw after a category change moves the check mark.
            String ct = XiaoxueDataMan.getDataMan().getJiaocaiCategory();

            // Only newly inflated rows look up their views; the ViewHolder kept in the tag serves
            // recycled rows.
            if (convertView == null) {
                convertView = this.createView(position, parent);

                ViewHolder holder = new ViewHolder();

                if (convertView != null) {
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.checkBtn = (ImageView) convertView.findViewById(R.id.checkBtn);
                    convertView.setTag(holder);
                }

            }

            if (convertView != null) {

                ViewHolder holder = (ViewHolder) convertView.getTag();

                if (holder.title != null) {
                    holder.title.setText(option.value);
                }

                // Ignores case, as filterCategory does, so the checked option matches the category
                // the grid shows.
                if (ct.equalsIgnoreCase(option.value)) {
                    holder.checkBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBtn.setVisibility(View.GONE);
                }

            }

            return convertView;
        }

        class ViewHolder {
            TextView title;
            ImageView checkBtn;
            View topSeparator;
        }

        /**
         * Empties the shared list without notifying the list view.
         */
        public void clear() {
            items.clear();
        }
    }

    /**
     * Adds a header item, titled with the category, in front of each run of items sharing a
     * category. Example: A1, B1, B2 becomes hA, A1, hB, B1, B2. The loop starts at 2, past the
     * first header and first item, and after an insert the extra i++ skips the new header and the
     * item that follows it. An empty list is left as it is.
     */
    public void fixListMenu(List<XiaoxueCategoryItem> menus) {

        if (menus.size() < 1) {
            return;
        }

        // 添加分类标题
        String lastCategory = menus.get(0).getCategory();
        XiaoxueCategoryItem ll = new XiaoxueCategoryItem();
        ll.setTitle(lastCategory);
        menus.add(0, ll);

        for (int i = 2; i < menus.size(); i++) {
            XiaoxueCategoryItem lm = menus.get(i);

            String cg = lm.getCategory();
            if (!cg.equalsIgnoreCase(lastCategory)) {
                XiaoxueCategoryItem ll1 = new XiaoxueCategoryItem();
                ll1.setTitle(cg);
                menus.add(i, ll1);
                lastCategory = cg;
                i++;
            }

        }

        List<XiaoxueCategoryItem> tempList = new ArrayList<XiaoxueCategoryItem>();
        for (XiaoxueCategoryItem lci : menus) {
            if (lci.getCategory() == null) {
                tempList.add(lci);
            } else {
                tempList.add(lci);
            }
        }

        menus.clear();
        menus.addAll(tempList);
    }
}
