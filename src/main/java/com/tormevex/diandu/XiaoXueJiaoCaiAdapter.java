/*
 * Builds the rows of a list of textbook categories, where each row shows the category's name, a
 * horizontal strip of at most three book covers and a control that opens the whole category.
 * getView inflates a row only when no recycled view is passed in, keeps its child views in a
 * ViewHolder stored as the view's tag, and rebinds every row on each call, with initalBook
 * rebuilding the book strip. A click on that control saves the category and opens its category
 * screen, and a click on a book opens that book's article list. The backing list is the one given
 * to the constructor, and addDatas refills it and redraws the list.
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

public class XiaoXueJiaoCaiAdapter<T> extends ArrayAdapter<JiaoCaiCategory> {

    /**
     * The list passed to the constructor, kept by reference rather than copied, so getCount and
     * getItem read the caller's list and addDatas changes it in place.
     */
    private List<JiaoCaiCategory> items;

    public XiaoXueJiaoCaiAdapter(Context context, List<JiaoCaiCategory> items) {
        // The resource id of 0 is never used, because getView inflates its own layout through
        // createView.
        super(context, 0);
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * There is no bounds check here, so the position must lie between 0 and getCount() - 1.
     */
    public JiaoCaiCategory getItem(int position) {
        return items.get(position);
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_jiaocai_mall_row, parent, false);
    }

    /**
     * Removes the glow or bounce shown when the book strip is dragged past its ends.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode(HorizontalScrollView hs) {
        hs.setOverScrollMode(View.OVER_SCROLL_NEVER);  //设置这个属性，就会把整个ScrollView的滑动边距去掉
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Finding the child views and setting up the scroll strip happen only for a new row; a
        // recycled row already carries its ViewHolder as its tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.bookContainer = (LinearLayout) convertView.findViewById(R.id.bookContainer);
                holder.moreBtn = convertView.findViewById(com.tormevex.user.R.id.item);

                HorizontalScrollView hs = (HorizontalScrollView) convertView.findViewById(R.id.horizon_listview);
                hs.setHorizontalScrollBarEnabled(false);
                setOverScrollMode(hs);
                convertView.setTag(holder);
            }
        }

        // Binding runs for new and recycled rows alike, so the title, the books and the click
        // handler always belong to the current position.
        final JiaoCaiCategory category = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(category.showType());
            initalBook(holder.bookContainer, category);
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both navigation calls cast getContext() to Activity, so the adapter must be
                    // built with an Activity context or the cast fails at click time.
                    XiaoxueDataMan.getDataMan().saveJiaocaiCategory(category.getShowType());
                    XiaoxueForwardHelper.toXiaoxueCategoryActivity((Activity) getContext(), category.getType(), category.showType());
                }
            });
        }
        return convertView;
    }

    /**
     * Fills the row's horizontal strip with one inflated view per book, stopping after the third.
     * With five books the counter goes 0 to 1 after the first, 1 to 2 after the second, and the
     * third book finds i = 2 and breaks, so three covers show. A null category leaves the strip as
     * it was.
     */
    private void initalBook(LinearLayout bookContainer, JiaoCaiCategory category) {
        if (category != null) {
            // A recycled row still holds the previous category's books, so they are removed before
            // the new ones are added.
            bookContainer.removeAllViews();
            List<XiaoxueCategoryItem> books = category.getDatas();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            int i = 0;
            for (final XiaoxueCategoryItem book : books) {
                // Inflating with the container as parent but not attaching it gives the view
                // LinearLayout.LayoutParams, which the cast below depends on.
                View itemView = layoutInflater.inflate(R.layout.diandu_book_mall_item_row, bookContainer, false);
                TextView title = (TextView) itemView.findViewById(R.id.title);
                String titleStr = book.getTitle();
                title.setText(titleStr);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // The values are pixels, so the gap between covers is 6 pixels whatever the screen
                // density.
                layoutParams.setMargins(3, 0, 3, 0);
                itemView.setLayoutParams(layoutParams);
                bookContainer.addView(itemView);

                ImageView mainImage = (ImageView) itemView.findViewById(R.id.mainimage);
                ImageManager.bindImage(mainImage, book.getPrefaceImgUrl());

                if (itemView != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A book with no category text ignores the click; otherwise its code
                            // and title are passed to the article list screen.
                            if (!TextUtils.isEmpty(book.getCategory())) {
                                XiaoxueForwardHelper.toSimpleCategoryActicleActivity((Activity) getContext(), book.getCode(), book.getTitle());
                            }
                        }
                    });
                }

                if (i < 2) {
                    i++;
                } else {
                    break;
                }
            }
        }
    }

    class ViewHolder {
        TextView title;
        TextView label1;
        TextView label2;
        ImageView mainimage;
        LinearLayout bookContainer;
        View moreBtn;
    }

    /**
     * Replaces the content outright. On null the list is emptied.
     */
    public void addDatas(List<JiaoCaiCategory> categories) {
        // Clearing the stored reference empties the list that was passed to the constructor, so
        // the caller sees the new content too.
        items.clear();
        if (categories != null) {
            items.addAll(categories);
        }
        notifyDataSetChanged();
    }
}
