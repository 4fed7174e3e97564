package com.tormevex.base.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/** Identity of this installation. */
public class ClientMetadata {

    private static ClientMetadata instance;

    /**
     * The context is not kept; there is one shared instance per process.
     */
    public static synchronized ClientMetadata getInstance(Context context) {
        if (instance == null) {
            instance = new ClientMetadata();
        }
        return instance;
    }

    /** The app does not read the phone's IMEI, so there is none. */
    public String getImei() {
        return null;
    }

    /** A random id made on first use and kept in the app's preferences. */
    public String getAuid() {
        String auid = SuperDataMan.getPref("client_auid", "");
        if (TextUtils.isEmpty(auid)) {
            // A UUID without dashes is 32 hex characters. It is saved once, and later calls return
            // the same id until the app's data is cleared.
            auid = UUID.randomUUID().toString().replace("-", "");
            SuperDataMan.savePref("client_auid", auid);
        }
        return auid;
    }
}
