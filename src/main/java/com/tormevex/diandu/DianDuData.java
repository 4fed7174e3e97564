/*
 * Gson wrapper holding one exposed DianDu payload.
 */
package com.tormevex.diandu;

import com.google.gson.annotations.Expose;

public class DianDuData {
    @Expose
    private DianDu data;

    public void setData(DianDu data) {
        this.data = data;
    }

    public DianDu getData() {
        return data;
    }
}
