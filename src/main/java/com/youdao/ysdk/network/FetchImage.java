/*
 * Declares image fetching by URL in two forms, one that returns a string and one that reports
 * through a Callback, with a tag passed back to identify the request.
 */
package com.youdao.ysdk.network;

public interface FetchImage {

    public String fetchImage(String imageUrl, Object tag);

    public void fetchImage(String imageUrl, Object tag, Callback callback);

    interface Callback {

        public void onSuccess(String fileUrl, Object tag);

        public void onError(Exception e, Object tag);

        /**
         * A Callback that does nothing, for callers that ignore the outcome.
         */
        public static class EmptyCallback implements Callback {

            @Override
            public void onSuccess(String fileUrl, Object tag) {
            }

            @Override
            public void onError(Exception e, Object tag) {
            }
        }
    }
}
