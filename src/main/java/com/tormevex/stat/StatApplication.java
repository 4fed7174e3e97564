package com.tormevex.stat;

import com.tormevex.base.http.SuperDataMan;

import java.util.UUID;

/** The stat key the app sends with its logs, and this install's client id. */
public class StatApplication {
    public static String mAppKey;

    private static String clientId;

    public static synchronized String getClientId() {
        if (clientId == null) {
            clientId = SuperDataMan.getPref("stat_client_id", "");
            if (clientId.length() == 0) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                SuperDataMan.savePref("stat_client_id", clientId);
            }
        }
        return clientId;
    }
}
