/*
 * Adapts a list of TataActicle items into three kinds of rows: category labels (id -1), video
 * encyclopedia entries, and ordinary entries. createView and getItemViewType share the
 * isCategoryLabel/isVideo checks, so a recycled view always matches its row type. getView fills
 * whichever views the chosen layout contains, and it null-checks each one.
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
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxueCategoryActicleAdapter extends ArrayAdapter<TataActicle> {

    class ViewHolder {
        TextView title;
        TextView subtitle;
        ImageView mainimage;
        TextView desc;
        TextView category;
        TextView numText;
        TextView dateText;
        ImageView readedIcon, downloadBtn;
        TextView downloadProgress;
        View topSeparator;
    }

    private List<TataActicle> items;

    /**
     * Maps category keys to display labels for label rows. getCategoryLabel passes keys that are
     * not in the map through unchanged.
     */
    Map<String, String> categoryLabelMap = new HashMap<String, String>();


    public XiaoxueCategoryActicleAdapter(Context context, List<TataActicle> items) {
        super(context, 0);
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
    public TataActicle getItem(int position) {
        if (position < 0 || position >= getCount())
            return null;
        return items.get(position);
    }

    /**
     * Replaces the contents rather than appending, because the list is cleared first.
     */
    public void addAll(List<TataActicle> objects) {
        items.clear();
        items.addAll(objects);
        notifyDataSetChanged();
    }

    /**
     * Chooses the layout with the same tests, in the same order, as getItemViewType; if the two
     * drift apart, a row can get a recycled view of the wrong shape.
     */
    public View createView(int position, ViewGroup parent) {
        TataActicle tata = items.get(position);
        if (isCategoryLabel(tata))
            return LayoutInflater.from(getContext()).inflate(R.layout.diandu_index_category, parent, false);
        else if (isVideo(tata)) {
            return LayoutInflater.from(getContext()).inflate(R.layout.diandu_index_img_row, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(R.layout.diandu_index_row, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions return -1; in range, labels are 0, videos 1 and everything else
        // 2, which matches getViewTypeCount of 3.
        if (position < 0 || position >= getCount())
            return -1;
        TataActicle tata = items.get(position);
        if (isCategoryLabel(tata))
            return 0;
        if (isVideo(tata)) {
            return 1;
        }
        return 2;
    }

    private boolean isVideo(TataActicle tata) {
        // Only encyclopedia items are checked: their target map is filled into a BaikeActicle by
        // reflection, and the row counts as video if that object reports a video type.
        if (tata.isBike()) {
            try {

                BaikeActicle baike = (BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map) tata.getTarget());
                if (baike.isVideoType()) {
                    return true;
                }
            } catch (Exception e) {
                // 解析失败时按非视频处理
            }
        }
        return false;
    }

    private boolean isCategoryLabel(TataActicle tata) {
        // An id of -1 marks a synthetic header row, not real content.
        if (tata.getId().longValue() == -1) {
            return true;
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    private String getCategoryLabel(String name) {
        // For example, "radio" returns its mapped label, while an unmapped key such as "news" is
        // returned as is.
        String label = categoryLabelMap.get(name);

        if (label != null)
            return label;
        return name;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TataActicle tata = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.category = (TextView) convertView.findViewById(R.id.category);
                // The typeface is applied only when a view is created; recycled views keep it.
                Typeface type = ETApplication.getTypeFace();
                if (type != null) {
                    // Label layouts may lack a subtitle, so only the title is assumed to exist
                    // here.
                    if (viewHolder.subtitle != null)
                        viewHolder.subtitle.setTypeface(type, Typeface.NORMAL);
                    viewHolder.title.setTypeface(type, Typeface.NORMAL);
                }

                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
                convertView.setTag(viewHolder);
            }
        }
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Each field is null-checked because the three layouts contain different child views.
            if (holder.title != null) {
                if (isCategoryLabel(tata)) {
                    holder.title.setText(getCategoryLabel(tata.getTitle()));
                } else {
                    holder.title.setText(tata.getTitle());
                }
            }
            if (holder.subtitle != null) {
                // Both branches set maxLines, because a recycled title keeps the line limit from
                // its previous item: ordinary entries get one line plus a subtitle, while
                // encyclopedia entries get two lines and a blank subtitle.
                if (!tata.isBike()) {
                    holder.subtitle.setText(tata.getSubtitle());
                    if (holder.title != null) {
                        holder.title.setMaxLines(1);
                    }
                } else {
                    if (holder.title != null) {
                        holder.title.setMaxLines(2);
                    }
                    holder.subtitle.setText("");
                }
            }
            if (holder.category != null) {
                holder.category.setText(tata.toTypeStr());
            }

            if (holder.mainimage != null)
                if (!TextUtils.isEmpty(tata.getImgUrl())) {
                    ImageManager.bindCircleImage(holder.mainimage, tata.getImgUrl(), 20);
                }


            if (holder.desc != null) {
                holder.desc.setText(tata.toViewTimesStr());
            }
        }
        return convertView;
    }
}
