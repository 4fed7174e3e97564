/*
 * Shows the caller's list directly, so clear, addAll and addAllAtHead change that list. None of
 * them notifies the view, so callers call notifyDataSetChanged afterwards.
 */
package com.tormevex.readfollow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of saved follow-reads: the sentence and its Chinese text. The caller's list is the one
 * shown and changed.
 */
public class FollowReadIndexAdapter extends BaseAdapter {
    private final Context context;
    private final List<FollowRead> items;

    public FollowReadIndexAdapter(Context context, List<FollowRead> items) {
        this.context = context;
        this.items = items;
    }

    public void clear() {
        items.clear();
    }

    public void addAll(List<FollowRead> list) {
        items.addAll(list);
    }

    /**
     * Inserts the new rows before the existing ones in their own order. For example, [a, b] with
     * [x, y] added at the head becomes [x, y, a, b].
     */
    public void addAllAtHead(List<FollowRead> list) {
        items.addAll(0, list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FollowRead getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so every id shifts after an insert at the head.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets both texts rewritten, so no old sentence remains on it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.followread_index_row, parent, false);
        }
        FollowRead item = getItem(position);
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.cnContent)).setText(item.getCnContent());
        return convertView;
    }
}
