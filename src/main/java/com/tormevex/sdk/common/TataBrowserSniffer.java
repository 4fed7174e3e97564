/*
 * Reports landing-page timing for one ad, together with its identifiers, through a stats tracker
 * each time a submit method runs. Owner code stores four timestamps through the setters. Page
 * JavaScript can call the two annotated submit methods, and native code calls submitHoverTime.
 * Each report derives three durations from the stored timestamps, zeroes any duration whose
 * endpoints were never set, and carries a per-instance sequence number.
 */
package com.tormevex.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tormevex.sdk.other.YoudaoStatsTracker;

/**
 * 落地页嗅探埋点
 */
@SuppressLint("JavascriptInterface")
public class TataBrowserSniffer {

	public static final String SNIFFER_HOVER_TIME = "hovertime";
	public static final String SNIFFER_FORM_DATA = "formdata";

	private Context context;
	private String url;
	private String title;
	private String creativeId;
	private String adUniteId;
	private String bidId;
	/**
	 * Passed to the tracker as seq++, so reports from one instance are numbered 0, 1, 2 and so on.
	 * The increment happens before trackStats runs, so a report that throws still uses up its
	 * number.
	 */
	private int seq = 0;

	private long finishLoadTime;
	private long startLoadTime;
	private long startOpenTime;
	private long startProgressTime;

	public TataBrowserSniffer(String url, String title, String creativeId,
			String adUniteId, String bidId, Context context) {
		super();
		this.context = context;
		this.url = url;
		this.title = title;
		this.creativeId = creativeId;
		this.adUniteId = adUniteId;
		this.bidId = bidId;
	}

	public void submitHoverTime() {
		submit(SNIFFER_HOVER_TIME, "");
	}

	@JavascriptInterface
	public void submit(String data) {
		submit(SNIFFER_FORM_DATA, data);
	}

	@JavascriptInterface
	public void submit(String type, String data) {
		YoudaoStatsTracker tracker = new YoudaoStatsTracker();
		// A timestamp of 0 means its setter was never called. For example, startLoad 1000,
		// finishLoad 3500 and now 8500 give a hover time of 5000 and a viewsource time of 2500.
		// Without the checks below, an unset finishLoad would turn the hover time into the whole
		// epoch in milliseconds.
		long hoverTime = System.currentTimeMillis() - finishLoadTime;
		long viewsourceTime = finishLoadTime - startLoadTime;
		long loadingTime = startProgressTime - startOpenTime;
		if (finishLoadTime == 0) {
			hoverTime = 0;
			viewsourceTime = 0;
		}
		if (startLoadTime == 0) {
			viewsourceTime = 0;
		}
		if (startProgressTime == 0 || startOpenTime == 0) {
			loadingTime = 0;
		}
		// Any tracker failure is swallowed, so a JavaScript call or a native submit never throws
		// here.
		try {
			tracker.trackStats(context, url, title, seq++, data, hoverTime,
					viewsourceTime, loadingTime, adUniteId, creativeId, bidId);
		} catch (Exception e) {
		}
	}

	public void setFinishLoadTime(long finishLoadTime) {
		this.finishLoadTime = finishLoadTime;
	}

	public void setStartLoadTime(long startLoadTime) {
		this.startLoadTime = startLoadTime;
	}

	public void setStartOpenTime(long startOpenTime) {
		this.startOpenTime = startOpenTime;
	}

	public void setStartProgressTime(long startProgressTime) {
		this.startProgressTime = startProgressTime;
	}
	
	public void setBidId(String bidId) {
		this.bidId = bidId;
	}
}
