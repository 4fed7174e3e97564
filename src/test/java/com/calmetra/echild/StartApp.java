/*
 * Runs under Robolectric with native graphics. TestSupport.server() is started before the activity
 * is built, so the screen's requests have a server to load from. The screen class named by
 * -Dactivity is loaded by reflection, and the intent targets it by class name in the
 * com.calmetra.echild package.
 */
package com.calmetra.echild;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README), not a test: builds the application from the manifest, starts one screen the way the
 * system does (the launcher Tabhome unless -Dactivity names another, with -Dextras="key=value;key:int=1;key:boolean=true"
 * as intent extras), lets it load from the stand-in server, prints the texts it shows and writes a PNG of it (-Dpng).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Class<?> screen = Class.forName(System.getProperty("activity", Tabhome.class.getName()));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.calmetra.echild", screen.getName());
        String extras = System.getProperty("extras", "");
        // Each ";"-separated pair is split at its first "=". A key ending in :int, :long or
        // :boolean loses that suffix and its value is parsed. For example, "age:int=7" puts int 7
        // under "age", and "name=a=b" puts the string "a=b" under "name". Every non-empty pair
        // needs an "=".
        for (String pair : extras.split(";")) {
            // Empty pieces, which come from an empty property or from ";;", are skipped.
            if (pair.isEmpty()) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":boolean")) {
                intent.putExtra(key.substring(0, key.length() - 8), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
        // Passes -Dwait, or 3000 when it is unset, to TestSupport.pass before the window is
        // measured.
        TestSupport.pass(Long.getLong("wait", 3000));
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 480 by 800, so it has a size before its
        // texts are read and it is drawn into the same-sized bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("== " + screen.getName() + " shows:");
        System.out.print(TestSupport.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        // try-with-resources closes the file even if compress throws. The quality of 100 is
        // ignored, because PNG is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png);
    }
}
