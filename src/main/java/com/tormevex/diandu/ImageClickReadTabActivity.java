/*
 * Shows a book of read-aloud pages as a swipeable tab pager, with one fragment per page and a
 * shared recording panel for the selected line. The static open methods take the book from the
 * local cache or the network, then start the activity with the book and a starting page as extras.
 * onCreate builds the pager, restores the last viewed page index, and loads saved recordings on a
 * background thread to score each page's fragment. Tapping a line plays its audio through the
 * AudioLoader and loads it into the panel; a finished recording's score goes to the current page's
 * fragment.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.http.ThreadHelper.BackThreadListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.diandu.DianDuPeiyinView.OnRecordListener;
import com.tormevex.diandu.DianDuPeiyinView.PeiyiListener;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.diandu.view.AudioLoader;
import com.tormevex.etool.speech.VoiceInput;
import com.tormevex.readfollow.FollowReadUtils;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageClickReadTabActivity extends FragmentActivity {
	/**
	 * Created in initView; the background load in onCreate and the page and record listeners all
	 * read its cache.
	 */
	mPagerAdapter adapter;
	ViewPager contentPager;
	public Fragment currentTab;
	private View closeBtn;
	/**
	 * Set in onCreate once the pager and tabs exist, and cleared in onDestroy, so it is null while
	 * no activity is live.
	 */
	public static ImageClickReadTabActivity instance;
	/**
	 * Page index to the recordings saved for that page. It is filled on a background thread in
	 * onCreate and read by getItem on the main thread, so it is a concurrent map.
	 */
	Map<Integer, List<Peiyin>> recordMap = new ConcurrentHashMap<Integer, List<Peiyin>>();

	/**
	 * Builds one fragment per book page and keeps it in a cache keyed by page index, so the
	 * listeners' getItem calls return the fragment being shown rather than a new one, as long as
	 * the entry is present.
	 */
	class mPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Weak keys let entries drop once nothing else holds the key; getItem then builds a fresh
		 * fragment for that position.
		 */
		Map<Integer, ImageClickReadFragment> cache = new WeakHashMap<Integer, ImageClickReadFragment>();

		public mPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ImageClickReadFragment fragment = null;
			if (cache.get(position) != null) {
				fragment = cache.get(position);
			} else {
				// The position indexes the book's page list directly, so it must lie in 0 to
				// getCount() - 1.
				DianDuPage page = book.getPages().get(position);

				// The saved score is not used. Each recording is re-scored from its texts, and the
				// scores are keyed by follow id. A fragment cached before recordMap is filled gets
				// its scores when the load ends.
				if (recordMap.size() != 0 && recordMap.containsKey(position)) {
					// Example: if page 2 has recordings with follow ids 7 and 9, the map holds 7
					// and 9, each with its score; a later recording with the same follow id
					// overwrites the earlier score.
					Map<Integer, Integer> scoredMap = new HashMap<Integer, Integer>();
					for (Peiyin peiyin : recordMap.get(position)) {
						int score = FollowReadUtils.markReadScores(
								peiyin.getTranslateText(),
								peiyin.getSpeakText());
						scoredMap.put(Integer.valueOf(peiyin.getFollowId()), score);
					}
					fragment = new ImageClickReadFragment(page, scoredMap);
				} else {
					fragment = new ImageClickReadFragment(page);
				}
				cache.put(position, fragment);
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore the pager shows the fragments the system recreated, so those are
			// the ones kept for the position.
			ImageClickReadFragment fragment = (ImageClickReadFragment) super.instantiateItem(container, position);
			cache.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			// The count follows book, which onNewIntent can replace, so that method calls
			// notifyDataSetChanged.
			return book.getPages().size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return book.getPages().get(position).getName();
		}

	}

	/**
	 * A cached copy with at least one page opens at once on its first page; otherwise the book is
	 * fetched by id and opened on success. A fetched book with no pages, or a failed request, only
	 * shows a toast.
	 */
	public static void open(DianDu book, final Context ctx) {
		if (ctx == null) {
			return;
		}

		String id = String.valueOf(book.getId());

		DianDu dianDuFromCache = XiaoxueDataMan.getDataMan().loadCacheDianduById(id);
		if (dianDuFromCache != null && dianDuFromCache.getPages().size() > 0) {
			DianDuPage page = dianDuFromCache.getPages().get(0);
			open(dianDuFromCache, page, ctx);
		} else {
			XiaoxueDataMan.getDataMan().listDianDuById(id, new HttpModuleHandleListener() {
				@Override
				public void onFail(Object reqResult, String failMsg) {
					ToastUtils.show("打开失败,请检查网络是否可用");
				}

				@Override
				public void onComplete(Object reqResult, Object netObj) {
					DianDu data = (DianDu) netObj;
					if (data != null && data.getPages().size() > 0) {
						DianDuPage page = data.getPages().get(0);
						open(data, page, ctx);
					} else {
						ToastUtils.show("服务器错误");
					}
				}
			});
		}
	}

	/**
	 * The extras are read back as Serializable in onCreate and onNewIntent. From an Activity it
	 * starts for result with request code 0 and a custom transition; from any other context the
	 * NEW_TASK flag lets startActivity run outside an activity.
	 */
	public static void open(DianDu dianDu, DianDuPage page, Context ctx) {
		if (ctx == null) {
			return;
		}

		Intent intent = new Intent(ctx, ImageClickReadTabActivity.class);
		intent.putExtra("book", dianDu);
		intent.putExtra("page", page);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (ctx instanceof Activity) {
			Activity activity = (Activity) ctx;
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
		} else {
			ctx.startActivity(intent);
		}
	}

	DianDuPeiyinView peiyin;
	private PagerSlidingTabStrip tabs;
	private DianDuPage page;
	DianDu book;
	TextView cnText;
	private TextView progressText;
	private TextView scoresText;
	AudioLoader audioLoader;
	ImageView playModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.diandu_image_click_read_tab);
		page = (DianDuPage) getIntent().getSerializableExtra("page");
		book = (DianDu) getIntent().getSerializableExtra("book");
		peiyin = (DianDuPeiyinView) findViewById(R.id.peiyin);
		cnText = (TextView) findViewById(R.id.cnText);
		progressText = (TextView) findViewById(R.id.progressText);
		scoresText = (TextView) findViewById(R.id.scoresText);
		playModel = (ImageView) peiyin.findViewById(R.id.playModel);
		playModel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int value = 0;
				// Cycles the play mode 0 to 1 to 2 and back to 0, changing the icon and toast.
				// value starts at 0, so mode 2 wraps to 0, and any other stored value also saves 0
				// but leaves the icon as it was.
				if (audioLoader.getPlayModelValue() == 2) {
					playModel.setImageResource(R.drawable.ic_no_repeat);
					ToastUtils.show("无循环");
				} else if (audioLoader.getPlayModelValue() == 0) {
					playModel
							.setImageResource(R.drawable.ic_repeat_single);
					ToastUtils.show("单句循环");
					value = 1;
				} else if (audioLoader.getPlayModelValue() == 1) {
					playModel
							.setImageResource(R.drawable.ic_repeat_list);
					ToastUtils.show("本页循环");
					value = 2;
				}
				final int saveViaue = value;
				// The new mode is written on a background thread so the click does not wait on
				// storage.
				ThreadHelper.run(new BackThreadListener() {
					@Override
					public void background() {
						audioLoader.savePlayModelValue(saveViaue);
					}
				});
			}
		});
		
		// Must exist before refrehCurrent, setDefaultAnchor and the play mode clicks, which all
		// read it.
		audioLoader = new AudioLoader(book, page);
		
		// Shows the icon for the stored mode at startup; unlike the click handler this maps the
		// mode and does not advance it.
		refrehCurrent();

		initView();
		initTabsValue();
		instance = this;
		// page is still the intent's page here, before setLastPos can change it; its first line
		// fills the recording panel.
		if (!(page.getLines() == null || page.getLines().size() == 0)) {
			setDefaultAnchor(page.getLines().get(0));
		}

		// Reads each page's recordings by page id and stores them under the page index, leaving
		// pages without any out. Then, on the main thread, it pushes the scores into fragments
		// already built and refreshes the adapter.
		ThreadHelper.run(new BackThreadListener() {
			@Override
			public void background() {
				for (int i = 0; i < book.getPages().size(); i++) {
					DianDuPage page = book.getPages().get(i);
					List<Peiyin> paiyins = PeiyinHSQLDataMan.getDbDataManager().listPeiyins(
							"" + page.getId());
					if (paiyins != null && paiyins.size() > 0) {
						recordMap.put(i, paiyins);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (Integer i : recordMap.keySet()) {
							ImageClickReadFragment f = adapter.cache.get(i);
							// A position with no cached fragment loops over an empty list; its
							// scores come from getItem when that fragment is built.
							for (Peiyin p : f == null ? new ArrayList<Peiyin>() : recordMap.get(i)) {
								f.updateScores(Integer.valueOf(p.getFollowId()),
										FollowReadUtils.markReadScores(p.getTranslateText(), p.getSpeakText()));
							}
						}
						adapter.notifyDataSetChanged();
					}
				});

			}
		});
		peiyin.findViewById(R.id.playList).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XiaoxueForwardHelper.toXiaoxuePageActicleActivity(ImageClickReadTabActivity.this,
						book);
			}
		});

		// Runs after the adapter and tabs exist, since selectCurrentPage moves the pager.
		setLastPos();
	}
	
	/**
	 * A value other than 0, 1 or 2 leaves the icon from the layout.
	 */
	private void refrehCurrent() {
		if (audioLoader.getPlayModelValue() == 0) {
			playModel.setImageResource(R.drawable.ic_no_repeat);
		} else if (audioLoader.getPlayModelValue() == 1) {
			playModel
					.setImageResource(R.drawable.ic_repeat_single);
		} else if (audioLoader.getPlayModelValue() == 2) {
			playModel
					.setImageResource(R.drawable.ic_repeat_list);
		}
	}

	/**
	 * Loads a line into the shared recording panel: its first mp3 as the reference audio, its
	 * English text to speak, its Chinese text and the text views for comparison, and its page id
	 * as the target. Both listeners are replaced on each call, so only the latest line's listeners
	 * fire.
	 */
	public void setPeiyin(final DianDuLine line) {
		List<String> mp3s = line.toMp3Url();
		// The speak time is reset first, so a line without an mp3 does not keep the previous
		// line's timing until its own speak time is set below.
		peiyin.setSpeakTime(0);
		if (mp3s.size() > 0) {
			peiyin.setSpeakUrl(mp3s.get(0));
		}
		peiyin.setSpeakText(line.toEnTextStr());
		peiyin.setContentType(line.getId() + "#diandu");
		peiyin.setCompareTextView(cnText);
		peiyin.setCnText(line.toCnTextStr());
		peiyin.setTargetId(String.valueOf(line.getPageId()));
		peiyin.setScoresText(scoresText);
		peiyin.setSpeakTime(line.getSpeakTime());
		peiyin.compareText();

		peiyin.setPeiyinListener(new PeiyiListener() {

			@Override
			public void peiyiOver() {

				// The stored recording is looked up by line id; if none is stored, no score
				// changes.
				String testId = line.getId() + "";

				Peiyin peiyinFromDb = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(testId);

				if (peiyinFromDb != null) {
					updateScores(peiyinFromDb.getTranslateText(), line.toEnTextStr(), cnText,
							line.getId());
				}
			}
		});
		peiyin.setRecordListener(new OnRecordListener() {

			@Override
			public void onRecording() {
				// Recording turns off focus on the current page's fragment, and stopping turns it
				// back on.
				ImageClickReadFragment f = (ImageClickReadFragment) adapter.getItem(contentPager
						.getCurrentItem());
				f.setFocusable(false);
			}

			@Override
			public void onRecordStop() {
				ImageClickReadFragment f = (ImageClickReadFragment) adapter.getItem(contentPager
						.getCurrentItem());
				f.setFocusable(true);
			}
		});

		peiyin.setVisibility(View.VISIBLE);
	}

	/**
	 * Colors compareTextView by comparing the user's text with the test text, scores the pair, and
	 * gives the score to the current page's fragment under followId.
	 */
	final void updateScores(String user, String test, TextView compareTextView, int followId) {
		FollowReadUtils.populateTranslateReads(compareTextView, user, test);

		int score = FollowReadUtils.markReadScores(user, test);

		ImageClickReadFragment f = (ImageClickReadFragment) adapter.getItem(contentPager
				.getCurrentItem());

		if (f != null) {
			f.updateScores(followId, score);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The record view is paused and resumed with the activity.
		peiyin.getRecordView().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		peiyin.getRecordView().onPause();
	}

	private void initView() {
		closeBtn = findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentPager = (ViewPager) findViewById(R.id.pager);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTextColorResource(com.tormevex.base.R.color.black);
		tabs.setDividerColorResource(com.tormevex.base.R.color.common_list_divider);
		tabs.setIndicatorColorResource(com.tormevex.base.R.color.red);
		tabs.setSelectedTextColorResource(com.tormevex.base.R.color.red);

		adapter = new mPagerAdapter(getSupportFragmentManager());
		contentPager.setAdapter(adapter);
		// Keeps one page on each side of the current one alive.
		contentPager.setOffscreenPageLimit(1);
		tabs.setViewPager(contentPager);

		// setViewPager makes the strip the pager's listener, so page changes reach this listener
		// through the strip.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any recording stops, the progress text and audio page follow the new tab, and
				// the new fragment gets focus back in case a recording had turned it off.
				if (peiyin != null) {
					peiyin.stopRecord();
				}
				selectTab(position);
				ImageClickReadFragment f = (ImageClickReadFragment) adapter
						.getItem(contentPager.getCurrentItem());
				f.setFocusable(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		VoiceInput.getInstance();
	}

	public void setCurentPlayLine(DianDuLine line) {
		if (line != null) {
			setDefaultAnchor(line);
		}
	}

	/**
	 * Takes the book and page from the new intent, reloads the pager and jumps to the page.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		page = (DianDuPage) getIntent().getSerializableExtra("page");
		book = (DianDu) getIntent().getSerializableExtra("book");
		adapter.notifyDataSetChanged();
		selectCurrentPage();
	}

	/**
	 * The progress text is one-based: index 0 in a 12-page book shows 1/12. The index is saved in
	 * the background so setLastPos can reopen this page.
	 */
	final void selectTab(final int tabIndex) {
		progressText.setText(("" + (tabIndex + 1) + "/" + book.getPages().size()));
		if (tabIndex < book.getPages().size()) {
			audioLoader.setPage(book.getPages().get(tabIndex));
		}
		cnText.setVisibility(View.GONE);
		ThreadHelper.run(new BackThreadListener() {
			@Override
			public void background() {
				XiaohaiDataMan.getDataMan().saveLastPos(book.getId(), tabIndex);
			}
		});
	}

	/**
	 * Finds the page by id, not by object, then takes the book's own page object. If no id
	 * matches, nothing changes.
	 */
	private void selectCurrentPage() {
		List<DianDuPage> ps = book.getPages();
		for (int i = 0; i < ps.size(); i++) {
			DianDuPage p = ps.get(i);
			if (p.getId() == page.getId()) {
				selectTab(i);
				page = p;
				audioLoader.setPage(page);
				contentPager.setCurrentItem(i);
				break;
			}
		}
	}

	/**
	 * An index past the page's last line is ignored.
	 */
	public void selectPeiyinIndex(int index) {
		if (index < page.getLines().size()) {
			DianDuLine line = page.getLines().get(index);
			setPeiyin(line);
		}
	}

	public void playClickWithAnimate(DianDuLine line) {
		// The tap animation runs only once a tab fragment has been set as current.
		if (currentTab != null) {
			((ImageClickReadFragment) currentTab).setCurrentPlayLine(line);
		}
		playClick(line);
	}

	/**
	 * Plays the line's audio, loads it into the panel, and shows the Chinese text only when the
	 * line has some.
	 */
	public void playClick(DianDuLine line) {
		audioLoader.playByParagraph(line);
		setPeiyin(line);
		if (line.toCnTexts().size() > 0) {
			cnText.setText(line.toCnTextStr());
			cnText.setVisibility(View.VISIBLE);
		} else {
			cnText.setText("");
			cnText.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the line as the AudioLoader's last line, then loads it into the panel.
	 */
	public void setDefaultAnchor(DianDuLine line) {
		audioLoader.setLastLine(line);
		setPeiyin(line);
	}

	@Override
	protected void onDestroy() {
		// Clears the fullscreen flag that onCreate added before tearing down.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onDestroy();
		peiyin.destroyRecordView();
		stopVoice();
		instance = null;
	}

	private void setLastPos() {
		// If the book now has fewer pages than when the index was saved, it opens at the page it
		// was opened with.
		int lastPos = XiaohaiDataMan.getDataMan().getLastPos(book.getId());
		if (lastPos < book.getPages().size()) {
			page = book.getPages().get(lastPos);
		}
		selectCurrentPage();
	}

	public void stopVoice() {
		if (audioLoader != null) {
			audioLoader.stop();
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initTabsValue() {
		tabs.setIndicatorColor(Color.WHITE);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setBackgroundColor(Color.WHITE);

		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
				getResources().getDisplayMetrics()));
		tabs.setSelectedTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
		tabs.setTextColor(0xffa0a0a0);
		Log.w("ttttttttttt", currentTab + "====init=======" + contentPager + "=");
	}
}
