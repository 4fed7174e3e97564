/*
 * Inflates the binder's layout, then writes the ad's title and text into the bound TextViews. An
 * id of 0, a view that is missing or a view that is not a TextView is skipped, and that part of
 * the row stays as it was.
 */
package com.tormevex.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Draws an ad row: inflates the bound layout and fills in the ad's title and text.
 */
public class TataNativeAdRenderer {

    protected final ViewBinder mViewBinder;

    public TataNativeAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    public View createAdView(Context context, ViewGroup parent) {
        // With attachToRoot false, the list attaches the row itself, but the row still gets layout
        // params suited to the parent.
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    }

    public void renderAdView(View view, NativeResponse nativeResponse) {
        setText(view, mViewBinder.titleId, nativeResponse.getTitle());
        setText(view, mViewBinder.textId, nativeResponse.getText());
    }

    private static void setText(View view, int id, String text) {
        View child = id == 0 ? null : view.findViewById(id);
        if (child instanceof TextView) {
            ((TextView) child).setText(text);
        }
    }
}
