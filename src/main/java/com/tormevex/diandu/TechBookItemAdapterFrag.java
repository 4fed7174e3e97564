/*
 * Shows a fixed grid of six school grades, each cell pairing a grade icon with a name from
 * Grades.names(). Clicking a cell opens the reading category screen for that grade.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.c.Grades;

/**
 * Fixed six-grade grid; each position indexes both mImgIds and the array from Grades.names(), so both must
 * hold at least six entries.
 */
public class TechBookItemAdapterFrag extends BaseAdapter {

    /**
     * Used only as the launch context in the click handler; inflation uses the parent's context
     * instead.
     */
    Activity mActivity;

    public TechBookItemAdapterFrag(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        // The count is hard-coded, so positions 0 to 5 are the only indexes ever passed to
        // getView.
        return 6;
    }

    @Override
    public Object getItem(int position) {

        // No data object stands behind a cell, so callers of getItem always get null.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Index order follows grade order: position 2 binds ic_grade_3.
     */
    private int[] mImgIds = new int[]{R.drawable.ic_grade_1, R.drawable.ic_grade_2, R.drawable.ic_grade_3, R.drawable.ic_grade_4, R.drawable
            .ic_grade_5, R.drawable.ic_grade_6};

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row is needed; otherwise the holder tagged on the
        // recycled row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_tech_book, parent, false);
            holder = new ViewHolder();
            holder.imgGrade = (ImageView) convertView.findViewById(R.id.img_grade);
            holder.tvGrade = (TextView) convertView.findViewById(R.id.tv_grade);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 数据显示
        holder.imgGrade.setBackgroundResource(mImgIds[position]);
        // The same Grades.names() entry is used as the label here and as both arguments of the click
        // handler below.
        holder.tvGrade.setText(Grades.names()[position]);

        // The listener is replaced on every bind, so a recycled cell opens the grade at its
        // current position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到点读分类页
                XiaoxueForwardHelper.toXiaoxueDianDuCategoryActivity(mActivity, Grades.names()[position], Grades.names()[position]);
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imgGrade;
        TextView tvGrade;
    }
}
