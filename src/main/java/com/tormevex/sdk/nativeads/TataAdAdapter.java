package com.tormevex.sdk.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

/**
 * Stand-in for the in-house ad SDK's list adapter that mixes ads into a list. The ad service is not
 * rebuilt: loadAds serves no ad, so the wrapped list shows as it is and positions map one to one.
 */
public class TataAdAdapter extends BaseAdapter {

    private final Adapter mOriginalAdapter;

    public TataAdAdapter(Activity activity, Adapter originalAdapter,
                         TataNativeAdPositioning.TataClientPositioning positioning) {
        mOriginalAdapter = originalAdapter;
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
    }

    public void setNativeEventListener(TataNative.TataNativeEventListener listener) {
    }

    public void loadAds(String adUnitId) {
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mOriginalAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mOriginalAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mOriginalAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mOriginalAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mOriginalAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mOriginalAdapter.getView(position, convertView, parent);
    }
}
