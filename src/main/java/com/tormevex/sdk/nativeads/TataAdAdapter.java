/*
 * Merges a wrapped list adapter with native ads placed at sorted, de-duplicated fixed positions.
 * loadAds drops the old ads and starts a TataNative loader. Each successful answer appends an ad
 * and requests the next one until every position has an ad; a failure ends the chain. shownAds
 * decides how many loaded ads the current list length can hold, and each position lookup maps a
 * list row either to an ad index or to a row of the wrapped adapter. Changes in the wrapped
 * adapter are forwarded, so the list counts its rows again.
 */
package com.tormevex.sdk.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Wraps a list's adapter and puts the slot's ads at the fixed positions: loadAds asks the ad
 * server for one ad per position, in order, until it has no more. An ad shows once the list is
 * long enough to reach its position. Ad rows are drawn by the registered renderer; an ad's first
 * showing and every click on it go to the ad and to the event listener.
 */
public class TataAdAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final Adapter mOriginalAdapter;
    private final List<Integer> mPositions;
    private final List<NativeResponse> mAds = new ArrayList<NativeResponse>();
    private final Set<NativeResponse> mImpressed = new HashSet<NativeResponse>();
    private TataNativeAdRenderer mRenderer;
    private TataNative.TataNativeEventListener mEventListener;
    private TataNative mNative;

    public TataAdAdapter(Activity activity, Adapter originalAdapter,
                         TataNativeAdPositioning.TataClientPositioning positioning) {
        mActivity = activity;
        mOriginalAdapter = originalAdapter;
        // TreeSet sorts the positions and drops duplicates, so [5, 2, 5] becomes [2, 5]; shownAds
        // and getOriginalPosition rely on this ascending order.
        mPositions = new ArrayList<Integer>(new TreeSet<Integer>(positioning.fixedPositions));
        mOriginalAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void registerAdRenderer(TataNativeAdRenderer renderer) {
        mRenderer = renderer;
    }

    public void setNativeEventListener(TataNative.TataNativeEventListener listener) {
        mEventListener = listener;
    }

    /** Replaces the ads shown with the slot's ads. */
    public void loadAds(String adUnitId) {
        if (mNative != null) {
            mNative.destroy();
        }
        mAds.clear();
        notifyDataSetChanged();
        mNative = new TataNative(mActivity, adUnitId, new AdLoadListener());
        // With no positions no request is sent, so mAds stays empty and the list shows only the
        // wrapped rows.
        if (!mPositions.isEmpty()) {
            mNative.makeRequest(null);
        }
    }

    /** The position in the wrapped adapter; for an ad row, that of the row after it. */
    public int getOriginalPosition(int position) {
        // Counts the shown ads whose positions come before this one. Example with ads at 2 and 5:
        // position 6 has two ads before it, giving original 4; ad position 2 has none before it,
        // giving 2, the row that follows the ad.
        int adsBefore = 0;
        for (int i = 0; i < shownAds() && mPositions.get(i) < position; i++) {
            adsBefore++;
        }
        return position - adsBefore;
    }

    private int shownAds() {
        // Without a renderer no ad row can be drawn, so no ad is counted and the list is the
        // wrapped adapter alone.
        if (mRenderer == null) {
            return 0;
        }
        int count = mOriginalAdapter.getCount();
        int shown = 0;
        // Ad n fits only if its position is at most the wrapped count plus the ads already placed,
        // so an ad may sit just after the last original row. Example with 3 original rows and ads
        // at 2 and 5: ad 0 fits because 2 ≤ 3, and ad 1 would need 5 ≤ 4, so one ad is shown.
        while (shown < mAds.size() && mPositions.get(shown) <= count + shown) {
            shown++;
        }
        return shown;
    }

    private int adIndex(int position) {
        for (int i = 0; i < shownAds(); i++) {
            if (mPositions.get(i) == position) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mOriginalAdapter.getCount() + shownAds();
    }

    @Override
    public Object getItem(int position) {
        int ad = adIndex(position);
        return ad >= 0 ? mAds.get(ad) : mOriginalAdapter.getItem(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        int ad = adIndex(position);
        // Ad n gets the id -1-n (-1, -2, …), which sets ad ids apart from the wrapped adapter's
        // ids when those are not negative.
        return ad >= 0 ? -1 - ad : mOriginalAdapter.getItemId(getOriginalPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // All ads share one extra view type, numbered just after the wrapped adapter's types; this
        // matches the +1 in getViewTypeCount.
        return adIndex(position) >= 0 ? mOriginalAdapter.getViewTypeCount()
                : mOriginalAdapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return mOriginalAdapter.getViewTypeCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = adIndex(position);
        if (index < 0) {
            return mOriginalAdapter.getView(getOriginalPosition(position), convertView, parent);
        }
        NativeResponse ad = mAds.get(index);
        // ListView recycles views by view type, so a convertView here is an earlier ad view and
        // can be rendered again.
        View view = convertView != null ? convertView : mRenderer.createAdView(mActivity, parent);
        mRenderer.renderAdView(view, ad);
        view.setOnClickListener(new AdClickListener(ad));
        // Set.add returns false for an ad already drawn, so the impression goes out only the first
        // time each ad appears.
        if (mImpressed.add(ad)) {
            ad.recordImpression(view);
            if (mEventListener != null) {
                mEventListener.onNativeImpression(view, ad);
            }
        }
        return view;
    }

    private class AdLoadListener implements TataNative.TataNativeNetworkListener {
        @Override
        public void onNativeLoad(NativeResponse nativeResponse) {
            mAds.add(nativeResponse);
            notifyDataSetChanged();
            // Starts the next request only while some position still lacks an ad; the loader's
            // sequence number picks the slot's next ad.
            if (mAds.size() < mPositions.size()) {
                mNative.makeRequest(null);
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            // no more ads for this slot
        }
    }

    private class AdClickListener implements View.OnClickListener {
        private final NativeResponse ad;

        AdClickListener(NativeResponse ad) {
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            ad.handleClick(v, mActivity);
            if (mEventListener != null) {
                mEventListener.onNativeClick(v, ad);
            }
        }
    }
}
