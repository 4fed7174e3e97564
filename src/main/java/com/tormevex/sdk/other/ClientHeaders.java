package com.tormevex.sdk.other;

/** The headers the SDK's requests carry: the user agent. */
public class ClientHeaders {
    final String userAgent;

    private ClientHeaders(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * The user agent is kept exactly as given, null included.
     */
    public static ClientHeaders fromHeader(String userAgent) {
        return new ClientHeaders(userAgent);
    }
}
