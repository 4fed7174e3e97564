/*
 * Lists video articles through XiaoxueJiaoCaiItemAdapter. onCreate first filters the cached items
 * from XiaoxueDataMan.loadToday, then requests the list again with listToday and filters the
 * answer the same way. showVideos keeps the items that isVideo accepts and appends them to the
 * adapter. The empty text is visible only while the adapter holds nothing. isVideo converts an
 * item's target map into a BaikeActicle by reflection.
 */
package com.tormevex.video;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.diandu.XiaoxueDataMan;
import com.tormevex.diandu.XiaoxueJiaoCaiItemAdapter;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The videos among the day's articles (baike items whose target is a video): the cached ones
 * first, then the server's.
 */
public class VideoIndexActivity extends ETActivity {

	private ListView listView;
	private TextView desc;
	private XiaoxueJiaoCaiItemAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_index);
		listView = (ListView) findViewById(R.id.xListView);
		desc = (TextView) findViewById(R.id.desc);
		adapter = new XiaoxueJiaoCaiItemAdapter(this, new ArrayList<TataActicle>());
		listView.setAdapter(adapter);

		showVideos(XiaoxueDataMan.getDataMan().loadToday());
		XiaoxueDataMan.getDataMan().listToday(new HttpModuleHandleListener() {
			@Override
			public void onFail(Object input, String msg) {
				// A failed request passes an empty list, which only refreshes whether the empty
				// text is visible.
				showVideos(new ArrayList<TataActicle>());
			}

			@Override
			public void onComplete(Object input, Object datas) {
				showVideos((List<TataActicle>) datas);
			}
		});
	}

	private void showVideos(List<TataActicle> list) {
		List<TataActicle> videos = new ArrayList<TataActicle>();
		for (TataActicle item : list) {
			if (isVideo(item)) {
				videos.add(item);
			}
		}
		// An empty answer keeps the videos already shown.
		if (videos.size() > 0) {
			// addAll appends, so the videos from the answer go after any cached videos already
			// shown.
			adapter.addAll(videos);
		}
		desc.setText("当前列表没有内容");
		// The text is set on every call but is visible only while the adapter is empty.
		desc.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	private boolean isVideo(TataActicle item) {
		try {
			return item.isBike() && ReflectionUtil.fillObjectByReflect(BaikeActicle.class,
					(Map<String, Object>) item.getTarget()).isVideoType();
		} catch (Exception e) {
			return false;
		}
	}
}
