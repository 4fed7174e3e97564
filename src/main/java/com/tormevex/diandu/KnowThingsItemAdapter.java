/*
 * Lists KnowThings categories, each as a row with its big image and name. The caller's list is
 * held by reference and there is no method to swap it. Tapping a row calls KnowThingsAct.open,
 * which picks cached or network data before opening the detail screen.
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
import com.calmetra.echild.data.KnowThings;
import com.tormevex.base.util.ImageManager;

import java.util.List;

/**
 * 认知分类列表的适配器
 */
public class KnowThingsItemAdapter extends BaseAdapter {

    private List<KnowThings> mKnowThingsList;

    Activity mActivity;

    public KnowThingsItemAdapter(Activity mActivity,List<KnowThings> mKnowThingsList) {
        this.mActivity = mActivity;
        this.mKnowThingsList = mKnowThingsList;
    }

    @Override
    public int getCount() {
        return mKnowThingsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // Inflates and looks up the image and name views only for a new row; a recycled row reuses
        // the ViewHolder in its tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_tech_book, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.imgGrade = (ImageView) view.findViewById(R.id.img_grade);
            viewHolder.tvGrade = (TextView) view.findViewById(R.id.tv_grade);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final KnowThings knowThings = mKnowThingsList.get(i);
        ImageManager.bindImage(viewHolder.imgGrade,knowThings.getBigImgUrl());
        viewHolder.tvGrade.setText(knowThings.getName());
        // The listener is set again on every bind so a recycled row opens the category now shown,
        // not an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnowThingsAct.open(knowThings,mActivity);
            }
        });

        return view;
    }

    class ViewHolder {
        ImageView imgGrade;
        TextView tvGrade;
    }
}
