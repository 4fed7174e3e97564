/*
 * Builds the anchor data for a page image: a hit rectangle for each line, a marker bitmap and
 * sound read from the app assets, and a fixed table of audio segments.
 */
package com.tormevex.diandu.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.tormevex.diandu.DianDuLine;
import com.tormevex.diandu.DianDuPage;

import java.io.InputStream;
import java.util.List;
import java.util.TreeMap;

public class DianDuPageUtils {
    /**
     * 获取当前页锚点，以行id为键
     */
    public static TreeMap<Integer, Anchor> getAnchors(DianDuPage page) {
        // Keyed by line id, so anchors iterate in id order, and a later line with a duplicate id
        // replaces the earlier one.
        TreeMap<Integer, Anchor> anchors = new TreeMap<>();
        List<DianDuLine> lines = page.getLines();
        for (int i = 0; i < lines.size(); i++) {
            DianDuLine line = lines.get(i);
            int left = line.getStartX();
            // Turns size into edges: startX 100 with width 50 gives left 100 and right 150; top
            // and bottom follow the same way.
            int right = left + line.getWidth();
            int top = line.getStartY();
            int bottom = top + line.getHeight();

            // i + 1 is the line's 1-based position in the page list.
            Anchor anchor = new Anchor(line, line.getId(), left, right, top, bottom, i + 1, line.getEnText());
            anchors.put(line.getId(), anchor);
        }

        return anchors;
    }

    /**
     * 获取DianDuPageImageView操作的锚点图片
     */
    public static Bitmap getAnchorImage(Context context) {
        Bitmap bitmap = null;
        // If the asset fails to open, the error is swallowed and null is returned; callers must
        // handle null.
        try (InputStream in = context.getAssets().open("anchor_test.png")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * 获取锚点音频
     */
    public static AssetFileDescriptor getAnchorAudio(Context context) {
        AssetFileDescriptor fd = null;
        try {
            // If opening fails, null is returned here as well.
            fd = context.getAssets().openFd("anchor.mp3");
        } catch (Exception e) {
        }

        return fd;
    }

    /**
     * 获取页的音频标记段落
     */
    public static SparseArray<AudioParagraph> getAudioParagraphs() {
        // Keys 1 to 6 map to hard-coded start and end values that are the same for every page,
        // since no page is passed in.
        SparseArray<AudioParagraph> array = new SparseArray<>();
        AudioParagraph p;

        p = new AudioParagraph(0 * 1000, 2970);
        array.put(1, p);

        p = new AudioParagraph(4680, 7170);
        array.put(2, p);

        p = new AudioParagraph(7960, 9470);
        array.put(3, p);

        p = new AudioParagraph(11720, 13600);
        array.put(4, p);

        p = new AudioParagraph(14380, 15650);
        array.put(5, p);

        p = new AudioParagraph(16480, 19330);
        array.put(6, p);

        return array;
    }
}
