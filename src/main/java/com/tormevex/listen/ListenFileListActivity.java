/*
 * Shows the articles of one listen menu, with native ads placed at fixed slots, a favourite
 * toggle, and download progress refreshed once a second. onCreate reads name, id and menu from the
 * intent and wraps a ListenFileListAdapter in a TataAdAdapter whose slots come from AdMgr. The ad
 * adapter is what the list displays. The first onResume loads data and requests ads. Loading shows
 * cached articles for the menu id at once, then replaces them when the network request completes.
 * Item clicks map list positions back through the ad adapter to the article adapter. The timer
 * started in onCreate is cancelled in onDestroy.
 */
package com.tormevex.listen;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.diandu.TTDensityRender;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ListenFileListActivity extends ETActivity implements
		EListView.IXListViewListener {

	private ListView mListView;
	private ListenFileListAdapter mAdapter;
	/**
	 * This handler is created on the main thread during construction, so runnables posted to it
	 * run there. The timer relies on it to reach views.
	 */
	Handler handler = new Handler();
	private View listViewBtn;
	private TextView desc;
	private String menuName;
	/**
	 * Taken from the intent, or 0 when absent. As a string it is both the cache key and the
	 * favourite key.
	 */
	private Long menuId;
	Timer timer;
	/**
	 * Null when the intent carries no menu. The favourite button then loads it by menuId.
	 */
	private ListenMenu menu;
	private TataAdAdapter mAdAdapter;
	private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_filelist);
		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView) findViewById(R.id.desc);
		mListView = (ListView) findViewById(R.id.xListView);
		((EListView) mListView).setXListViewListener(this);
		

		// Starts empty; onLoad fills it through refreshPullData.
		mAdapter = new ListenFileListAdapter(this,
				new ArrayList<ListenActicle>());
		menuName = getIntent().getStringExtra("name");
		menuId = getIntent().getLongExtra("id", 0);
		menu = (ListenMenu) getIntent().getSerializableExtra("menu");

		// The positioning is built first because the ad adapter takes it at construction.
		ttNativeAdPositioning = getClientPosition();

		// The ad adapter wraps mAdapter, so list positions count ad rows. Any code that needs an
		// article must translate positions with getOriginalPosition.
		mAdAdapter =
				new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
		
		// Ad rows use their own layout, with the ad title bound to R.id.title and its text to
		// R.id.subtitle.
		ViewBinder viewBinder = new ViewBinder.Builder(R.layout.listen_file_row_ad)
				.titleId(R.id.title)
				.textId(R.id.subtitle)
				.build();
		
		TTDensityRender adRenderer = new TTDensityRender(viewBinder);
       
		mAdAdapter.registerAdRenderer(adRenderer);
		// Each event key is the creative id, and each event name is prefixed with
		// UserConfig.product. Impressions go both to MonitorDataMan and to a page stat, while
		// clicks go only to a page stat.
		mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
			@Override
			public void onNativeImpression(View adView,NativeResponse response) {
				String key = response.getCreativeId()+"";
				MonitorDataMan.getDataMan().transfer(key,UserConfig.product+"-listenfile-impress");
				Map<String, String> map = new HashMap<String, String>();
				StatGraph.doPageStat(ListenFileListActivity.this, UserConfig.product+"-listenfile-impress", key, map);
			}

			@Override
			public void onNativeClick(View adView,NativeResponse response) {
				String key = response.getCreativeId()+"";
				Map<String, String> map = new HashMap<String, String>();
				StatGraph.doPageStat(ListenFileListActivity.this, UserConfig.product+"-listenfile-click", key, map);
			}
		});
		mListView.setAdapter(mAdAdapter);

		TextView titleText = (TextView) findViewById(R.id.titleText);
		if (menuName != null) {
			titleText.setText(menuName);
		}
		// Refresh download progress of the visible rows once a second
		timer = new Timer();
		// The task runs on the timer's own thread. It posts through handler so that
		// refreshDownload touches views on the main thread. It starts after 0 ms and repeats every
		// 1000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshDownload();
					}
				});
			}
		}, 0, 1000);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The clicked position includes header rows. With one header, the first row at
				// position 1 becomes 0 before getOriginalPosition removes ad rows. getItem returns
				// null outside the list, and the null check skips those clicks.
				int add = 1;
				if(mListView.getHeaderViewsCount()<1) add = 0;
				ListenActicle news = mAdapter.getItem(mAdAdapter.getOriginalPosition(position-add));
				if (news != null) {
					ListenerBrowserActivity.open(news, ListenFileListActivity.this);
				}

			}
		});

		final TextView favorBtn = (TextView) findViewById(R.id.favorBtn);
		favorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the intent had no menu, it is loaded on demand. If it is still null, a toast
				// is shown and the favourite state is left unchanged.
				if (menu == null) {
					menu = ListenDataMan.getListenDataMan().loadListenMenu(
							menuId);
				}
				if (menu == null) {
					ToastUtils.show("获取专辑信息失败，无法收藏");
					return;
				}

				String id = String.valueOf(menuId);
				// Adding a favourite also saves the menu under the same id string. Removing one
				// only clears the flag. The label flips in both cases.
				if (!ListenMenuDataMan.getDataMan().isFavor(id)) {
					ListenMenuDataMan.getDataMan().addFavor(id);
					favorBtn.setText("取消收藏");
					ToastUtils.show("已添加到收藏");

					ListenMenuDataMan.getDataMan().saveMenu(id, menu);
				} else {
					ListenMenuDataMan.getDataMan().removeFavor(id);
					favorBtn.setText("添加收藏");
				}
			}
		});

		// The initial label reflects the stored favourite state for this menu id.
		String id = String.valueOf(menuId);
		if (ListenMenuDataMan.getDataMan().isFavor(id)) {
			favorBtn.setText("取消收藏");
		} else {
			favorBtn.setText("添加收藏");
		}

		// When favourites are switched off in config, the button is only hidden; its listener
		// stays installed.
		if (!UserConfig.TATA_MENU_FAVOR_SUPPORT) {
			favorBtn.setVisibility(View.GONE);
		}
		View title_dividerline = findViewById(R.id.title_separator);
		// The title separator is shown only below Lollipop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			title_dividerline.setVisibility(View.VISIBLE);
		} else {
			title_dividerline.setVisibility(View.GONE);
		}
	}

	private TataNativeAdPositioning.TataClientPositioning getClientPosition(){

		// Each configured index becomes one fixed ad slot. An empty list produces a positioning
		// with no fixed slots.
		List<Integer> poses = AdMgr.getAdMgr().getListenFile();
		TataNativeAdPositioning.Builder bu = TataNativeAdPositioning.newBuilder();
		if(poses.size()>0){
			for(Integer pos:poses) {
				bu.addFixedPosition(pos);
			}
		}
		return bu.build();
	}

	private void requestAds(){

		List<Integer> poses = AdMgr.getAdMgr().getListenFile();
		// Ads are requested only when AdMgr lists at least one slot, the same list
		// getClientPosition used.
		if(poses.size()>0) {
			mAdAdapter.loadAds("YOUR_AD_UNIT_ID");
		}
	}

	public void toDownload(View view) {
		ListenForwardHelper.toListenDownloadListActivity(this, menuId, menuName);
	}

	public void refreshDownload() {
		mAdapter.refreshProgress();
	}

	/**
	 * Makes only the first onResume load data and request ads. Later resumes, such as returning
	 * from an article, keep the current rows, and reloading happens through onRefresh.
	 */
	private boolean isFirstFlag = true;

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstFlag) {
			isFirstFlag = false;
			onLoad();
			requestAds();

		}
	}

	@Override
	public void loginBack(View view) {
		finish();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh repeats the full cache-then-network load.
		onLoad();
	}

	private void onLoad() {
		desc.setText("正在加载...");
		// Cached articles for this menu id are shown immediately so the list is not empty while
		// the request runs. The network result later replaces them through addAll.
		List<ListenActicle> las = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(menuId));
		if (las != null && las.size() > 0) {
			refreshPullData(las);
			desc.setText("正在加载...");
			listViewBtn.setVisibility(View.GONE);
		}

		// On failure only the description text changes, so any cached rows stay visible. On
		// success the result is cast to a list of ListenActicle and replaces the rows.
		ListenDataMan.getListenDataMan().listActicleByMenu(menuId,
				new HttpModuleHandleListener() {
					@Override
					public void onFail(Object input, String msg) {
						desc.setText("当前列表没有内容");
					}

					@Override
					public void onComplete(Object input, Object datas) {
						refreshPullData((List<ListenActicle>) datas);
						desc.setText("正在加载...");
						listViewBtn.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Left empty, so scrolling to the end loads nothing more.
	 */
	@Override
	public void onLoadMore() {
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A null list is ignored. A non-null list replaces the adapter contents, so an empty one
	 * clears the rows, and only a non-empty one shows listViewBtn.
	 */
	public void refreshPullData(List<ListenActicle> news) {
		if (news != null) {
			if (news.size() > 0) {
				listViewBtn.setVisibility(View.VISIBLE);
			}
			mAdapter.addAll(news);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further progress refreshes from being posted after the
		// activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}
}
