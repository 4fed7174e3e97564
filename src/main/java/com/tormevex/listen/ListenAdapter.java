/*
 * Binds a list of ListenMenu entries to rows of two layouts: entries with no category get the head
 * row layout, and the rest get the simple file row. getItemViewType and createView use the same
 * null-category test, so the view type the list view recycles by always matches the layout that
 * was inflated. Data lives in the adapter's own list rather than ArrayAdapter's storage. getCount,
 * getItem, addAll and clear all act on that list, and the last two notify the list view.
 */
package com.tormevex.listen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenMenu;

import java.util.List;

public class ListenAdapter extends ArrayAdapter<ListenMenu> {

	/**
	 * The caller's list is kept by reference. addAll and clear change it in place, so the caller's
	 * list changes too.
	 */
	private List<ListenMenu> items;

	public ListenAdapter(Context context, List<ListenMenu> items) {
		// Layout id 0 and no objects go to ArrayAdapter, because rows are inflated here and all
		// data is read from items.
		super(context, 0);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListenMenu getItem(int position) {
		// An out-of-range position returns null instead of throwing. For example, position 5 on a
		// five-entry list gives null.
		if (position >= 0 && position < getCount())
			return items.get(position);
		else
			return null;
	}

	/**
	 * The position is read without a bounds check, so it must lie inside items. The layout follows
	 * the same null-category rule as getItemViewType.
	 */
	public View createView(int position, ViewGroup parent) {
		View convertView = null;
		ListenMenu lm = items.get(position);
		if (lm.getCategory() == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(R.layout.listen_head_row, parent,
					false);
		} else {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(
					R.layout.listen_file_simple_row, parent, false);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1 (the adapter's ignore type) outside the list. Otherwise it returns 0 for a
		// header with a null category and 1 for a file row, matching the two types given by
		// getViewTypeCount.
		int type = -1;
		if (position >= 0 && position < getCount()) {
			ListenMenu lm = items.get(position);
			type = lm.getCategory() == null ? 0 : 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void addAll(List<ListenMenu> lms) {
		// Replaces rather than appends: old entries are dropped before the new ones are added.
		items.clear();
		items.addAll(lms);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListenMenu news = getItem(position);

		// Only a freshly inflated row gets a holder. A recycled row reuses the holder stored as
		// its tag, which is sound because view types keep the two layouts apart.
		if (convertView == null) {
			convertView = createView(position, parent);

			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.subtitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);

				holder.numText = (TextView) convertView
						.findViewById(R.id.numText);
				holder.mainimage = (ImageView) convertView
						.findViewById(R.id.mainimage);

				holder.dateText = (TextView) convertView
						.findViewById(R.id.dateText);

				convertView.setTag(holder);
			}
		}
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Each view is null-checked because findViewById returns null for ids a layout lacks,
			// and the two layouts need not share every id.
			if (holder.subtitle != null) {
				holder.subtitle.setText("共" + news.getNum() + "篇");
			}
			if (holder.title != null) {
				holder.title.setText(news.getMenuName());
			}
			if (holder.dateText != null) {
				holder.dateText.setText(TimeUtil.getDateMD(news.getCreateTime()));
			}
			if(holder.numText != null){
				holder.numText.setText(news.getDownloadCount()+"");
			}
			// The image is bound only for a non-empty URL, using a 4dp value converted to pixels
			// for the circular image.
			if (holder.mainimage != null
					&& !TextUtils.isEmpty(news.getImgUrl())) {
				ImageManager.bindCircleImage(holder.mainimage,
						news.getImgUrl(), DensityUtil.dip2px(getContext(), 4));
			}
		}

		return convertView;
	}

	@Override
	public void clear() {
		// The backing list is cleared and the list view told of it.
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Caches the child views looked up once when a row is inflated, so binding avoids repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView subtitle;
		TextView title;
		ImageView mainimage;
		TextView dateText;
		ImageView readedIcon;
		View topSeparator;
		TextView numText;
	}

}
