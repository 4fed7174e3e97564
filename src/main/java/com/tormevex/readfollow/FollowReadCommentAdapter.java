/*
 * Binds a list of Comment objects to rows of the followcomment_item layout, showing avatar, name,
 * relative time, text, optional audio and image, recognized reading text with a score, and an up
 * count. getView inflates a row once and keeps its child views in a ViewHolder tag. Rows are
 * recycled, so it applies every field again on each bind. Whether a comment is upped is stored in
 * CommentDataMan under the comment id as a string, while the count itself changes on the shared
 * Comment object. setFollowRead must be called before any comment with translate text is bound,
 * because its score compares that text with the FollowRead content.
 */
package com.tormevex.readfollow;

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
import com.tormevex.comment.Comment;
import com.tormevex.comment.CommentDataMan;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FollowReadCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so edits to the caller's list appear once the adapter is
     * notified.
     */
    private List<Comment> list;
    private Context context;
    /**
     * Reference passage that recognized text is scored against; it is set through setFollowRead.
     */
    private FollowRead followRead;

    public FollowReadCommentAdapter(Context context, List<Comment> list, Handler handler) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {
        public ImageView commentItemImg;
        public TextView commentNickname;
        public TextView commentItemTime;
        public TextView commentItemContent;
        public ImageView mainimage;
        public PublishAudioPlayer player;
        public ImageView zanImage;
        public TextView zanText;
        public View playContainer; //播放按钮块
        public ImageView translateBtn;
        public TextView translateText;
        public TextView translateSource;
        public TextView scoresText;
    }

    /**
     * Every row uses the same layout, so one view type is enough.
     */
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 1;
    }

    public void setFollowRead(FollowRead followRead) {
        this.followRead = followRead;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Comment comment = list.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // Passes attachToRoot as false because the list view attaches the row itself.
            convertView = inflater.inflate(R.layout.followcomment_item, parent, false);
            holder.commentItemImg = (ImageView) convertView.findViewById(R.id.commentItemImg);
            holder.commentNickname = (TextView) convertView.findViewById(R.id.commentNickname);
            holder.commentItemTime = (TextView) convertView.findViewById(R.id.commentItemTime);
            holder.commentItemContent = (TextView) convertView.findViewById(R.id.commentItemContent);
            holder.mainimage = (ImageView) convertView.findViewById(R.id.mainimage);
            holder.player = (PublishAudioPlayer) convertView.findViewById(R.id.fayin);
            holder.zanImage = (ImageView) convertView.findViewById(R.id.zanimage);
            holder.zanText = (TextView) convertView.findViewById(R.id.zanText);
            holder.playContainer = convertView.findViewById(R.id.playContainer);
            holder.translateBtn = (ImageView) convertView.findViewById(R.id.fanyiBtn);
            holder.translateText = (TextView) convertView.findViewById(R.id.translateText);
            holder.translateSource = (TextView) convertView.findViewById(R.id.translateSource);
            holder.scoresText = (TextView) convertView.findViewById(R.id.scoresText);

            // Fonts are set once per inflated row, since they don't depend on the comment bound to
            // it.
            FontUtils.populateRobotLight(holder.commentNickname);
            FontUtils.populateRobotLight(holder.commentItemContent);
            FontUtils.populateRobotLight(holder.translateText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only URLs starting with http are loaded. Otherwise the bitmap is cleared, so a recycled
        // row does not keep the previous comment's avatar.
        if (!TextUtils.isEmpty(comment.getFromImgUrl()) && comment.getFromImgUrl().startsWith("http")) {
            ImageManager.bindCircleImage(holder.commentItemImg, comment.getFromImgUrl(),
                    100);
        } else {
            holder.commentItemImg.setImageBitmap(null);
        }

        // Name and avatar both get the same bindToQuanziIndex binding for the sender id.
        GlobalHelper.bindToQuanziIndex(holder.commentNickname, context, comment.getFromId());
        GlobalHelper.bindToQuanziIndex(holder.commentItemImg, context, comment.getFromId());

        holder.commentNickname.setText(comment.getFromLabel());

        Date time = new Date(comment.getCreateTime());
        long handletime = time.getTime();
        Date dtNow = new Date();

        String newTimestr = null;
        // On the same calendar day the label counts whole hours. For example, a comment posted 3 h
        // 20 min ago gives 12,000,000 ms / 3,600,000 = 3 and "3小时前"; under one hour gives "刚刚".
        if (TimeUtil.isTheDay(time, dtNow)) {
            long subtime = dtNow.getTime() - handletime;
            if (subtime / (3600 * 1000) > 0) {
                newTimestr = subtime / (3600 * 1000) + "小时前";
            } else {
                newTimestr = "刚刚";
            }
        } else {
            // If the creation time moved forward one day lands on today, the comment is from
            // yesterday. Anything older falls back to a yyyy-MM-dd date.
            if (TimeUtil.isTheDay(handletime + (24 * 3600 * 1000), dtNow)) {
                newTimestr = "昨天";
            } else {
                newTimestr = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(time);
            }
        }

        holder.commentItemTime.setText(newTimestr);

        if (TextUtils.isEmpty(comment.getContent())) {
            holder.commentItemContent.setVisibility(View.GONE);
        } else {
            holder.commentItemContent.setVisibility(View.VISIBLE);
            holder.commentItemContent.setText(comment.getContent());
            // The text is first set plainly, then NewsUtils.populateComment receives the same
            // content to restyle the view.
            NewsUtils.populateComment(holder.commentItemContent, comment.getContent());
        }
        holder.commentItemContent.setTypeface(ETApplication.getRobotTypeFace(), Typeface.NORMAL);

        String speakUrlStr = comment.getSpeakUrl();
        // Audio controls show only for an http URL. The speak time is integer-divided by 1000
        // (4500 gives 4) before being passed as the length.
        if (!TextUtils.isEmpty(speakUrlStr) && speakUrlStr.startsWith("http")) {
            holder.player.setVisibility(View.VISIBLE);
            holder.playContainer.setVisibility(View.VISIBLE);
            holder.player.setAudioLength(comment.getSpeakTime() / 1000);
            holder.player.setAudioTarget(comment.getSpeakUrl(), true);
        } else {
            holder.player.setVisibility(View.GONE);
            holder.playContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(comment.getImgUrl()) && comment.getImgUrl().startsWith("http")) {
            holder.mainimage.setVisibility(View.VISIBLE);
            ImageManager.bindImage(holder.mainimage, comment.getImgUrl());
        } else {
            holder.mainimage.setVisibility(View.GONE);
        }

        // The translate and score views are touched only when the layout contains fanyiBtn.
        if (holder.translateBtn != null) {
            if (TextUtils.isEmpty(comment.getTranslateText())) {
                holder.translateText.setVisibility(View.GONE);
                holder.scoresText.setVisibility(View.GONE);
            } else {
                holder.translateText.setVisibility(View.VISIBLE);
                holder.scoresText.setVisibility(View.VISIBLE);
                holder.translateText.setText(comment.getTranslateText());

                // Both the highlighting and the score compare the recognized text with
                // followRead's content, so followRead must be non-null here.
                FollowReadUtils.populateReads(holder.translateText, comment.getTranslateText(), followRead.getContent());
                holder.scoresText.setText(FollowReadUtils.markReadScores(comment.getTranslateText(), followRead.getContent()) + "分");
            }
        }

        holder.zanText.setText(comment.getUps() + "");
        // Final copies let the click listener update this row's views.
        final ImageView zanImage = holder.zanImage;
        final TextView zanText = holder.zanText;

        // A new listener replaces the old one on each bind, so a recycled row toggles the comment
        // it now shows.
        holder.zanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the id is already recorded, it is removed and the count drops by one;
                // otherwise it is added and the count rises by one. The count changes on the
                // Comment itself, so it survives scrolling as long as the list holds that object.
                if (CommentDataMan.getCommentDataMan().isUps(comment.getId() + "")) { //所有你点过赞的都存起来，然后在这里判断，存在则取消赞，否则加赞
                    zanImage.setImageResource(R.drawable.readfollow_zan_blur);
                    zanText.setTextColor(-5592406);
                    comment.setUps(comment.getUps() - 1);
                    zanText.setText(comment.getUps() + "");
                    CommentDataMan.getCommentDataMan().cancelUpComment(comment.getId() + "");
                } else {
                    zanImage.setImageResource(R.drawable.readfollow_zan);
                    zanText.setTextColor(-4321239);
                    comment.setUps(comment.getUps() + 1);
                    zanText.setText(comment.getUps() + "");
                    CommentDataMan.getCommentDataMan().addUpComment(comment.getId() + "");
                }
            }
        });

        // Icon and colour are reset on every bind, because a recycled row may still show the other
        // state.
        if (CommentDataMan.getCommentDataMan().isUps(comment.getId() + "")) {
            zanText.setTextColor(-4321239);
            holder.zanImage.setImageResource(R.drawable.readfollow_zan);
        } else {
            holder.zanImage.setImageResource(R.drawable.readfollow_zan_blur);
            zanText.setTextColor(-5592406);
        }

        return convertView;
    }

}
