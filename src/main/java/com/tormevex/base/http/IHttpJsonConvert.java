package com.tormevex.base.http;

/** Turns a response body into the result handed to HttpModuleHandleListener.onComplete; runs off the main thread. */
public interface IHttpJsonConvert {

    /**
     * A runtime exception thrown here reaches the listener's onFail.
     */
    Object convert(String json);
}
