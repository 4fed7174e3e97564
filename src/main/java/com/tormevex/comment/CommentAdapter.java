/*
 * Binds a list of Comment objects to rows of one recycled layout for a ListView. getView fills
 * each row: the author's avatar and name, a relative time label, the text, an optional voice clip
 * and image, a translation area and a like toggle. Each row's views are looked up once and cached
 * in a ViewHolder on the row's tag. The followRead string, set through setFollowRead, switches the
 * translation area between plain text and a highlighted, scored reading. Like state is read from
 * and written to CommentDataMan, and the count is written back into the Comment itself.
 */
package com.tormevex.comment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.ETApplication;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.publish.view.PublishAudioPlayer;
import com.tormevex.readfollow.FollowReadUtils;
import com.tormevex.readfollow.NewsUtils;
import com.tormevex.tools.imageviewer.ImageViewerLauncher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list, read by position; the like toggle changes Comment objects in it in place.
	 */
	private List<Comment> list;
	/**
	 * Reference text; when non-empty, each row's translation is compared against it and scored.
	 */
	private String followRead;

	public CommentAdapter(Context context, List<Comment> list, Handler handler) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	
	/**
	 * Read only inside getView, so rows already on screen keep their old mode until they are bound
	 * again.
	 */
	public void setFollowRead(String followRead) {
		this.followRead = followRead;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than comment identity.
		return position;
	}

	/**
	 * All rows share one layout, so any recycled view passed back to getView carries a ViewHolder
	 * tag.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Comment comment = list.get(position);

		final ViewHolder viewHolder;
		// A null view means no row to recycle: inflate one and cache its child lookups; otherwise
		// reuse the cached holder.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.rcomment_followcomment_item, parent,
					false);
			viewHolder.commentItemImg = (ImageView) view
					.findViewById(R.id.commentItemImg);
			viewHolder.commentNickname = (TextView) view
					.findViewById(R.id.commentNickname);
			viewHolder.commentItemTime = (TextView) view
					.findViewById(R.id.commentItemTime);
			viewHolder.commentItemContent = (TextView) view
					.findViewById(R.id.commentItemContent);
			viewHolder.mainimage = (ImageView) view.findViewById(R.id.mainimage);
			viewHolder.player = (PublishAudioPlayer) view.findViewById(R.id.fayin);
			viewHolder.zanImage = (ImageView) view.findViewById(R.id.zanimage);
			viewHolder.zanText = (TextView)view.findViewById(R.id.zanText);
			viewHolder.playContainer=view.findViewById(R.id.playContainer);
			viewHolder.translateBtn=(ImageView)view.findViewById(R.id.fanyiBtn);
			viewHolder.translateText=(TextView)view.findViewById(R.id.translateText);
			viewHolder.translateSource=(TextView)view.findViewById(R.id.translateSource);
			viewHolder.scoresText=(TextView)view.findViewById(R.id.scoresText);
			// Fonts are set once at inflation because these views persist across later rebinds.
			FontUtils.populateRobotLight(viewHolder.commentNickname);
			FontUtils.populateRobotLight(viewHolder.commentItemContent);
			FontUtils.populateRobotLight(viewHolder.translateText);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Only http(s) URLs are loaded; otherwise the bitmap is cleared so a recycled row does not
		// keep another author's avatar.
		if(!TextUtils.isEmpty(comment.getFromImgUrl()) && comment.getFromImgUrl().startsWith("http")){
			ImageManager.bindCircleImage(viewHolder.commentItemImg,
					comment.getFromImgUrl(),100);
		}else{
			viewHolder.commentItemImg.setImageBitmap(null);
		}
		viewHolder.commentNickname.setText(comment.getFromLabel());
		// Both the nickname and the avatar are bound with the author's id.
		GlobalHelper.bindToQuanziIndex(viewHolder.commentNickname,context,comment.getFromId());
		GlobalHelper.bindToQuanziIndex(viewHolder.commentItemImg,context,comment.getFromId());
		
		long mtime = comment.getCreateTime();
		Date cdate = new Date(mtime);
		Date mdate = new Date();
		String curtime;
		// Same calendar day: whole hours elapsed, e.g. 9,000,000 ms / 3,600,000 = 2 gives "2小时前";
		// under one hour gives "刚刚".
		if (TimeUtil.isTheDay(cdate, mdate)) {
			long elapsed = mdate.getTime() - mtime;
			if (elapsed / (60 * 60 * 1000) > 0) {
				curtime = "" + (elapsed / (60 * 60 * 1000)) + "小时前";
			} else {
				curtime = "刚刚";
			}
		} else if (TimeUtil.isTheDay(mtime + 24 * 60 * 60 * 1000L, mdate)) {
			curtime = "昨天";
		} else {
			curtime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
					.format(cdate);
		}
		viewHolder.commentItemTime.setText(curtime);
		
		// Empty content hides the text view instead of leaving a blank line.
		if(TextUtils.isEmpty(comment.getContent())){
			viewHolder.commentItemContent.setVisibility(View.GONE);
		}else{
			viewHolder.commentItemContent.setVisibility(View.VISIBLE);
			viewHolder.commentItemContent.setText(comment.getContent());
			
			NewsUtils.populateComment(viewHolder.commentItemContent,comment.getContent());
			
		}
		viewHolder.commentItemContent.setTypeface(ETApplication.getRobotTypeFace(), Typeface.NORMAL);
		String url=comment.getSpeakUrl();
		// A voice clip is shown only for an http(s) URL; the player and its container are hidden
		// or shown together.
		if(TextUtils.isEmpty(url)  || !url.startsWith("http")){
			viewHolder.player.setVisibility(View.GONE);
			viewHolder.playContainer.setVisibility(View.GONE);
		}else{
			viewHolder.player.setVisibility(View.VISIBLE);
			viewHolder.playContainer.setVisibility(View.VISIBLE);
			// speakTime is in milliseconds and is cut to whole seconds, e.g. 4500 gives 4.
			viewHolder.player.setAudioLength(comment.getSpeakTime() / 1000L);
			viewHolder.player.setAudioTarget(comment.getSpeakUrl(),true);
		}
		
		// The image view is null-checked, so a layout without it still binds.
		if (viewHolder.mainimage != null) {
			if (TextUtils.isEmpty(comment.getImgUrl()) || !comment.getImgUrl().startsWith("http")) {
				viewHolder.mainimage.setVisibility(View.GONE);
				viewHolder.mainimage.setOnClickListener(null);
			} else {
				viewHolder.mainimage.setVisibility(View.VISIBLE);
				ImageManager.bindImage(viewHolder.mainimage,
						comment.getImgUrl());
				// The listener reads the comment captured for this bind, so it opens the image of
				// the row as last bound.
				viewHolder.mainimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(comment.getImgUrl())) {
							return;
						}
						ImageViewerLauncher.showImage(context, comment.getImgUrl());
					}
				});

			}
		}
		try{
			// Scored mode needs both a translation and an http(s) voice URL; an empty translation
			// hides the text and the score.
			if(!TextUtils.isEmpty(followRead)){
				if(TextUtils.isEmpty(comment.getTranslateText())){
					viewHolder.translateText.setVisibility(View.GONE);
					viewHolder.scoresText.setVisibility(View.GONE);
				}else if((!TextUtils.isEmpty(url))  && url.startsWith("http") && !TextUtils.isEmpty(comment.getTranslateText())){
					viewHolder.translateText.setVisibility(View.VISIBLE);
					viewHolder.scoresText.setVisibility(View.VISIBLE);
					
					FollowReadUtils.populateReads(viewHolder.translateText,comment.getTranslateText(),followRead);
					 
					// The score from markReadScores is shown with a suffix, e.g. 85 becomes "85分".
					viewHolder.scoresText.setText(""+FollowReadUtils.markReadScores(comment.getTranslateText(), followRead)+"分");
				}
			}else{
				// Without reference text the score is always hidden and the translation is shown
				// as plain text only when present.
				viewHolder.translateText.setVisibility(View.GONE);
				viewHolder.scoresText.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(comment.getTranslateText())){
					viewHolder.translateText.setText(comment.getTranslateText());
					viewHolder.translateText.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception e){
			
		}
		
		viewHolder.zanText.setText(String.valueOf(comment.getUps()));
		// Final copies let the click listener update this row's views.
		final ImageView zanImage=viewHolder.zanImage;
		final TextView zanText=viewHolder.zanText;
		viewHolder.zanImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping toggles the like: a liked comment is decremented and cancelled, an
				// unliked one incremented and added, with icon and colour switched to match.
				if(CommentDataMan.getCommentDataMan().isUps(String.valueOf(comment.getId()))){
					zanImage.setImageResource(R.drawable.rcomment_zan_blur);
					zanText.setTextColor(0xffaaaaaa);
					comment.setUps(comment.getUps()-1);
					zanText.setText(String.valueOf(comment.getUps()));
					CommentDataMan.getCommentDataMan().cancelUpComment(String.valueOf(comment.getId()));
				}else{
					zanImage.setImageResource(R.drawable.rcomment_zan);
					zanText.setTextColor(0xffbe1029);
					comment.setUps(comment.getUps()+1);
					zanText.setText(String.valueOf(comment.getUps()));
					CommentDataMan.getCommentDataMan().addUpComment(String.valueOf(comment.getId()));
				}
			}
		});
		// The initial like look is set from CommentDataMan on every bind so a recycled row does
		// not keep another comment's state.
		if(CommentDataMan.getCommentDataMan().isUps(String.valueOf(comment.getId()))){
			zanText.setTextColor(0xffbe1029);
			viewHolder.zanImage.setImageResource(R.drawable.rcomment_zan);
		}else{
			viewHolder.zanImage.setImageResource(R.drawable.rcomment_zan_blur);
			zanText.setTextColor(0xffaaaaaa);
		}
		
		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private final class ViewHolder {
		public ImageView commentItemImg,mainimage,zanImage;
		public TextView commentNickname, commentItemTime, commentItemContent,zanText,translateText,translateSource,scoresText;
		public PublishAudioPlayer player;
		public View playContainer;
		public ImageView translateBtn;
	}
}
