package com.tormevex.listen;

import com.tormevex.base.ETApplication;

import java.io.File;

/** Where a downloaded audio file lives: one file per URL in the app's "listen" folder. */
public class FileDownload {

    public static String getFile(String url) {
        File dir = new File(ETApplication.getInstance().getFilesDir(), "listen");
        // Called on every lookup; an existing folder is left as it is.
        dir.mkdirs();
        String ext = url.substring(url.lastIndexOf('.') + 1);
        return new File(dir, Integer.toHexString(url.hashCode()) + "." + ext).getPath();
    }

    /** A download is written to a temp file first, so the file exists only once complete. */
    public static boolean isExistFile(String url) {
        return url != null && new File(getFile(url)).exists();
    }
}
