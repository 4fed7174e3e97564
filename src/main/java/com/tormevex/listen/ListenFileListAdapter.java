/*
 * Binds ListenActicle entries to rows. Entries with no menu id get a plain heading layout. The
 * others get a file row with title, duration, date, download count, category, image and a download
 * button. A weak map records each bound row whose article's mp3 is not yet on disk, together with
 * that article. refreshProgress, which the owning screen calls periodically, walks that map and
 * sets each row's progress text and button from DownloadMgr. Weak keys let row views the list view
 * drops be collected without being removed here.
 */
package com.tormevex.listen;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ListenActicle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ListenFileListAdapter extends ArrayAdapter<ListenActicle> {

	/**
	 * The caller's list is kept by reference, and addAll changes it in place.
	 */
	private List<ListenActicle> items;
	/**
	 * Keys are row views, held weakly. Rebinding a recycled row puts its view again, replacing the
	 * old entry, so each view maps to at most one article.
	 */
	private WeakHashMap<View , ListenActicle> tempNewsMap = new WeakHashMap<View , ListenActicle>();

	public ListenFileListAdapter(Context context, List<ListenActicle> items) {
		super(context, 0);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListenActicle getItem(int position) {
		// Returns null for positions outside the list instead of throwing.
		if (position >= 0 && position < getCount())
			return items.get(position);
		else
			return null;
	}

	/**
	 * Replaces rather than appends: old articles are dropped before the new ones are added.
	 */
	public void addAll(List<ListenActicle> lms) {
		items.clear();
		items.addAll(lms);
		notifyDataSetChanged();
	}

	/**
	 * Uses the same null-menu-id rule as getItemViewType. The position is read without a bounds
	 * check.
	 */
	public View createView(int position, ViewGroup parent) {
		View convertView = null;
		ListenActicle lm = items.get(position);
		if (lm.getMenuId() == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(R.layout.listen_head_text_row, parent,
					false);
			
		} else {
			LayoutInflater layoutInflater = LayoutInflater.from(getContext());
			convertView = layoutInflater.inflate(
					R.layout.listen_file_row, parent, false);
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1 outside the list, 0 for a heading with a null menu id, and 1 for a file row.
		int type = -1;
		if (position >= 0 && position < getCount()) {
			ListenActicle lm = items.get(position);
			type = lm.getMenuId() == null ? 0 : 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListenActicle news = getItem(position);

		if (convertView == null) {
			convertView = createView(position, parent);

			ViewHolder holder = new ViewHolder();
			if (convertView != null) {
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.subtitle);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				// The application typeface is applied once, when the row is inflated. Recycled
				// rows keep it without repeating the work.
				Typeface typeFace = ETApplication.getTypeFace();
				if (typeFace != null) {
					if (holder.subtitle != null) {
						holder.subtitle
								.setTypeface(typeFace, Typeface.NORMAL);
					}
					holder.title.setTypeface(typeFace, Typeface.NORMAL);
				}
				holder.numText = (TextView) convertView
						.findViewById(R.id.numText);
				holder.mainimage = (ImageView) convertView
						.findViewById(R.id.mainimage);
				holder.downloadBtn = (ImageView) convertView.findViewById(R.id.downloadBtn);
				holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
				holder.categoryText = (TextView) convertView.findViewById(R.id.category);
				holder.numText = (TextView) convertView.findViewById(R.id.numText);
				holder.downloadProgress = (TextView) convertView.findViewById(R.id.downloadProgress);

				convertView.setTag(holder);
			}
		}
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder.subtitle != null) {
				// The subtitle shows the mp3 duration as formatted by TimeUtil.getTimestr.
				holder.subtitle.setText(TimeUtil.getTimestr(news.getMp3TimeComsume()));
			}
			if (holder.title != null) {
				holder.title.setText(news.getTitle());
			}
			if(holder.dateText != null){
				holder.dateText.setText(TimeUtil.getDateMD(news.getCreateTime()));
			}
			if(holder.numText != null){
				holder.numText.setText(news.getDownloadCount()+"");
			}
			if(holder.categoryText != null && news.getTypeName() != null){
				holder.categoryText.setText(news.getTypeName());
			}
			if (holder.mainimage != null
					&& !TextUtils.isEmpty(news.getImgUrl())) {
				ImageManager.bindCircleImage(holder.mainimage,
						news.getImgUrl(), DensityUtil.dip2px(getContext(), 4));
			}
			
			// A new listener is set on every bind and captures the article currently shown. This
			// keeps a recycled row's button from downloading the article the row held before.
			holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadUtils.download(news, getContext());
				}
			});
			
			// Rows whose file is not yet on disk are tracked for progress updates; a recycled row
			// bound to a downloaded article leaves the map and hides the old progress.
			if(FileDownload.isExistFile(news.getMp3path())){
				holder.downloadBtn.setVisibility(View.GONE);
				holder.downloadProgress.setVisibility(View.GONE);
				tempNewsMap.remove(convertView);
			}else{
				// Only the button is made visible here. Whether the progress text shows is decided
				// by the next refreshProgress pass.
				holder.downloadBtn.setVisibility(View.VISIBLE);
				tempNewsMap.put(convertView, news);
			}
			
		}

		return convertView;
	}
	
	public void refreshProgress(){
		// For each tracked row, progress is read by mp3 path. A value of 1 to 99 shows the
		// percentage and hides the button; for example, 42 shows 42%. A value of 100 or more hides
		// both. A value of 0 or below hides only the text and leaves the button as getView set it.
		for(Iterator<Map.Entry<View, ListenActicle>> it = tempNewsMap.entrySet().iterator() ; it.hasNext() ;){
			Map.Entry<View, ListenActicle> en = it.next();
			ListenActicle news = en.getValue();
			int progress = DownloadMgr.getDownloadMgr().getProgress(news.getMp3path());
			ViewHolder holder = (ViewHolder) en.getKey().getTag();
			if(progress > 0 && progress < 100){
				holder.downloadProgress.setText("已下载："+progress+"%");
				holder.downloadProgress.setVisibility(View.VISIBLE);
				holder.downloadBtn.setVisibility(View.GONE);
			}else 
			if(progress >= 100){
				holder.downloadProgress.setVisibility(View.GONE);
				holder.downloadBtn.setVisibility(View.GONE);
			}else{
				holder.downloadProgress.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Holds child views looked up once per inflated row. refreshProgress reaches it through each
	 * tracked view's tag.
	 */
	class ViewHolder {
		TextView subtitle;
		TextView title;
		TextView numText;
		ImageView mainimage;
		TextView categoryText;
		TextView dateText;
		TextView downloadProgress;
		ImageView downloadBtn;

		ImageView readedIcon;
		View topSeparator;
	}

}
