/*
 * Copies a follow-read recording into the app's private files under "follow", naming the copy by
 * its follow id.
 */
package com.tormevex.base.util;

import com.tormevex.base.ETApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** Copies a recording to the app's "follow" folder as followId plus its extension; the new path, or null on failure. */
    public static String copyFollowTo(String srcPath, String followId) {
        File src = new File(srcPath);
        String name = src.getName();
        // Keeps only the last extension: a.b.mp3 with id 7 becomes 7.mp3, and a name with no dot
        // gives just 7.
        int dot = name.lastIndexOf('.');
        File dir = new File(ETApplication.getInstance().getFilesDir(), "follow");
        // The result is not checked; if the folder cannot be made, opening the output fails and
        // null is returned.
        dir.mkdirs();
        File dest = new File(dir, followId + (dot >= 0 ? name.substring(dot) : ""));
        // An existing file of the same name is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
