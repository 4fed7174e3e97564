// Stand-in for iFlytek's FlowerCollector analytics: records nothing and sends nothing.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
    public static void onEvent(Context context, String eventId) {
    }
}
