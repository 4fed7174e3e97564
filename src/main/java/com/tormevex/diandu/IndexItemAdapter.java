/*
 * Binds a list of Course objects to list rows and draws each row by its type: type 0 is cast to
 * DianDu and shows a unit name with a page number, and type 1 is cast to KnowThings and shows a
 * learned-count. Both kinds read their last position from XiaohaiDataMan by id and turn it into a
 * progress bar. A tap opens the matching study screen. A long tap shows a one-entry dialog that
 * deletes the course from DianDuDao favorites and from the shared list, then redraws. setCourses
 * swaps in a new list and redraws; rows of any other type get no binding.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.cache.DianDuDao;
import com.calmetra.echild.data.Course;
import com.calmetra.echild.data.KnowThings;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.view.SwListDialog;
import com.tormevex.diandu.widget.SlantedTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IndexItemAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, and the long-tap delete removes from it in place, so
     * it must be a mutable list.
     */
    List<Course> mCourses;
    Activity mActivity;

    public IndexItemAdapter(List<Course> mCourses, Activity mActivity) {
        this.mCourses = mCourses;
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return mCourses.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // A row's id is just its position.
        return i;
    }

    public void setCourses(List<Course> mCourses) {
        this.mCourses = mCourses;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // Inflates and looks up child views only for a new row, keeping them in a ViewHolder set
        // as the tag; a recycled row reuses that holder.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_index, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.imgCover = (ImageView) view.findViewById(R.id.img_cover);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvProgress = (TextView) view.findViewById(R.id.tv_progress);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            viewHolder.label = (SlantedTextView) view.findViewById(R.id.slanted_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Course course = mCourses.get(i);
        if (course.getType() == 0) {
            final DianDu dandu = (DianDu) course;
            // Cover height is set on every bind because a recycled row may last have shown the
            // other type: 104dp here, 78dp for type 1.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imgCover.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(mActivity, 104);
            viewHolder.imgCover.setLayoutParams(layoutParams);
            ImageManager.bindImage(viewHolder.imgCover, dandu.getImgUrl());
            viewHolder.tvTitle.setText(dandu.getTitle());
            int lastPos = XiaohaiDataMan.getDataMan().getLastPos(dandu.getId());
            // lastPos indexes getUnitNames() directly, so it must be less than the number of
            // unit names. The page label is 1-based: index 2 shows "P3".
            viewHolder.tvProgress.setText(dandu.getUnitNames().get(lastPos) + "    P" + (lastPos + 1) + "");
            viewHolder.tvDate.setText(getDate(dandu.getTime()));
            // The 1.0F makes the division floating point: with lastPos 2 of 5 units this gives
            // 3/5*100 = 60, where integer division would give 0.
            viewHolder.progressBar.setProgress((int) ((lastPos + 1.0F) / dandu.getUnitNames().size() * 100));
            viewHolder.label.setText("教材");
            // Captures this row's index for the delete handler; listeners are set again on every
            // bind so a recycled row never acts on an earlier course.
            final int finalPosition = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageClickReadTabActivity.open(dandu, mActivity);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The dialog has a single entry, so position 0 is the only delete choice.
                    List<String> names = new ArrayList<>();
                    names.add("删除");
                    SwListDialog swListDialog = new SwListDialog(mActivity, names);
                    swListDialog.setItemListener(new SwListDialog.ItemListener() {
                        @Override
                        public void click(int position, String name) {
                            if (position == 0) {
                                // Removes from the favorites store first, then from the in-memory
                                // list, and notifyDataSetChanged redraws the shorter list.
                                DianDuDao.getInstance().removeFavorite(dandu);
                                mCourses.remove(finalPosition);
                                notifyDataSetChanged();
                            }
                        }
                    });
                    swListDialog.show();
                    return true;
                }
            });
        } else if (course.getType() == 1) {
            final KnowThings knowThings = (KnowThings) course;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.imgCover.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(mActivity, 78);
            viewHolder.imgCover.setLayoutParams(layoutParams);
            ImageManager.bindImage(viewHolder.imgCover, knowThings.getBigImgUrl());
            viewHolder.tvTitle.setText(knowThings.getName() + "认知");
            // Final because the click listener passes it on, so the study screen starts at the
            // last position reached.
            final int lastPos = XiaohaiDataMan.getDataMan().getLastPosKnowthings(knowThings.getId());
            // Shows a 1-based count over the total, and the bar truncates: lastPos 0 of 8 items
            // reads "1/8" with the bar at 12 (12.5 cut down).
            viewHolder.tvProgress.setText("学习：" + (lastPos + 1) + "/" + knowThings.getDatas().size());
            viewHolder.tvDate.setText(getDate(knowThings.getTime()));
            viewHolder.progressBar.setProgress((int) ((lastPos + 1.0F) / knowThings.getDatas().size() * 100));
            viewHolder.label.setText("认知");
            final int finalPosition1 = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XiaoxueForwardHelper.toStudyActivity(mActivity, knowThings, lastPos);
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    List<String> names = new ArrayList<>();
                    names.add("删除");
                    SwListDialog swListDialog = new SwListDialog(mActivity, names);
                    swListDialog.setItemListener(new SwListDialog.ItemListener() {
                        @Override
                        public void click(int position, String name) {
                            if (position == 0) {
                                DianDuDao.getInstance().removeFavorite(knowThings);
                                mCourses.remove(finalPosition1);
                                notifyDataSetChanged();
                            }
                        }
                    });
                    swListDialog.show();
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * Formats epoch milliseconds as month and day in the default time zone; a new SimpleDateFormat
     * is made on each call.
     */
    public static String getDate(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        return simpleDateFormat.format(timeStamp);
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        ImageView imgCover;
        TextView tvTitle;
        TextView tvProgress;
        TextView tvDate;
        ProgressBar progressBar;
        SlantedTextView label;
    }
}
