/*
 * Shows a page with two buttons that open the translation screen and the video index screen. It
 * reports page start and end to Umeng analytics under the name "indexfragment"; its refresh
 * callback is empty.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmetra.echild.R;
import com.tormevex.rtranslate.TranslateForwardHelper;
import com.tormevex.video.VideoForwardHelper;
import com.umeng.analytics.MobclickAgent;

public class XiaoxueStudyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private boolean firstFlag = true;
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xiaoxue_study, container,
                false);

        // The ids are spelled exactly as in the layout.
        View tranlateBtn = view.findViewById(R.id.tranlateBtn);
        tranlateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TranslateForwardHelper.toTranslateActivity(getActivity());
            }
        });

        View videoBtn = view.findViewById(R.id.videoBtn);
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoForwardHelper.toVideoIndexActivity(getActivity());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment"); //统计页面


        if (firstFlag) {
            firstFlag = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng pairs page end with page start by name, so this string must match the one passed
        // in onResume.
        MobclickAgent.onPageEnd("indexfragment");
    }


    /**
     * Empty, so a refresh gesture reaching this listener does nothing.
     */
    @Override
    public void onRefresh() {

    }

}
