/*
 * Turns a list of category items into two kinds of rows: an item whose getCategory() is null
 * becomes a header row, and every other item becomes a clickable row with a title and a round
 * image. createView and getItemViewType make the same null test, so a recycled view is always
 * handed back to a row of the same kind. The backing list is the one given to the constructor.
 * addAll replaces its contents and clear empties it, and each of them redraws the list.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmetra.echild.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

//查询列表的Adapter
public class XiaoxueCategoryAdapter<T> extends ArrayAdapter<XiaoxueCategoryItem> {

    /**
     * The constructor's list, kept by reference, so addAll and clear change the caller's list as
     * well.
     */
    private List<XiaoxueCategoryItem> items;

    public XiaoxueCategoryAdapter(Context context, List<XiaoxueCategoryItem> items) {
        super(context, 0);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    public XiaoxueCategoryItem getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    /**
     * Picks the layout with the same null test as getItemViewType; if the two tests differed, a
     * recycled view could be bound to the wrong kind of row.
     */
    public View createView(int position, ViewGroup parent) {
        View convertView;
        XiaoxueCategoryItem item = items.get(position);
        if(item.getCategory() == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.diandu_gaokao_category_head__row, parent, false);
        }else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_category_row, parent, false);
        }
        return convertView;
    }
    @Override
    public int getItemViewType(int position) {
        // Positions outside the list give -1, and valid positions give 0 for a header and 1 for a
        // normal row.
        int type = -1;
        if (position >= 0 && position < getCount()) {
            XiaoxueCategoryItem item = items.get(position);
            type = item.getCategory() == null ? 0:1;
        }
        return type;
    }
    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns for valid positions.
        return 2;
    }

    public void addAll(List<XiaoxueCategoryItem> newItems) {
        items.clear();
        // newItems must not be null, since addAll on the list is called with it directly.
        items.addAll(newItems);
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final XiaoxueCategoryItem item = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(holder);
            }
        }

        if(convertView != null){
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The title and the click handler are set up only when the inflated layout has a view
            // with the title id.
            if(holder.title != null) {
                holder.title.setText(item.getTitle());
                holder.title.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only items with category text open the article list, passing their code
                        // and title; other items ignore the click.
                        if (!TextUtils.isEmpty(item.getCategory())) {
                            XiaoxueForwardHelper.toSimpleCategoryActicleActivity((Activity) getContext(), item.getCode(), item.getTitle());
                        }
                    }
                });
            }

            // An empty image URL clears the image view, so a recycled view does not show the
            // previous item's image.
            if (holder.mainimage != null && !TextUtils.isEmpty(item.getPrefaceImgUrl())) {
                // The third argument is passed to ImageManager unchanged, and its meaning is
                // defined there.
                ImageManager.bindCircleImage(holder.mainimage, item.getPrefaceImgUrl(), 0);
            } else if (holder.mainimage != null) {
                Glide.clear(holder.mainimage);
            }

        }

        return convertView;
    }

    /**
     * Clears the data and notifies the list.
     */
    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        View topSeparator;
    }
}
