/*
 * Opens an input stream for a source, either by connecting to a URL or by opening a local file.
 * The caller owns the returned stream and must close it.
 */
package com.youdao.ysdk.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class AACStreamPicker {

    /**
     * Connects before returning, so a bad URL or an unreachable host fails here with an
     * IOException; MalformedURLException is one of its subclasses.
     */
    protected static InputStream getInputStreamFromUrl(String url) throws IOException {
        URL urlObj = new URL(url);
        URLConnection urlConnection = urlObj.openConnection();
        urlConnection.connect();
        return urlConnection.getInputStream();
    }
    
    /**
     * Fails with FileNotFoundException when the path is missing, is a directory or cannot be read.
     */
    protected static InputStream getInputStreamFromFile(String filePath)
            throws FileNotFoundException {
        File file = new File(filePath);
        return new FileInputStream(file);
    }
}
