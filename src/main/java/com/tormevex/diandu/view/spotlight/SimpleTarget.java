/*
 * Carries one spotlight target's view, circle radius and title from the builder to Spotlight's
 * overlay, which reads the package-private fields directly.
 */
package com.tormevex.diandu.view.spotlight;

import android.app.Activity;
import android.view.View;

/**
 * One spotlight target: the centre of a view, the radius of the lit circle and a title.
 */
public class SimpleTarget {

    final View view;
    final float radius;
    final String title;

    private SimpleTarget(View view, float radius, String title) {
        this.view = view;
        this.radius = radius;
        this.title = title;
    }

    public static class Builder {
        private View view;
        private float radius;
        private String title;

        public Builder(Activity activity) {
        }

        public Builder setPoint(View view) {
            this.view = view;
            return this;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Unset values stay at their defaults: radius 0 and a null view and title. The overlay
         * reads the view's window position, so setPoint is needed before the spotlight starts.
         */
        public SimpleTarget build() {
            return new SimpleTarget(view, radius, title);
        }
    }
}
