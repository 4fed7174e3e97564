package com.tormevex.appupdate;

/** What to download: the file's URL and the name it is saved and shown under. */
public class AppDData {
    /**
     * name titles the progress dialog and, with .apk added, names the saved file.
     */
    private final String url;
    private final String name;

    public AppDData(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
