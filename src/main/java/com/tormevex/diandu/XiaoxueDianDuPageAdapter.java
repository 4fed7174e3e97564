/*
 * Lists the pages of a read-along book. Rows whose id is -1 use a category layout; all other rows
 * use a numbered page layout that shows the page name, its exercise count and a thumbnail.
 * createView and getItemViewType share isCategoryLabel so that recycled views match the row type.
 * addAll replaces the list held by reference and then refreshes the list.
 */
package com.tormevex.diandu;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxueDianDuPageAdapter extends ArrayAdapter<DianDuPage> {

    class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView mainimage;
        View topSeparator;
    }

    private List<DianDuPage> items;

    Map<String, String> categoryLabelMap = new HashMap<String, String>();


    public XiaoxueDianDuPageAdapter(Context context, List<DianDuPage> items) {
        super(context, 0);
        // The caller's list is used by reference, so addAll also changes the list the caller
        // passed in.
        this.items = items;
        categoryLabelMap.put("listen", "我的听力");
        categoryLabelMap.put("baike", "我的百科");
        categoryLabelMap.put("read", "我的阅读");
        categoryLabelMap.put("radio", "我的电台");
        categoryLabelMap.put("book", "我的图书");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DianDuPage getItem(int position) {
        if (position < 0 || position >= getCount())
            return null;
        return items.get(position);

    }

    /**
     * 清空原数据后替换为新数据
     *
     * @param objects 新的数据
     */
    public void addAll(List<DianDuPage> objects) {

        items.clear();
        items.addAll(objects);
        notifyDataSetChanged();
    }

    public View createView(int position, ViewGroup parent) {
        DianDuPage page = items.get(position);
        // Same id -1 test as getItemViewType, so label rows never receive a recycled page row.
        if (isCategoryLabel(page))
            return LayoutInflater.from(getContext()).inflate(R.layout.diandu_tata_category, parent, false);
        else {
            return LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_diandu_page_row, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Out-of-range positions return -1; label rows are 0 and pages 1.
        if (position < 0 || position >= getCount())
            return -1;
        DianDuPage page = items.get(position);
        if (isCategoryLabel(page))
            return 0;
        return 1;
    }

    private boolean isCategoryLabel(DianDuPage page) {
        if (page.getId() == -1) {
            return true;
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {

        return 3;
    }

    private String getCategoryLabel(String name) {
        String label = categoryLabelMap.get(name);

        if (label != null)
            return label;
        return name;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns null out of range, but getView is only called for positions below
        // getCount.
        DianDuPage page = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);

                // The typeface is set once per created view and kept when the view is recycled.
                Typeface type = ETApplication.getTypeFace();
                if (type != null) {
                    // The category layout may lack a subtitle, so only the title is assumed to
                    // exist.
                    if (viewHolder.subtitle != null)
                        viewHolder.subtitle.setTypeface(type, Typeface.NORMAL);
                    viewHolder.title.setTypeface(type, Typeface.NORMAL);
                }

                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(viewHolder);
            }
        }
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.title != null) {

                // Numbering is 1-based by list position, so position 0 named "Unit A" shows
                // "1.Unit A". Label rows take up positions too, so they shift the numbers.
                holder.title.setText((position + 1) + "." + page.getName());
            }

            if (holder.subtitle != null) {

                // Appends the exercise suffix to the count: a lineNum of 5 shows "5条练习".
                holder.subtitle.setText(page.getLineNum() + "条练习");

            }

            if (holder.mainimage != null)
                if (!TextUtils.isEmpty(page.getThumbnail())) {
                    // The third argument is 2 dp converted to pixels for the device density; an
                    // empty thumbnail leaves the image unchanged.
                    ImageManager.bindCircleImage(holder.mainimage, page.getThumbnail(), DensityUtil.dip2px(getContext(), 2));
                }

        }

        return convertView;
    }

}
