package com.tormevex.base;

import java.util.List;

/** Answer of the ad slot config query. */
public class AdResult extends BaseResult {

    /**
     * These are the slots of the answer as parsed, and there is no setter.
     */
    private List<Slot> datas;

    public List<Slot> getDatas() {
        return datas;
    }
}
