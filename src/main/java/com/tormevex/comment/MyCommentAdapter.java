/*
 * Binds a list of Comment objects to recycled list rows, each row's child views cached in a
 * ViewHolder stored as the view's tag. getView fills the text, optional audio player, optional
 * comment image, target preview and author info, then wires taps: the row opens the comment's
 * target, and the like icon toggles a like. Whether a comment is liked is read from and written to
 * the CommentDataMan singleton. The like count shown comes from the adapter's own commentMaps,
 * seeded from Comment.getUps when a row for that id is first bound and then changed by setUps and
 * cancelUps, so the count survives row recycling for as long as the adapter lives.
 */
package com.tormevex.comment;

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
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.basic.GlobalHelper;
import com.tormevex.publish.view.PublishAudioPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCommentAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference, so later changes to it are what getCount and
     * getItem report on the next redraw.
     */
    private List<Comment> items;
    Context context;
    private LayoutInflater inflater;

    /**
     * Keys are String.valueOf(comment id), so a null id maps to the key "null". Counts start from
     * the comment's own count when its row is first shown.
     */
    private Map<String,Integer> commentMaps=new HashMap();

    public MyCommentAdapter(Context context,List<Comment> list){
        this.items = list;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw, so callers must supply at least
        // an empty list.
        return items.size();
    }

    @Override
    public Comment getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids describe places in the list rather than
        // particular comments.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses one layout, so any recycled convertView already carries a ViewHolder tag
        // of the expected shape.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public View createView(int position, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving it detached, which an adapter must return.
        return LayoutInflater.from(context).inflate(R.layout.rcomment_quanzimsg_row , parent , false);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Comment item = getItem(position);

        // Only freshly inflated views get a holder; recycled views reuse the tag set below, so
        // every field set later in this method must be set again on each bind.
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder holder = new ViewHolder();
            if (convertView==null) return convertView;
            holder.userIcon = (ImageView) convertView.findViewById(R.id.userIcon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.commentItemTime=(TextView)convertView.findViewById(R.id.commentItemTime);
            holder.mainimage = (ImageView)convertView.findViewById(R.id.mainimage);
            holder.imageContainer = convertView.findViewById(R.id.mainimageContainer);
            holder.tTitle = (TextView)convertView.findViewById(R.id.tTitle);
            holder.fayin = (PublishAudioPlayer)convertView.findViewById(R.id.fayin);
            holder.source=(TextView)convertView.findViewById(R.id.source);
            holder.zanText=(TextView)convertView.findViewById(R.id.zanText);
            holder.zanImage=(ImageView)convertView.findViewById(R.id.zanImage);
            holder.commentImage=(ImageView)convertView.findViewById(R.id.commentImage);
            holder.msgContainer = convertView.findViewById(R.id.msgContainer);
            // Fonts depend only on the view, not the item, so they are applied once per inflated
            // row.
            FontUtils.populateRobotLight(holder.userName);
            FontUtils.populateRobotLight(holder.tTitle);
            FontUtils.populateRobotLight(holder.title);
            convertView.setTag(holder);
        }

        if(convertView==null) return convertView;
        final ViewHolder tag = (ViewHolder) convertView.getTag();
        // When the layout has no title view, the whole content, audio, image and like block is
        // skipped.
        if (tag.title!=null) {
            // Both are reset to GONE first so a recycled row never keeps the previous comment's
            // text or player.
            tag.title.setVisibility(View.GONE);
            tag.fayin.setVisibility(View.GONE);
            try{
                if(!TextUtils.isEmpty(item.getContent())){
                    tag.title.setText(item.getContent());
                    tag.title.setVisibility(View.VISIBLE);
                }

                // The player appears only when the speak time is positive and the URL begins with
                // "http"; the length passed to it is the speak time divided by 1000.
                if(item.getSpeakTime()>0){
                    String speakUrl = item.getSpeakUrl();
                    if (TextUtils.isEmpty(speakUrl) || !speakUrl.startsWith("http")) {
                        tag.fayin.setVisibility(View.GONE);
                    } else {
                        tag.fayin.setVisibility(View.VISIBLE);
                        tag.fayin.setAudioLength(item.getSpeakTime()/1000);
                        tag.fayin.setAudioTarget(item.getSpeakUrl(), true);
                    }
                }

                if(tag.commentImage!=null){
                    if(TextUtils.isEmpty(item.getImgUrl()) || !item.getImgUrl().startsWith("http")){
                        tag.commentImage.setVisibility(View.GONE);
                        // Clearing the bitmap keeps a recycled row from flashing the previous
                        // comment's image.
                        tag.commentImage.setImageBitmap(null);
                    }else{
                        tag.commentImage.setVisibility(View.VISIBLE);
                        com.tormevex.base.util.ImageManager.bindCircleImage(tag.commentImage, item.getImgUrl(), 0);
                    }
                }

                // The liked state comes from CommentDataMan; the number shown comes from this
                // adapter's local map, which starts from the comment's own count.
                if(CommentDataMan.getCommentDataMan().isUps(String.valueOf(item.getId()))){
                    tag.zanImage.setImageResource(R.drawable.rcomment_zan);
                    tag.zanText.setTextColor(0xffbe1029);
                }else{
                    tag.zanImage.setImageResource(R.drawable.rcomment_zan_blur);
                    tag.zanText.setTextColor(0xffaaaaaa);
                }
                // The seed happens only once per id so taps are not undone on rebind: a count of 3
                // becomes 4 after a like, and scrolling away and back still shows 4, not the
                // comment's stored 3.
                if (!commentMaps.containsKey(String.valueOf(item.getId()))) commentMaps.put(String.valueOf(item.getId()), item.getUps());
               tag. zanText.setText(getUps(item.getId()));

                // Final locals let the listener reach this row's views; the listener is replaced
                // on every bind, so it always acts on the comment now shown in the row.
                final ImageView zanImage=tag.zanImage;
                final TextView zanText=tag.zanText;
                tag.zanImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap flips the state: the icon, color and local count change at once,
                        // and only then is CommentDataMan told to add or cancel the like.
                        if(CommentDataMan.getCommentDataMan().isUps(String.valueOf(item.getId()))){
                            zanImage.setImageResource(R.drawable.rcomment_zan_blur);
                            zanText.setTextColor(0xffaaaaaa);
                            cancelUps(item.getId());
                            zanText.setText(getUps(item.getId()));
                            CommentDataMan.getCommentDataMan().cancelUpComment(String.valueOf(item.getId()));
                        }else{
                            zanImage.setImageResource(R.drawable.rcomment_zan);
                            zanText.setTextColor(0xffbe1029);
                            setUps(item.getId());
                            zanText.setText(getUps(item.getId()));
                            CommentDataMan.getCommentDataMan().addUpComment(String.valueOf(item.getId()));
                        }
                    }
                });

            }catch (Exception e){
                System.out.println(e);
            }
        }

        // Both the avatar and the name are bound to open the author's index page via the sender
        // id.
        GlobalHelper.bindToQuanziIndex(tag.userIcon,context,item.getFromId());
        GlobalHelper.bindToQuanziIndex(tag.userName,context,item.getFromId());
        // The message container is shown only when the comment has a non-empty title to put in it.
        if(tag.tTitle!=null && !TextUtils.isEmpty(item.getTitle())) {
            tag.tTitle.setText(item.getTitle());
            if(tag.msgContainer != null) {
                tag.msgContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if(tag.msgContainer != null) {
                tag.msgContainer.setVisibility(View.GONE);
            }
        }

        if(tag.mainimage!=null){
            // URLs of four characters or fewer are treated as missing, which hides the preview
            // container.
            if (!TextUtils.isEmpty(item.getTargetImgUrl()) && item.getTargetImgUrl().length()>4) {
                com.tormevex.base.util.ImageManager.bindCircleImage(tag.mainimage,item.getTargetImgUrl(),0);
                if(tag.imageContainer !=null){
                    tag.imageContainer.setVisibility(View.VISIBLE);
                }
            }else{
                if(tag.imageContainer!=null){
                    tag.imageContainer.setVisibility(View.GONE);
                }
            }
        }

        if(tag.userIcon !=null && !TextUtils.isEmpty(item.getFromImgUrl())) {
            com.tormevex.base.util.ImageManager.bindCircleImage(tag.userIcon, item.getFromImgUrl(),100);
        }
        if(tag.userName!=null)  tag.userName.setText(item.getFromLabel());

        if(tag.source!=null)  tag.source.setText(EToolUtils.getTypeLabel(item.getSource()));
        if(tag.commentItemTime!=null) tag.commentItemTime.setText(TimeUtil.getDateStr(item.getCreateTime()));

        // A row tap opens the comment's target, chosen by its target id and source type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalHelper.open(item.getTargetId(), item.getSource(), context);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so other handlers still
                // receive it.
                return false;
            }
        });

        return convertView;
    }

    final String getUps(Long id){
        // An id never seen by this adapter reads as "0".
        Integer ups =  commentMaps.get(String.valueOf(id));
        if(ups==null) ups =0;
        return String.valueOf(ups);
    }

    final void cancelUps(Long id) {
        // A stored count drops by one, e.g. 5 becomes 4; an id missing from the map leaves the map
        // untouched.
        Integer ups =  commentMaps.get(String.valueOf(id));
        if(ups==null) ups=0;
        else commentMaps.put(String.valueOf(id),ups-1);
    }

    final void setUps(Long id) {
        Integer ups =  commentMaps.get(String.valueOf(id));
        // A missing id starts from 0, so its first like stores 1.
        if(ups==null) ups =0;
        commentMaps.put(String.valueOf(id),ups+1);
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row; any of them can be
     * null when the layout lacks that id, which is why getView checks them.
     */
    class ViewHolder {
        TextView title;
        ImageView readedIcon;
        TextView numText;
        ImageView downloadBtn;
        View topSeparator;

        TextView userName;
        TextView dateText;
        ImageView userIcon;
        View imageContainer;
        ImageView mainimage;
        TextView tTitle;
        TextView source;
        View msgContainer;
        PublishAudioPlayer fayin;
        TextView zanText;
        ImageView zanImage;
        ImageView commentImage;
        TextView commentItemTime;

    }
}
