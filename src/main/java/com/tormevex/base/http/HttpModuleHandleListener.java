package com.tormevex.base.http;

/** Result of a SuperDataMan request, called on the main thread. */
public interface HttpModuleHandleListener {

    /**
     * request is the params object given to handle, so callers can tell requests apart.
     */
    void onFail(Object request, String msg);

    void onComplete(Object request, Object result);
}
