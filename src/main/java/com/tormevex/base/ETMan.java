/*
 * Holds one app-wide Gson behind a static singleton, shared for JSON parsing and writing.
 */
package com.tormevex.base;

import com.google.gson.Gson;

public class ETMan {

    private static final ETMan manager = new ETMan();
    private final Gson gson = new Gson();

    public static ETMan getMananger() {
        return manager;
    }

    public Gson getGson() {
        return gson;
    }
}
