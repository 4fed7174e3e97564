/*
 * Renders a list it does not own, reading size and items straight from the list given to the
 * constructor, so the owner refills that list and calls notifyDataSetChanged. Rows whose category
 * is null use the top-category layout (type 0). Other rows use the four-item layout and show their
 * own title plus up to three child titles from data.datas. Tapping a row title that has a
 * category, or any child title, parses that item's code as a long and opens the listen file list
 * for it.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.listen.ListenForwardHelper;

import java.util.List;

public class XiaoxueListenCategoryAdapter<T> extends ArrayAdapter<ListenCategoryItem> {

    /**
     * The same list object the caller passed in, not a copy; getCount and getItem read it
     * directly.
     */
    List<ListenCategoryItem> items;

    public XiaoxueListenCategoryAdapter(Context context, List<ListenCategoryItem> items) {
        // Resource 0 is passed because getView inflates its own layouts and never uses
        // ArrayAdapter's default inflation.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListenCategoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        ListenCategoryItem data = getItem(position);
        // The two values match getViewTypeCount, so a recycled convertView always comes from a row
        // of the same type and carries a holder for the same layout.
        return data.getCategory()==null ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        View convertView;

        // Type 0 (no category) gets the top-category row layout; any other row gets the four-item
        // row layout.
        if (getItemViewType(position) == 0)
            convertView = layoutInflater.inflate(R.layout.diandu_listen_top_category_row, parent, false);
        else
            convertView = layoutInflater.inflate(R.layout.diandu_listen_four_category_item, parent, false);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up only when a row view is first inflated; recycled views reuse the
        // holder stored in their tag. Some of these ids may be absent from one of the two layouts,
        // which is why title2 and mainimage are null-checked later.
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.title2 = (TextView) convertView.findViewById(R.id.title2);
                holder.title3 = (TextView) convertView.findViewById(com.tormevex.listen.R.id.title3);
                holder.title4 = (TextView) convertView.findViewById(com.tormevex.listen.R.id.title4);
                holder.mainimage = (ImageView)convertView.findViewById(R.id.mainimage);
                holder.s1 = convertView.findViewById(com.tormevex.listen.R.id.s1);
                holder.s2 = convertView.findViewById(com.tormevex.listen.R.id.s2);
                holder.s3 = convertView.findViewById(com.tormevex.listen.R.id.s3);
                convertView.setTag(holder);
            }
        }

        final ListenCategoryItem data = getItem(position);

        if (convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            setTitle(holder, data);

            // Only layouts that contain the image view show an image.
            if(holder.mainimage!=null){
                if (!TextUtils.isEmpty(data.getImgUrl())) {
                    ImageManager.bindImage(holder.mainimage, data.getImgUrl());
                } else {
                    // Without an image URL, a bundled drawable is decoded and shown in its place.
                    Bitmap bitmap = ImageUtils.readBitMap(getContext(), R.drawable.diandu_videohead);
                    holder.mainimage.setImageBitmap(bitmap);
                }
            }
        }


        return convertView;
    }

    private void setTitle(final ViewHolder holder, final ListenCategoryItem data) {
        // Every row is expected to have a title view, since it is used without a null check.
        holder.title.setText(data.getTitle());

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.getTitle();

                // Rows without a category, such as the header rows the fragment inserts, do
                // nothing when tapped.
                if(!TextUtils.isEmpty(data.getCategory()))
                    toListenCategoryItemClick(data);
            }
        });

        // All three child slots are reset before filling because a recycled view keeps the
        // previous row's text, visibility and click listeners. INVISIBLE keeps each slot's space,
        // so the row width stays fixed.
        if(holder.title2!=null&&data.datas!=null){
            holder.title2.setVisibility(View.INVISIBLE);
            holder.title3.setVisibility(View.INVISIBLE);
            holder.title4.setVisibility(View.INVISIBLE);
            holder.title2.setOnClickListener(null);
            holder.title3.setOnClickListener(null);
            holder.title4.setOnClickListener(null);

            holder.s1.setVisibility(View.INVISIBLE);
            holder.s2.setVisibility(View.INVISIBLE);
            holder.s3.setVisibility(View.INVISIBLE);
            holder.title2.setText("");
            holder.title3.setText("");
            holder.title4.setText("");

            // For example, two children make title2 and title3 visible with separators s1 and s2,
            // while title4 and s3 stay hidden.
            if(data.datas.size()>0){
                // Each slot captures its own final child, so each listener opens the child it
                // shows.
                final ListenCategoryItem item = data.datas.get(0);
                holder.title2.setText(item.getTitle());
                holder.title2.setVisibility(View.VISIBLE);
                holder.s1.setVisibility(View.VISIBLE);
                holder.title2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toListenCategoryItemClick(item);
                    }
                });
            }

            if(data.datas.size()>1){
                final ListenCategoryItem item = data.datas.get(1);
                holder.title3.setText(item.getTitle());
                holder.title3.setVisibility(View.VISIBLE);

                holder.s2.setVisibility(View.VISIBLE);
                holder.title3.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        toListenCategoryItemClick(item);
                    }
                });
            }

            if(data.datas.size()>2){
                final ListenCategoryItem item = data.datas.get(2);
                holder.title4.setText(item.getTitle());
                holder.title4.setVisibility(View.VISIBLE);
                holder.s3.setVisibility(View.VISIBLE);
                holder.title4.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        toListenCategoryItemClick(item);
                    }
                });
            }

        }
    }

    /**
     * s1 to s3 are separators shown together with the first, second and third child titles.
     */
    class ViewHolder {
        TextView title;
        TextView title2;
        TextView title3;
        TextView title4;
        ImageView mainimage;
        View s1;
        View s2;
        View s3;
    }

    /**
     * The code must be a decimal long. Any other value, including null, throws
     * NumberFormatException, which is swallowed so the tap does nothing. The context must be an
     * Activity for the cast to succeed; the fragment passes getActivity().
     */
    public void toListenCategoryItemClick(ListenCategoryItem item){
        try{
        Long id = Long.parseLong(item.getCode());
            ListenForwardHelper.toListenListFileActivity((Activity) getContext(), id, item.getTitle(), null);
        }catch(NumberFormatException e) {
            return;
        }
    }
}
