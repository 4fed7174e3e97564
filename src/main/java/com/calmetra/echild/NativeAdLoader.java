/*
 * Shows native express ads from a per-slot cache and refills that cache in the background. Each
 * slot is keyed by appId + pid + width + height. showAd takes the oldest cached view if there is
 * one; otherwise it falls back to a direct request through GroupAdLoader. Either way, it then asks
 * for more ads when the slot holds fewer than maxCacheSize. Refills go through one
 * CachingAdListener per key, whose onADLoaded appends the returned views to that key's list.
 */
package com.calmetra.echild;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdLoader {
	/**
	 * Maps each key to its queue of ready ad views, oldest first: takeCachedView removes from the
	 * front and onADLoaded appends at the back.
	 */
	private static Map<String, List<NativeExpressADView>> adCache = new ConcurrentHashMap<String, List<NativeExpressADView>>();
	/**
	 * Both the refill threshold and the batch size: a slot holding fewer than 3 views triggers a
	 * request for 3 more.
	 */
	private static int maxCacheSize = 3;
	/**
	 * Keyed like the cache, by appId + pid + width + height, so each size refills its own list.
	 */
	private static Map<String, CachingAdListener> listeners = new ConcurrentHashMap<String, CachingAdListener>();

	/**
	 * Each container goes through showAd on its own, so each one may take a cached view or start
	 * its own direct request.
	 */
	public static void loadAds(Context context, ViewGroup container[], String pid, String appId, int adWidth, int adHeight) {
		for (ViewGroup viewGroup : container) {
			loadAd(context, viewGroup, pid, appId, adWidth, adHeight);
		}
	}

	/**
	 * Delegates straight to showAd.
	 */
	public static void loadAd(Context context, ViewGroup container, String pid, String appId, int adWidth, int adHeight) {
		showAd(context, container, pid, appId, adWidth, adHeight);
	}

	/**
	 * Private copy of preloadAd, called by showAd after every display.
	 */
	private static void preloadIfNeeded(Context context, String pid, String appId, int adWidth, int adHeight) {
		if (needsMoreCache(appId, pid, adWidth, adHeight)) {
			requestAd(context, pid, appId, adWidth, adHeight);
		}
	}

	/**
	 * Public warm-up entry point: it requests a batch only when the slot is below maxCacheSize;
	 * for example, with 1 view cached it asks for 3 more.
	 */
	public static void preloadAd(Context context, String pid, String appId, int adWidth, int adHeight) {
		if (needsMoreCache(appId, pid, adWidth, adHeight)) {
			requestAd(context, pid, appId, adWidth, adHeight);
		}
	}

	/**
	 * True when the key has no list yet or its list is empty.
	 */
	private static boolean isCacheEmpty(String appId, String pid, int adWidth, int adHeight) {
		List<NativeExpressADView> cached = adCache.get(appId + pid + adWidth + adHeight);
		return (cached == null || cached.size() < 1);
	}

	/**
	 * True when the list is missing or holds fewer than maxCacheSize views; for example, 2 cached
	 * gives true, while 3 or more gives false.
	 */
	private static boolean needsMoreCache(String appId, String pid, int adWidth, int adHeight) {
		List<NativeExpressADView> cached = adCache.get(appId + pid + adWidth + adHeight);
		return (cached == null || cached.size() < maxCacheSize);
	}

	/**
	 * Removes and returns the oldest cached view, or returns null when the list is missing or
	 * empty.
	 */
	private static NativeExpressADView takeCachedView(String appId, String pid, int adWidth, int adHeight) {
		NativeExpressADView view = null;
		List<NativeExpressADView> cached = adCache.get(appId + pid + adWidth + adHeight);
		if (cached != null && cached.size() >= 1) {
			view = cached.get(0);
			cached.remove(0);
		}
		return view;
	}

	/**
	 * A view taken from the cache is no longer tracked here; the container's previous children are
	 * removed before the view is added.
	 */
	public static void showAd(Context context, ViewGroup container, String pid, String appId, int adWidth, int adHeight) {
		// Tests for emptiness, not the refill threshold, so a single cached view is enough to skip
		// the direct request.
		if (!isCacheEmpty(appId, pid, adWidth, adHeight)) {
			NativeExpressADView adView = takeCachedView(appId, pid, adWidth, adHeight);
			if (adView != null) {
				if (container.getVisibility() != View.VISIBLE)
					container.setVisibility(View.VISIBLE);
				container.removeAllViews();
				container.addView(adView);
				adView.render();
			}
		} else {
			// Cache miss: loads ads for this one container through GroupAdLoader, which hides the
			// container if no ad arrives.
			GroupAdLoader.loadInto(context, new ViewGroup[] { container }, pid, appId, adWidth, adHeight);
		}
		// Runs after both branches, so a miss starts a direct load and a cache refill together.
		preloadIfNeeded(context, pid, appId, adWidth, adHeight);
	}

	/**
	 * Reuses the key's listener, and with it the same NativeExpressAD, for every refill of that
	 * slot.
	 */
	private static void requestAd(Context context, String pid, String appId, int adWidth, int adHeight) {
		String key = appId + pid + adWidth + adHeight;
		CachingAdListener listener = listeners.get(key);
		if (listener == null) {
			listener = new CachingAdListener(context, appId, pid, adWidth, adHeight);
			listeners.put(key, listener);
		}
		listener.loadAd();
	}

	/**
	 * Refill listener for one key; it keeps the ids and size so that onADLoaded can rebuild the
	 * key.
	 */
	static class CachingAdListener implements NativeExpressAD.NativeExpressADListener {
		private final Context appContext;
		private final int adWidth;
		private final int adHeight;
		private final String appId;
		private final String posId;
		private NativeExpressAD nativeAd;
		public CachingAdListener(Context context, String appId, String posId, int adWidth, int adHeight) {
			// Holds the application context, because this listener lives in a static map and would
			// otherwise keep an activity reachable.
			appContext = context.getApplicationContext();
			this.appId = appId;
			this.posId = posId;
			this.adWidth = adWidth;
			this.adHeight = adHeight;
			ADSize adSize = new ADSize(adWidth, adHeight);
			nativeAd = new NativeExpressAD(appContext, adSize, this.appId, this.posId, this);
		}
		
		void loadAd(){
			// Each call asks for a full batch of maxCacheSize views, however many are already
			// cached.
			nativeAd.loadAD(maxCacheSize);
		}
		
		@Override
		public void onNoAD(AdError error) {
		}

		@Override
		public void onADClicked(NativeExpressADView nativeExpressADView) {
			Log.i("qqexpressad", "onADClicked:" + nativeExpressADView);
		}

		@Override
		public void onADClosed(NativeExpressADView nativeExpressADView) {
			Log.i("qqexpressad", "onADClosed: " + nativeExpressADView);
		}

		@Override
		public void onADExposure(NativeExpressADView nativeExpressADView) {
			Log.i("qqexpressad", "onADExposure: " + nativeExpressADView);
		}

		@Override
		public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
			Log.i("qqexpressad", "onADLeftApplication: " + nativeExpressADView);
		}

		@Override
		public void onADLoaded(List<NativeExpressADView> adList) {
			Log.i("qqexpressad", "onADLoaded: " + adList.size());

			// Must build the same string as the static methods; for example, appId "a", pid "p",
			// 300 and 200 give "ap300200".
			String key = appId + posId + adWidth + adHeight;
			List<NativeExpressADView> cached = adCache.get(key);
			// The first batch for a key creates its list.
			if (cached == null) {
				cached = new ArrayList<NativeExpressADView>();
				adCache.put(key, cached);
			}
			// Appends with no cap; for example, 2 cached views plus a batch of 3 leaves 5.
			cached.addAll(adList);
		}

		@Override
		public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
			Log.i("qqexpressad", "onADOpenOverlay: " + nativeExpressADView);
		}

		@Override
		public void onRenderFail(NativeExpressADView nativeExpressADView) {
			Log.i("qqexpressad", "onRenderFail: " + nativeExpressADView);
		}

		@Override
		public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
			Log.i("qqexpressad", "onRenderSuccess: " + nativeExpressADView);
		}
	}
}
