/*
 * Adapts a list of AppInfo to rows showing a title, a description and a circular icon. The adapter
 * keeps its own list instead of ArrayAdapter's storage, and getCount, getItem and getView all read
 * that list, while setItems refills it and notifies the list view. Rows are inflated once and then
 * reused through a ViewHolder stored as each view's tag.
 */
package com.tormevex.app;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.res.R;

import java.util.List;

public class AppListAdapter extends ArrayAdapter {
    /**
     * The list passed to the constructor is used directly and mutated by setItems, so the caller's
     * list changes too.
     */
    private List<AppInfo> items;
    int padding = 4;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    class ViewHolder {
        View rowView;
        TextView subtitleView;
        TextView titleView;
        TextView headerView;
        TextView priceView;
        TextView badgeView;
        ImageView imageView;
        ImageView arrowView;
        ImageView iconView;
    }

    public AppListAdapter(Context context, List<AppInfo> appInfos) {
        super(context, 0);
        items = appInfos;

        // Replaces the default with 4dp converted to pixels for the screen density; this is used
        // as the icon's inner padding.
        padding = DensityUtil.dip2px(context, 4f);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AppInfo getItemAt(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position>=0 && position<getCount()) {
            return items.get(position);
        }
        return null;
    }

    public void setItems(List<AppInfo> newItems) {
        items.clear();
        items.addAll(newItems);
        this.notifyDataSetChanged();
    }

    public View createRowView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.tata_app_row, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // In-range rows share one view type so they can be recycled among each other. The value -1
        // is the framework's ignore type, whose views are not recycled.
        if (position>=0 && position<getCount()) {
            return 1;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
       return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo appInfo = getItemAt(position);

        if (convertView == null) {
            convertView = createRowView(position, parent);

            // The view lookups and the typeface are set only when a row is inflated; recycled rows
            // keep both through the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);

                Typeface robotTypeFace = ETApplication.getRobotTypeFace();
                if (robotTypeFace != null) {
                    if (holder.subtitleView != null) {
                        holder.subtitleView.setTypeface(robotTypeFace, Typeface.NORMAL);
                    }
                    holder.titleView.setTypeface(robotTypeFace, Typeface.NORMAL);
                }

                holder.imageView =  (ImageView) convertView.findViewById(R.id.mainimage);

                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            if (holder.titleView != null) {
                holder.titleView.setText(appInfo.getName());
            }

            if (holder.subtitleView != null) {
                holder.subtitleView.setText(appInfo.getDescription());
            }

            // Clearing when there is no URL stops any pending load and removes the icon a recycled
            // row showed for another app.
            if (holder.imageView != null && !TextUtils.isEmpty(appInfo.getIconUrl())) {
                ImageManager.bindCircleImage(holder.imageView, appInfo.getIconUrl(), padding);
            } else if (holder.imageView != null) {
                Glide.clear(holder.imageView);
            }
        }

        return convertView;
    }
}
