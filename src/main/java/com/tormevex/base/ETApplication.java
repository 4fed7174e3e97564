/*
 * Base application that stores itself in a static field when constructed, so code without a
 * Context can reach it, and supplies shared typefaces.
 */
package com.tormevex.base;

import android.app.Application;
import android.graphics.Typeface;

public class ETApplication extends Application {

    private static ETApplication instance;
    private static Typeface robotTypeFace;

    public ETApplication() {
        // Set in the constructor, before onCreate runs, so getInstance returns it from then on.
        instance = this;
    }

    public static ETApplication getInstance() {
        return instance;
    }

    public static Typeface getTypeFace() {
        return Typeface.DEFAULT;
    }

    /** Light sans-serif face for list text. */
    public static Typeface getRobotTypeFace() {
        if (robotTypeFace == null) {
            // Created on the first call and reused after that.
            robotTypeFace = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return robotTypeFace;
    }
}
