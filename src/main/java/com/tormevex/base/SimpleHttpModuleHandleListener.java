package com.tormevex.base;

import com.tormevex.base.http.IHttpJsonConvert;

/** Converter of the ad config answer: parses it as an AdResult and hands it to handleResult. */
public abstract class SimpleHttpModuleHandleListener implements IHttpJsonConvert {

    public abstract void handleResult(BaseResult baseResult);

    @Override
    public Object convert(String json) {
        // Parsed as AdResult so the subclass may cast it. handleResult runs on this thread, which
        // is off the main thread when SuperDataMan calls it.
        BaseResult result = ETMan.getMananger().getGson().fromJson(json, AdResult.class);
        handleResult(result);
        return result;
    }
}
