/*
 * Gson bean for one entry of the host redirect list.
 */
package com.tormevex.base;

public class HostRedirect {

    private String host;

    public String getHost() {
        return host;
    }
}
