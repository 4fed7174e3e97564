/*
 * Lists reading-material categories as rows, each with a title, a shelf of at most three book
 * covers and a "more" control. getView binds a row and calls initalBook to rebuild the shelf.
 * Clicking the "more" control saves the category's show type in XiaoxueDataMan and then opens the
 * category screen. Clicking a book opens its page screen when the book has a type label. addDatas
 * replaces the list contents.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.util.ImageManager;

import java.util.List;

public class XiaoXueJiaoCaiClickReadAdapter<T> extends ArrayAdapter<JiaoCaiDianDuCategory> {

    class ViewHolder {
        TextView title;
        ImageView mainimage;
        TextView label1;
        TextView label2;
        LinearLayout bookContainer;
        View moreBtn;
    }

    /**
     * The caller's list is kept by reference, and getCount and getItem read it instead of
     * ArrayAdapter's own storage.
     */
    private List<JiaoCaiDianDuCategory> items;

    public XiaoXueJiaoCaiClickReadAdapter(Context context, List<JiaoCaiDianDuCategory> items) {
        // Passes 0 as the layout resource because createView supplies the row layout itself.
        super(context, 0);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JiaoCaiDianDuCategory getItem(int position) {
        return items.get(position);
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_jiaocai_mall_row, parent, false);
    }

    @SuppressLint("NewApi")
    public void setOverScrollMode(HorizontalScrollView horiz) {
        // Setting OVER_SCROLL_NEVER removes the edge glow when the book shelf is scrolled past its
        // ends.
        horiz.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One-time setup runs only for new rows: the holder lookups, the hidden scroll bar and the
        // over-scroll mode all stay with the recycled view.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder viewHolder = new ViewHolder();
            if (convertView != null) {
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.bookContainer = (LinearLayout) convertView.findViewById(R.id.bookContainer);
                viewHolder.moreBtn = convertView.findViewById(R.id.item);
                HorizontalScrollView horiScrView = (HorizontalScrollView) convertView.findViewById(R.id.horizon_listview);
                horiScrView.setHorizontalScrollBarEnabled(false);
                setOverScrollMode(horiScrView);
                convertView.setTag(viewHolder);
            }
        }
        final JiaoCaiDianDuCategory category = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(category.showType());
            // The shelf is rebuilt on every bind, because a recycled row still holds the books of
            // its previous category.
            initalBook(holder.bookContainer, category);
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The show type is saved before navigation, so the saved value is already
                    // updated when the category screen opens.
                    XiaoxueDataMan.getDataMan().saveJiaocaiCategory(category.getShowType());
                    // getContext() is cast to Activity, so this adapter must be built with an
                    // Activity context or the click throws ClassCastException.
                    XiaoxueForwardHelper.toXiaoxueDianDuCategoryActivity((Activity) getContext(), category.getType(), category.showType());
                }
            });
        }
        return convertView;
    }

    /**
     * Inflates one cover view per book into the shelf layout and stops after the third. A null
     * category leaves the shelf's existing children untouched.
     */
    private void initalBook(LinearLayout layout, JiaoCaiDianDuCategory category) {
        if (category == null) {
            return;
        }
        // Clearing first keeps the shelf from stacking books across repeated binds of the same
        // container.
        layout.removeAllViews();
        List<DianDu> dianDus = category.getDatas();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Counts the books added so far. For a category with five books, the loop breaks after the
        // third view, when iIndex reaches 3.
        int iIndex = 0;
        // 最多显示三本
        for (final DianDu dianDu : dianDus) {

            View view = inflater.inflate(R.layout.diandu_book_mall_item_row, layout, false);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(dianDu.getTitle());

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            // These margins are raw pixels, not dp, so the gap between covers varies with screen
            // density.
            lp.setMargins(3, 0, 3, 0);
            view.setLayoutParams(lp);
            layout.addView(view);

            // 加载图片
            ImageView imImageView = (ImageView) view.findViewById(R.id.mainimage);
            ImageManager.bindImage(imImageView, dianDu.getImgUrl());

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A book with an empty or null type label still shows but does nothing
                        // when clicked.
                        if (!TextUtils.isEmpty(dianDu.getTypeLabel())) {
                            XiaoxueForwardHelper.toXiaoxuePageActicleActivity((Activity) getContext(), dianDu);
                        }
                    }
                });
            }
            iIndex++;
            if (iIndex >= 3)
                break;
        }
    }

    /**
     * Clears unconditionally; a null argument leaves the list empty.
     */
    public void addDatas(List<JiaoCaiDianDuCategory> diandus) {
        items.clear();
        if (diandus != null) {
            items.addAll(diandus);
        }
        this.notifyDataSetChanged();
    }
}
