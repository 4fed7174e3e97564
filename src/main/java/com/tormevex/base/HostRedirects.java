package com.tormevex.base;

import java.util.List;

/** Answer of the host redirect config: code 200 and the hosts to use. */
public class HostRedirects {

    private int code;
    private List<HostRedirect> datas;

    /**
     * Callers compare this with 200 themselves; datas is null when the answer has no list.
     */
    public int getCode() {
        return code;
    }

    public List<HostRedirect> getDatas() {
        return datas;
    }
}
