/*
 * Loads native express ads for a set of containers in one request and places one ad in each
 * container. loadInto builds a listener that owns the request, and the ad SDK then calls
 * onADLoaded or onNoAD on it. On success, views the listener placed earlier are destroyed, the
 * containers that receive an ad are made visible, and each ad view is added and rendered. When no
 * ad arrives, every container is hidden.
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

public class GroupAdLoader {
	/**
	 * A new listener is built on each call, so each call issues its own request, sized to the
	 * number of containers.
	 */
	public static void loadInto(Context context, ViewGroup[] containers, String pid, String appId, int adWidth, int adHeight) {
		new GroupAdListener(context, appId, pid, containers, adWidth, adHeight).loadAd();
	}

	/**
	 * Listener for one request; it keeps the containers and the views it placed so that its
	 * callbacks can update them.
	 */
	static class GroupAdListener implements NativeExpressAD.NativeExpressADListener {
		private final Context appContext;
		private final String appId;
		private final String posId;
		/**
		 * Views placed by the last onADLoaded, kept so that a later load on this listener can
		 * destroy them first.
		 */
		private List<NativeExpressADView> adViews = new ArrayList<NativeExpressADView>();
		private final ViewGroup[] groups;
		private NativeExpressAD nativeAd;

		public GroupAdListener(Context context, String appId, String posId, ViewGroup[] groups, int adWidth, int adHeight) {
			appContext = context.getApplicationContext();
			this.appId = appId;
			this.posId = posId;
			this.groups = groups;
			ADSize adSize = new ADSize(adWidth, adHeight);
			nativeAd = new NativeExpressAD(appContext, adSize, this.appId, this.posId, this);
		}

		void loadAd() {
			// Asks for as many ads as there are containers; for example, three containers request
			// three ads.
			nativeAd.loadAD(groups.length);
		}

		@Override
		public void onNoAD(AdError error) {
			// GONE rather than INVISIBLE, so empty slots take no layout space; containers that
			// already show content are hidden too.
			for (ViewGroup g : groups) {
				g.setVisibility(View.GONE);
			}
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
			for (NativeExpressADView oldView : adViews) {
				if (oldView != null)
					oldView.destroy();
			}
			// Bounded by both counts: with three containers and two ads, only the first two are
			// made visible and the third keeps its current visibility.
			for (int i = 0; i < groups.length && i < adList.size(); i++) {
				ViewGroup g = groups[i];
				if (g.getVisibility() != View.VISIBLE)
					g.setVisibility(View.VISIBLE);
			}

			adViews.clear();
			// Ad i goes into container i, and render runs only after the view is attached.
			for (int i = 0; i < groups.length && i < adList.size(); i++) {
				NativeExpressADView adView = adList.get(i);
				adViews.add(adView);
				groups[i].addView(adView);
				adView.render();
			}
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
