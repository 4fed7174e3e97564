/*
 * Applies the application's shared Robot typeface, from ETApplication, to a text view.
 */
package com.tormevex.base.util;

import android.widget.TextView;

import com.tormevex.base.ETApplication;

public class FontUtils {

    public static void populateRobotLight(TextView textView) {
        textView.setTypeface(ETApplication.getRobotTypeFace());
    }
}
