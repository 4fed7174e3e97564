/*
 * Shows a swipe-refreshable grid of category menu items, filtered to the one category saved
 * through XiaoxueDataMan, and lets the user switch that category from a dialog. Menu data comes
 * from a JSON cache in preferences (loadCache) or from listCategoryIndex (onLoad), and both paths
 * end in refreshPullData. onLoad writes its result back under the preference key that loadCache
 * reads. refreshPullData first rebuilds optionItems from every distinct category in the full list,
 * then trims the list to the saved category before handing it to the grid adapter. The dialog's
 * OptionAdapter is built on the same optionItems list, so its choices come from the last load.
 */
package com.tormevex.diandu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class XiaoxueCategoryFragment extends Fragment implements EListView.IXListViewListener,
        SwipeRefreshLayout.OnRefreshListener
{
    private GridView mListView;
    private XiaoxueCategoryAdapter<XiaoxueCategoryItem> mAdapter;

    private View titleBar;
    private View indexRightBtn;
    private View listViewBtn;
    private TextView titleText;

    private SwipeRefreshLayout mSwipeLayout;

    private long maxNewsId = 0;
    private int fromIndex = 0;
    private int size = 10;
    private boolean pullLoadFlag = true;
    /**
     * Cleared by the first refreshDatas call so that the cache load, network load and title update
     * run once per fragment instance.
     */
    private boolean isFirst = true;
    private boolean parentCallBack = true;
    /**
     * Distinct categories of the last loaded menu list. The dialog's OptionAdapter holds this same
     * list object, so resetOptionItems changes what the dialog shows.
     */
    private List<OptionItem> optionItems = new ArrayList<OptionItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.xiaoxue_category_index, container, false);

        listViewBtn = view.findViewById(com.tormevex.user.R.id.listViewBtn);

        mListView = (GridView) view.findViewById(R.id.list);

        mAdapter = new XiaoxueCategoryAdapter<XiaoxueCategoryItem>(getActivity(), new ArrayList<XiaoxueCategoryItem>());
        mListView.setAdapter(mAdapter);

        titleBar = view.findViewById(com.tormevex.base.R.id.titleBar);
        titleText = (TextView) view.findViewById(R.id.titleText);

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        // The fragment handles the swipe gesture itself, and a swipe starts onLoad.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(com.tormevex.base.R.color.main_color, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_dark);

        TextView switchBtn = (TextView) view.findViewById(R.id.switchBtn);
        switchBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                chooseJiaocaiCategory();
            }
        });

        return view;
    }

    /**
     * Opens a dialog that lists optionItems and puts a check mark on the saved category. Tapping a
     * row saves that row's value as the category, closes the dialog, re-reads the cached menus so
     * the grid is filtered by the new value, and updates the title. The sure button only updates
     * the title and closes, and the cancel button only closes.
     */
    private void chooseJiaocaiCategory()
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xiaoxue_jiaocai_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // show() both creates and displays the dialog; the returned instance is kept final so the
        // button and row listeners below can dismiss it.
        final AlertDialog dialog = builder.show();
        view.findViewById(R.id.textView_sex_cancle).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        ListView optionList = (ListView) view.findViewById(R.id.xListView);
        final OptionAdapter oAdapter = new OptionAdapter(getActivity(), optionItems);
        optionList.setAdapter(oAdapter);

        view.findViewById(com.tormevex.listen.R.id.textView_sex_sure).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshLevel();
                dialog.dismiss();
            }
        });

        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // getItem returns null for a position outside the option list, and such a tap is
                // ignored.
                OptionItem option = oAdapter.getItem(position);
                if (option != null)
                {
                    XiaoxueDataMan.getDataMan().saveJiaocaiCategory(option.value);
                    dialog.dismiss();

                    // Reloads from the preference cache rather than the network, so the new
                    // category is applied to the menus from the last successful load.
                    loadCache();
                    refreshLevel();
                }
            }
        });

    }

    /**
     * The title mirrors the saved category and is refreshed after each category change and on
     * first display.
     */
    public void refreshLevel()
    {
        String category = XiaoxueDataMan.getDataMan().getJiaocaiCategory();
        titleText.setText(category);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshDatas();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Runs only on the first call. onResume and setUserVisibleHint both route here, and isFirst
     * keeps the second caller from repeating the cache and network loads.
     */
    public void refreshDatas()
    {
        if (isFirst)
        {
            isFirst = false;

            // The cache goes in first so the grid has content while onLoad's request is pending;
            // onLoad later passes its own result through refreshPullData.
            loadCache();
            onLoad();
            refreshLevel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // setUserVisibleHint can arrive before onCreateView, while mListView is still null; in
        // that case the first load is left to onResume.
        if (isVisibleToUser && isFirst && mListView != null)
        {
            refreshDatas();
        }
    }

    /**
     * Wraps the cached JSON array in an object under "datas" because
     * ReflectionUtil.fillMapByReflect takes a JSONObject, then reads the list back from the
     * "datas" entry. For example, a cached "[{...}]" becomes {"datas":[{...}]}, and the default
     * "[]" yields an empty list. Malformed JSON is logged and the grid is left as it was.
     */
    public void loadCache()
    {
        try
        {
            Class c = XiaoxueCategoryItem.class;
            String json = XiaoxueDataMan.getDataMan().getPref("xuexiao_index_category_menus", "[]");
            json = "{\"datas\":" + json + "}";
            List<XiaoxueCategoryItem> menus = (List<XiaoxueCategoryItem>) ReflectionUtil.fillMapByReflect(c,
                    new JSONObject(json)).get("datas");

            refreshPullData(menus);

        } catch (JSONException e)
        {
            Log.w("cache", e);
        }
    }

    @Override
    public void onRefresh()
    {
        onLoad();
    }

    /**
     * Shows the refresh spinner and requests the category index; both the fail and the complete
     * callback turn the spinner off.
     */
    private void onLoad()
    {
        mSwipeLayout.setRefreshing(true);

        XiaoxueDataMan.getDataMan().listCategoryIndex(new HttpModuleHandleListener()
        {
            @Override
            public void onFail(Object input, String msg)
            {
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete(Object input, Object datas)
            {

                List<XiaoxueCategoryItem> menus = (List<XiaoxueCategoryItem>) datas;

                // A null or empty result is only logged here; it is still cached and passed on,
                // and refreshPullData ignores a null list.
                if (menus == null || menus.size() == 0)
                {
                    Log.i("index", "no more content");
                }

                // Saved under the key loadCache reads, so later category changes re-filter these
                // results without a new request.
                String json = ETMan.getMananger().getGson().toJson(datas);
                XiaoxueDataMan.getDataMan().savePref("xuexiao_index_category_menus", json);

                refreshPullData(menus);
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onLoadMore()
    {
    }

    /**
     * Changes the passed list in place. resetOptionItems must see the full list to collect every
     * category, so it runs before filterCategory trims the list. Example: items with categories A,
     * A, B and saved category "a" give dialog options A and B and a grid of the two A items.
     * listViewBtn is shown once any item arrives and is not hidden here afterwards.
     */
    public void refreshPullData(List<XiaoxueCategoryItem> menus)
    {
        if (menus != null)
        {
            if (menus.size() > 0)
            {
                listViewBtn.setVisibility(View.VISIBLE);
            }

            resetOptionItems(menus);
            filterCategory(menus);
            mAdapter.addAll(menus);
        }
    }

    /**
     * Keeps only items whose category equals the saved one, ignoring case and keeping their order,
     * by copying matches and refilling the same list; an item with a null category never matches.
     */
    private void filterCategory(List<XiaoxueCategoryItem> menus)
    {
        String category = XiaoxueDataMan.getDataMan().getJiaocaiCategory();

        List<XiaoxueCategoryItem> cpys = new ArrayList<XiaoxueCategoryItem>();
        for (int i = 0; i < menus.size(); i++)
        {
            String ct = menus.get(i).getCategory();
            if (category.equalsIgnoreCase(ct))
            {
                cpys.add(menus.get(i));
            }
        }

        menus.clear();
        menus.addAll(cpys);
    }

    /**
     * Adds each distinct category once, in order of first appearance. The set comparison is
     * case-sensitive, unlike filterCategory, so "A" and "a" become two options.
     */
    private void resetOptionItems(List<XiaoxueCategoryItem> menus)
    {
        optionItems.clear();
        Set<String> sets = new HashSet<String>();
        for (XiaoxueCategoryItem xc : menus)
        {
            String category = xc.getCategory();
            if (!sets.contains(category))
            {
                sets.add(category);
                optionItems.add(new OptionItem(category, false));
            }
        }
    }

    /**
     * One choice in the category dialog. getView sets the check mark by comparing value with the
     * saved category.
     */
    class OptionItem
    {
        public String value;
        public boolean isChecked;

        public OptionItem(String value, boolean isChecked)
        {
            this.value = value;
            this.isChecked = isChecked;
        }
    }

    /**
     * Passes resource id 0 to ArrayAdapter and overrides getCount, getItem and getView, so rows
     * come from its own items list rather than ArrayAdapter's storage.
     */
    class OptionAdapter extends ArrayAdapter
    {
        private List<OptionItem> items;

        public OptionAdapter(Context context, List<OptionItem> items)
        {
            super(context, 0);
            this.items = items;

        }

        @Override
        public int getCount()
        {
            return this.items.size();
        }

        @Override
        public OptionItem getItem(int position)
        {
            // An out-of-range position gives null instead of throwing.
            return position >= 0 && position < getCount() ? this.items.get(position) : null;
        }

        public View createView(int position, ViewGroup parent)
        {
            OptionItem item = this.items.get(position);
            return LayoutInflater.from(getContext()).inflate(R.layout.diandu_option_check_row, parent, false);
        }

        public int getItemViewType(int position)
        {
            return 1;
        }

        public int getViewTypeCount()
        {
            return 1;
        }

        /**
         * Replaces the contents of items, which is the fragment's optionItems list, and then
         * redraws.
         */
        public void addAll(List<OptionItem> lms)
        {
            items.clear();
            items.addAll(lms);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            OptionItem option = getItem(position);

            // Read on every row bind, so rows redrawn after a category change show the new check
            // mark.
            String ct = XiaoxueDataMan.getDataMan().getJiaocaiCategory();

            // New rows get a ViewHolder stored as their tag; recycled rows reuse it and skip the
            // view lookups.
            if (convertView == null)
            {
                convertView = this.createView(position, parent);

                ViewHolder holder = new ViewHolder();

                if (convertView != null)
                {
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.checkBtn = (ImageView) convertView.findViewById(R.id.checkBtn);
                    convertView.setTag(holder);
                }

            }

            if (convertView != null)
            {

                ViewHolder holder = (ViewHolder) convertView.getTag();

                if (holder.title != null)
                {
                    holder.title.setText(option.value);
                }

                // The match ignores case, as filterCategory does, so the checked row is the
                // category the grid is showing.
                if (ct.equalsIgnoreCase(option.value))
                {
                    holder.checkBtn.setVisibility(View.VISIBLE);
                } else
                {
                    holder.checkBtn.setVisibility(View.GONE);
                }

            }

            return convertView;
        }

        class ViewHolder
        {
            TextView title;
            ImageView checkBtn;
            View topSeparator;
        }

        /**
         * Empties the shared list directly without notifying the list view.
         */
        public void clear()
        {
            items.clear();
        }
    }

    /**
     * Inserts a header item, titled with the category, before the first item and before each item
     * whose category differs from the one before it. Example: A1, A2, B1 becomes hA, A1, A2, hB,
     * B1. The loop starts at 2 because positions 0 and 1 now hold the first header and the first
     * item, and the extra i++ after an insert steps past the new header and the item it was placed
     * before. An empty list is returned untouched.
     */
    public void fixListMenu(List<XiaoxueCategoryItem> menus)
    {

        if (menus.size() < 1)
        {
            return;
        }

        // 添加分类标题
        String lastCategory = menus.get(0).getCategory();
        XiaoxueCategoryItem ll = new XiaoxueCategoryItem();
        ll.setTitle(lastCategory);
        menus.add(0, ll);

        for (int i = 2; i < menus.size(); i++)
        {
            XiaoxueCategoryItem lm = menus.get(i);

            String cg = lm.getCategory();
            if (!cg.equalsIgnoreCase(lastCategory))
            {
                XiaoxueCategoryItem ll1 = new XiaoxueCategoryItem();
                ll1.setTitle(cg);
                menus.add(i, ll1);
                lastCategory = cg;
                i++;
            }

        }

        List<XiaoxueCategoryItem> tempList = new ArrayList<XiaoxueCategoryItem>();
        for (XiaoxueCategoryItem lci : menus)
        {
            if (lci.getCategory() == null)
            {
                tempList.add(lci);
            } else
            {
                tempList.add(lci);
            }
        }

        menus.clear();
        menus.addAll(tempList);
    }
}
