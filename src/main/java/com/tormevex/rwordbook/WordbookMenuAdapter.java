/*
 * Adapts a list of WordBookMenu entries to rows that show each menu's title, a circular image and
 * a download icon. getCount and getItem read the list given to the constructor, not the
 * ArrayAdapter's own storage, which stays empty. Rows are recycled with a ViewHolder kept in each
 * view's tag. The download icon is hidden when WordMenuDataMan reports the menu's words as cached.
 * Tapping the icon calls downloadWords with the menu's code on the hosting WordBookMenuActivity.
 */
package com.tormevex.rwordbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.rtranslate.R;

import java.util.List;

public class WordbookMenuAdapter extends ArrayAdapter<WordBookMenu> {

    private List<WordBookMenu> items;

    public WordbookMenuAdapter(Context context, List<WordBookMenu> list) {
        // The superclass gets resource 0 and no objects. The field keeps a reference to the
        // caller's list, so later changes to that list show up in getCount.
        super(context, 0);
        items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WordBookMenu getItem(int position) {
        // A position out of range returns null instead of throwing.
        return ((position >= 0) && (position < getCount())) ? items.get(position) : null;
    }

    /**
     * Single row type, 0, below getViewTypeCount as the platform expects.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public View createView(int position, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        return layoutInflater.inflate(R.layout.rtranslate_wordbook_category_row, parent, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is built only when a fresh row is inflated. Recycled rows reuse the holder
        // already stored in their tag.
        if (convertView == null) {
            convertView = createView(position, parent);
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
                holder.worddownload = (ImageView) convertView.findViewById(R.id.worddownload);
                convertView.setTag(holder);
            }
        }
        final WordBookMenu topic = getItem(position);
        if (convertView != null) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            String title = topic.getTitle();
            holder.title.setText(title);

            if (holder.mainimage != null && !TextUtils.isEmpty(topic.getImgUrl())) {
                ImageManager.bindCircleImage(holder.mainimage, topic.getImgUrl(), 0);
            }

            if (holder.worddownload != null) {
                // Visibility is set in both branches because a recycled row may carry the state of
                // a different menu.
                if (WordMenuDataMan.getDataMan().isCachedMenuWords(topic.getCode()))
                    holder.worddownload.setVisibility(View.GONE);
                else
                    holder.worddownload.setVisibility(View.VISIBLE);

                // A new listener is attached on each bind and captures this position's menu, so a
                // recycled row's tap targets the menu it now shows.
                holder.worddownload.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the adapter's context to be a WordBookMenuActivity.
                        // Any other context makes the tap throw ClassCastException.
                        WordBookMenuActivity bookMenuActi = (WordBookMenuActivity) WordbookMenuAdapter.this.getContext();
                        bookMenuActi.downloadWords(topic.getCode());
                    }
                });
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView label1;
        TextView label2;
        ImageView mainimage;
        ImageView worddownload;
    }
}
