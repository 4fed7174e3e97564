package com.tormevex.sdk.nativeads;

/**
 * How an ad row is drawn: its layout and the ids of its title and text views.
 */
public class ViewBinder {

    final int layoutId;
    final int titleId;
    final int textId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        textId = builder.textId;
    }

    public static class Builder {
        private final int layoutId;
        /**
         * Ids left unset stay 0, which the renderer takes to mean there is no such view.
         */
        private int titleId;
        private int textId;

        /**
         * The layout is the one value every binder must be given.
         */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder textId(int textId) {
            this.textId = textId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
