/*
 * Binds FollowRead items to rows showing the sentence, its translation, an order number and a
 * FollowKouyuView set up with the item's audio and text. Tapping a row toggles playback.
 * selectPlay marks one position in playMap, starts that item's audio through AudioMgr, scrolls the
 * list to it and redraws; getView then shows operateBar only on the marked row. playNext, playPrev
 * and restartPlay step from playIndex with wraparound, and tapping followReadNumText stops audio
 * and opens the detail screen.
 */
package com.tormevex.readfollow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.AudioMgr;
import com.tormevex.base.util.FontUtils;
import com.tormevex.base.view.RoundProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NewFollowReadAdapter extends ArrayAdapter<FollowRead> {
    /**
     * getCount and getItem read this list rather than the ArrayAdapter's own storage, which the
     * constructor leaves empty.
     */
    private List<FollowRead> items;
    /**
     * Holds at most one entry, since selectPlay clears it before adding and stopPlay clears it;
     * isPlaying reads a missing key as false.
     */
    private Map<Integer, Boolean> playMap = new HashMap<Integer, Boolean>();
    /**
     * The last position selectPlay actually started; it stays 0 until then.
     */
    private int playIndex = 0;
    /**
     * selectPlay scrolls this list, so it must be set before any play call.
     */
    private ListView mListView;

      private Map<String, RoundProgressBar> viewMap = new WeakHashMap<String, RoundProgressBar>();

    public NewFollowReadAdapter(Context context, List<FollowRead> newslist,
                                ListView listView) {
        super(context, 0);
        items = newslist;
        mListView = listView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getPlayIndex() {
        return playIndex;
    }

    @Override
    public FollowRead getItem(int position) {
        if (position < 0 || position >= getCount())
            return null;
        return items.get(position);
    }

    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.followread_new_row, parent, false /* attachToRoot */);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is Adapter.IGNORE_ITEM_VIEW_TYPE, so positions outside the list are never recycled.
        if (position < 0 || position >= getCount())
            return -1;

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Every real row has type 1, and a view type must lie below this count, so the count has
        // to be at least 2.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FollowRead item = getItem(position);

        // A new view is inflated and its ViewHolder stored in the tag only when no recycled view
        // is given; later binds read the holder back from the tag.
        if (convertView == null) {
            convertView = createView(position, parent);

            ViewHolder holder = new ViewHolder();

            if (convertView != null) {
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.cnContent = (TextView) convertView.findViewById(R.id.cnContent);
                holder.followReadNumText = (TextView) convertView.findViewById(R.id.followReadNumText);
                holder.orderText = (TextView) convertView.findViewById(R.id.orderText);
                holder.operateBar = convertView.findViewById(R.id.operateBar);
                holder.kouyuBtn = (FollowKouyuView) convertView.findViewById(R.id.kouyuBtn);
                holder.scoresText = (TextView) convertView.findViewById(R.id.scoresText);
                
                FontUtils.populateRobotLight(holder.content);
                FontUtils.populateRobotLight(holder.cnContent);

                convertView.setTag(holder);
            }

        }

        if (convertView != null) {
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            if (!TextUtils.isEmpty(item.getContent())) {
                holder.content.setText(item.getContent());
            }

            if (!TextUtils.isEmpty(item.getContent())) {
                holder.cnContent.setText(item.getCnContent());
            }

            // The listener is replaced on each bind so it captures this row's position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isPlaying(position)) {
                        selectPlay(position);
                    } else {
                        stopPlay();
                    }
                }
            });

            // Audio stops before the detail screen opens, but playMap keeps its entry, so the row
            // still shows operateBar afterwards.
            holder.followReadNumText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AudioMgr.stop();
                    FollowReadDetailActivity.open(item, getContext());
                }
            });

            if (isPlaying(position)) {
                holder.operateBar.setVisibility(View.VISIBLE);
            } else {
                holder.operateBar.setVisibility(View.GONE);
            }

            if (holder.orderText != null) {
                // Order numbers are 1-based.
                holder.orderText.setText(String.valueOf(position + 1));
            }

            
            if (holder.scoresText != null) {
                // Hidden on every bind so a recycled row starts with no score shown; kouyuBtn
                // receives this view below.
                holder.scoresText.setVisibility(View.GONE);
            }

            String speakUrl = item.getSpeakUrl();

            if (holder.kouyuBtn != null) {
                holder.kouyuBtn.setSpeakTime(item.getSpeakTime());
                holder.kouyuBtn.setSpeakUrl(speakUrl);
                holder.kouyuBtn.setSpeakText(item.getContent());
                holder.kouyuBtn.setContentType(item.getId() + "#followread");
                holder.kouyuBtn.setCompareTextView(holder.content);
                holder.kouyuBtn.setScoresText(holder.scoresText);
                holder.kouyuBtn.compareText();
            }
        }

        return convertView;
    }

    /**
     * Moves to the next position and wraps to 0 after the last: with 3 items and playIndex 2, it
     * plays position 0.
     */
    public void playNext() {
        if (playIndex < items.size() - 1) {
            playIndex += 1;
            selectPlay(playIndex);
        } else {
            selectPlay(0);
        }
    }

    /**
     * Moves back and wraps from 0 to the last position; on an empty list that is -1, which
     * selectPlay ignores except for its playMap entry.
     */
    public void playPrev() {
        if (playIndex > 0) {
            playIndex -= 1;
            selectPlay(playIndex);
        } else {
            selectPlay(items.size() - 1);
        }
    }

    public void restartPlay() {
        selectPlay(playIndex);
    }

    /**
     * The flag is set even when the position has no item, so a bad position leaves nothing playing
     * in playIndex but a stale entry in playMap.
     */
    public void selectPlay(int position) {
        playMap.clear();
        playMap.put(position, true);
        FollowRead item = getItem(position);
        if (item != null) {
            playIndex = position;
            play(item);
            mListView.smoothScrollToPosition(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the marked row, stops playback through FollowReadDataMan and redraws so operateBar
     * hides.
     */
    public void stopPlay() {
        playMap.clear();
        FollowReadDataMan.getDataMan().stop();
        notifyDataSetChanged();
    }

    final boolean isPlaying(int position) {
        Boolean flag = playMap.get(position);
        if (flag == null)
            return false;

        return flag;
    }

    /**
     * Both callbacks are empty, so when the audio ends the row stays marked in playMap until
     * stopPlay or another selectPlay.
     */
    private void play(FollowRead item) {

        AudioMgr.startPlayVoice(item.getSpeakUrl(),
                new AudioMgr.SuccessListener() {

                    @Override
                    public void success() {
                    }

                    @Override
                    public void playover() {
                    }
                });
    }

    /**
     * Replaces the list that selectPlay scrolls.
     */
    public void setList(ListView listView) {
        mListView = listView;
    }

    /**
     * Caches one row's child views; a view is null if the layout lacks its id, which getView
     * checks for orderText, scoresText and kouyuBtn.
     */
    class ViewHolder {
        TextView cnContent;
        TextView content;

        TextView followReadNumText;
        TextView orderText;
        View topSeparator;

        View operateBar;
        FollowKouyuView kouyuBtn;
        TextView scoresText;
    }
}
