/*
 * Adapter for a mixed list of TataActicle rows with three layouts. Rows whose id is -1 are
 * category headers, baike rows whose target converts to a video-type BaikeActicle use the image
 * row, and all others use the plain row. createView and getItemViewType run the same two tests in
 * the same order, so a recycled view always has the layout its position needs. Each row's
 * looked-up views are cached in a ViewHolder stored as the view's tag, and every holder field is
 * null-checked because each layout contains only some of the ids.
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

public class XiaoxueIndexListAdapter extends ArrayAdapter<TataActicle> {

	private List<TataActicle> items;
	/**
	 * Maps a header's type key to its shown label; a key not in the map is shown as is.
	 */
	Map<String, String> categoryLabelMap = new HashMap<String, String>();

	public XiaoxueIndexListAdapter(Context context, List<TataActicle> obs) {
		// No list goes to ArrayAdapter; the data lives in items, which is why getCount and getItem
		// are overridden to read from it.
		super(context, 0);
		// The caller's list is kept by reference, so addAll below clears and refills that same
		// list.
		this.items = obs;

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
		if (position >= 0 && position < getCount()) {
			return items.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Replaces the whole content instead of appending; passing the adapter's own list would empty
	 * it before the copy.
	 */
	public void addAll(List<TataActicle> actices) {
		items.clear();
		items.addAll(actices);
		notifyDataSetChanged();
	}

	/**
	 * Must pick the layout by the same tests as getItemViewType, because ListView only recycles a
	 * view into a position of the same type.
	 */
	public View createView(int position, ViewGroup parent) {
		TataActicle item = items.get(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (isCategoryLabel(item)) {
			return inflater.inflate(R.layout.diandu_index_category, parent, false);
		} else if (isVideo(item)) {
			return inflater.inflate(R.layout.diandu_index_img_row, parent, false);
		} else {
			return inflater.inflate(R.layout.diandu_index_row, parent, false);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position >= 0 && position < getCount()) {
			TataActicle item = items.get(position);
			if (isCategoryLabel(item)) {
				return 0;

			}
			if (isVideo(item)) {
				return 1;
			} else {
				return 2;
			}
		}
		return -1;
	}

	private boolean isVideo(TataActicle act) {
		// Only baike rows are checked: their target is read as a Map and filled into a
		// BaikeActicle; any exception, such as a target that is not a Map, makes the row count as
		// non-video.
		if (act.isBike()) {
			BaikeActicle bak;
			try {
				bak = (BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, (Map) act.getTarget());
				if (bak.isVideoType()) {
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	private boolean isCategoryLabel(TataActicle act) {
		// An id of -1 marks a header row rather than an article.
		if (act.getId() == -1L) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getViewTypeCount() {

		// Must equal the number of non-negative types returned above, 0 to 2.
		return 3;
	}

	private String getCategoryLabel(String type) {
		String label = categoryLabelMap.get(type);
		if (label != null) {
			return label;
		} else {
			return type;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TataActicle item = getItem(position);
		// A holder is built only when a new view is inflated; recycled views bring theirs back
		// through the tag.
		if (convertView == null) {
			convertView = createView(position, parent);
			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.category = (TextView) convertView.findViewById(R.id.category);
				// The app typeface is set once at inflation, so recycled rows keep it without
				// setting it again.
				Typeface tf = ETApplication.getTypeFace();
				if (tf != null) {
					if (holder.subtitle != null) {
						holder.subtitle.setTypeface(tf, Typeface.NORMAL);
					}
					holder.title.setTypeface(tf, Typeface.NORMAL);
				}
				holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(holder);
			}
		}
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder.title != null) {
				// For a header the title holds a type key, e.g. "read" becomes "我的阅读" while an
				// unknown key "news" stays "news".
				if (isCategoryLabel(item)) {
					holder.title.setText(getCategoryLabel(item.getTitle()));
				} else {
					holder.title.setText(item.getTitle());
				}
			}
			if (holder.subtitle != null) {
				// Max lines is set both ways because a recycled title view may still carry the
				// other row kind's setting; non-baike rows get one line plus their subtitle.
				if (!item.isBike()) {
					holder.subtitle.setText(item.getSubtitle());
					if (holder.title != null) {
						holder.title.setMaxLines(1);
					}
				} else {
					if (holder.title != null) {
						// 百科标题显示两行
						holder.title.setMaxLines(2);
					}
					holder.subtitle.setText("");
				}
			}
			if (holder.category != null) {
				holder.category.setText(item.toTypeStr());
			}
			if (holder.mainimage != null && !TextUtils.isEmpty(item.getImgUrl())) {
				ImageManager.bindCircleImage(holder.mainimage, item.getImgUrl(), 20);
			}
			if (holder.desc != null) {
				holder.desc.setText(item.toViewTimesStr());
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views found by id; a field stays null when the inflated layout lacks
	 * that id.
	 */
	class ViewHolder {
		TextView title;
		TextView subtitle;
		TextView desc, category;

		TextView downloadProgress, dateText, numText;

		View topSeparator;
		ImageView downloadBtn, readedIcon, mainimage;
	}

}
