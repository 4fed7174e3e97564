/*
 * Shows a list of DianDu books in which entries with a null type label appear as section headers
 * and the rest as book rows. createView and getItemViewType both branch on that null check.
 * getView binds the title and cover image, and it attaches a click handler that opens the book's
 * page screen. addAll and clear work directly on the list held by reference.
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

import com.calmetra.echild.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

public class XiaoxueDianDuCategoryAdapter<T> extends ArrayAdapter<DianDu> {

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        View topSeparator;
    }

    private List<DianDu> items;

    public XiaoxueDianDuCategoryAdapter(Context context, List<DianDu> items) {
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DianDu getItem(int position) {
        if (position < 0 || position >= getCount())
            return null;
        return items.get(position);

    }

    public View createView(int position, ViewGroup parent) {
        DianDu book = items.get(position);
        // Only null selects the header layout; an empty-string label still gets a book row.
        if (book.getTypeLabel() == null)
            return LayoutInflater.from(getContext()).inflate(R.layout.diandu_gaokao_category_head__row, parent, false);
        else {
            return LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_category_row, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Out-of-range positions return -1; headers are 0 and books 1, within getViewTypeCount of
        // 2.
        if (position < 0 || position >= getCount())
            return -1;
        DianDu book = items.get(position);
        if (book.getTypeLabel() == null)
            return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    /**
     * 清空原数据后替换为新数据
     *
     * @param objects 新的数据
     */
    public void addAll(List<DianDu> objects) {

        items.clear();
        items.addAll(objects);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DianDu book = getItem(position);
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                convertView.setTag(viewHolder);
            }
        }
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The click handler is attached only when the layout has a title view.
            if (holder.title != null) {

                holder.title.setText(book.getTitle());
                holder.title.setVisibility(View.VISIBLE);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Header rows have a null label and so ignore clicks, as do book rows
                        // whose label is empty.
                        if (!TextUtils.isEmpty(book.getTypeLabel())) {
                            XiaoxueForwardHelper.toXiaoxuePageActicleActivity((Activity) getContext(), book);
                        }

                    }
                });

            }

            if (holder.mainimage != null)
                if (!TextUtils.isEmpty(book.getImgUrl())) {
                    // An empty image URL leaves the recycled image unchanged.
                    ImageManager.bindCircleImage(holder.mainimage, book.getImgUrl(), 0);
                }

        }

        return convertView;
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

}
