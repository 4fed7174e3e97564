/*
 * Collects device parameters for config requests. generateParams fills the list and getValuePairs
 * returns that same list object, so generateParams must run first, and a later generateParams call
 * changes lists already handed out.
 */
package com.tormevex.base.http;

import android.content.Context;
import android.os.Build;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Device parameters sent with config requests. */
public class SwUrlGenerator {

    private final Context context;
    private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

    public SwUrlGenerator(Context context) {
        this.context = context;
    }

    public void generateParams() {
        // Clearing first means repeated calls leave one set of pairs, not duplicates.
        pairs.clear();
        pairs.add(new BasicNameValuePair("osType", "ANDROID"));
        pairs.add(new BasicNameValuePair("osVer", String.valueOf(Build.VERSION.SDK_INT)));
        pairs.add(new BasicNameValuePair("model", String.valueOf(Build.MODEL)));
        // The auid is read from preferences, made and saved there on first use.
        pairs.add(new BasicNameValuePair("auid", ClientMetadata.getInstance(context).getAuid()));
    }

    public List<NameValuePair> getValuePairs() {
        return pairs;
    }
}
