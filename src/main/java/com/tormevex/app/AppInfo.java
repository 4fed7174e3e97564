package com.tormevex.app;

/** A recommended app: type 1 is downloaded from url, type 0 opens url as a web page. */
public class AppInfo {
    /**
     * These are filled by Gson from the server list, and there are no setters.
     */
    private String name;
    private String description;
    private String iconUrl;
    private String packageName;
    private String url;
    /**
     * 1 means download from url, and 0 means open url as a web page.
     */
    private int type;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
