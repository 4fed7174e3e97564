/*
 * Adapter that draws each Message2 of a list it shares with its owner into one row layout, keeping
 * a ViewHolder in the row's tag so recycled rows skip the view lookups. Each bind resets what a
 * recycled row may still show, then fills title, sender, avatar, category label, time, an unread
 * marker and a per-source count. It also attaches fresh click and long-click listeners for that
 * message. The counts live in a map keyed by the source id as text.
 */
package com.tormevex.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.util.EToolUtils;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.user.UserResources;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * STATUS 0 -未读 1-已读
 */
public class MsgListAdapter extends BaseAdapter {

	private List<Message2> items;
	private LayoutInflater inflater;
	Context context;
	private Map<String, Integer> unreadCounts = new HashMap<String, Integer>();

	public MsgListAdapter(Context context, List<Message2> items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public Message2 getMessage(int row) {
		return items.get(row);
	}

	@Override
	public Object getItem(int position) {
		return (getMessage(position));
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when rows are added or removed ahead of
		// a row.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int row) {
		return 0;
	}

	public View inflateRow(int row, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(UserResources.LayoutRes.msg_new_row, parent, false);
	}

	@Override
	public View getView(int row, View view, ViewGroup parent) {

		Message2 message = getMessage(row);

		// Only a freshly inflated row gets a holder; a recycled view is expected to carry the
		// holder set here in its tag.
		if (view == null) {
			view = inflateRow(row, parent);

			ViewHolder holder = new ViewHolder();
			if (view != null) {

				holder.userIcon = (ImageView) view.findViewById(UserResources.IdRes.userIcon);
				holder.title = (TextView) view.findViewById(UserResources.IdRes.title);
				holder.tipIcon = (TextView) view.findViewById(UserResources.IdRes.tipIcon);
				holder.userName = (TextView) view.findViewById(UserResources.IdRes.userName);
				holder.timeText = (TextView) view.findViewById(UserResources.IdRes.commentItemTime);
				holder.mainImage = (ImageView) view.findViewById(UserResources.IdRes.mainimage);
				holder.source = (TextView) view.findViewById(UserResources.IdRes.source);
				holder.zanText = (TextView) view.findViewById(UserResources.IdRes.zanText);
				holder.zanImage = (ImageView) view.findViewById(UserResources.IdRes.zanImage);
				holder.commentImage = (ImageView) view.findViewById(UserResources.IdRes.commentImage);
				FontUtils.populateRobotLight(holder.userName);
				FontUtils.populateRobotLight(holder.title);
				view.setTag(holder);
			}
		}

		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder.title !=null){
				// Hidden before the check so a recycled row does not keep the title of the message
				// it showed earlier.
				holder.title.setVisibility(View.GONE);
				try{
					if (message.getTitle() != null){
						holder.title.setText(message.getTitleText());
						holder.title.setVisibility(View.VISIBLE);
					}
					if (holder.commentImage !=null){
						holder.commentImage.setVisibility(View.GONE);
					}
					holder.zanText.setText(countText(message.getSourceId()));

				}catch (Exception e){
					System.out.println(e);
				}
			}

			GlobalHelper.bindToQuanziIndex(holder.userIcon, context, message.getUserId());
			GlobalHelper.bindToQuanziIndex(holder.userName, context, message.getUserId());

			if (holder.userIcon != null && !TextUtils.isEmpty(message.getAvatarUrl())) {
				ImageManager.bindCircleImage(holder.userIcon, message.getAvatarUrl(), 100);
			}
			if (holder.userName != null) 	holder.userName.setText(message.getUserName());
			if (holder.source != null) holder.source.setText(EToolUtils.getTypeLabel(message.getCategory()));
			if (holder.timeText != null) holder.timeText.setText(TimeUtil.getDateStr(message.getTime()));
			
			//未读中
			if (holder.tipIcon != null) {
				// The marker shows for any message that isRead reports as unread and is hidden
				// otherwise, which again resets a reused row.
				if(!message.isRead()){
					holder.tipIcon.setVisibility(View.VISIBLE);
				}else {
					holder.tipIcon.setVisibility(View.GONE);		
				}
			}
			// A new listener on each bind ties the click to the message now in this row, not to
			// the one the view held before.
			view.setOnClickListener(new RowClickListener(this, message));
			
			view.setOnLongClickListener(new RowLongClickListener(this));
		}
		return view;
	}


	/**
	 * A source with no entry reads as 0, so an unknown id shows "0".
	 */
	private String countText(Long sid){
		Integer i =unreadCounts.get(String.valueOf(sid));
		if(i ==null)
			i = 0;
		return String.valueOf(i);
	}

	/**
	 * Only an existing entry is lowered, so a source never seen stays absent; an entry of 3
	 * becomes 2.
	 */
	private void decrementCount(Long sid){
		Integer i =unreadCounts.get(String.valueOf(sid));
		if(i ==null)
			i = 0;
		else
			unreadCounts.put(String.valueOf(sid), i - 1);
	}

	/**
	 * A missing entry starts from 0, so the first call stores 1 and a second call stores 2.
	 */
	private void incrementCount(Long sid){
		Integer i =unreadCounts.get(String.valueOf(sid));
		if(i ==null)
			i = 0;
		i++;
		unreadCounts.put(String.valueOf(sid), i);
	}

	class ViewHolder {
		ImageView userIcon;

		TextView userName;
		TextView timeText;
		TextView source;
		TextView title;
		TextView subtitle;
		TextView tagText;
		TextView tipIcon;
		TextView zanText;
		ImageView zanImage;
		ImageView commentImage;
		ImageView mainImage;
		
		ImageView iconMain;
		ImageView iconExtra;

		View rowRoot;
	}
}
