/*
 * Builds a full-screen dialog from the imageviewer_detail layout and binds the options' image URL
 * into its image view through ImageManager.
 */
package com.tormevex.tools.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calmetra.echild.R;
import com.tormevex.base.util.ImageManager;

/**
 * A full-screen image; a tap closes it.
 */
public abstract class ImageViewer {
    private final Context context;
    private ViewerOptions options;

    protected ImageViewer(Context context) {
        this.context = context;
    }

    public void setOptions(ViewerOptions options) {
        this.options = options;
    }

    /**
     * setOptions must be called first, because show reads options.imageUrl and null options throw
     * a NullPointerException.
     */
    public void show() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.imageviewer_detail);
        ImageView image = (ImageView) dialog.findViewById(R.id.image);
        ImageManager.bindImage(image, options.imageUrl);
        // The listener closes the same dialog it was created with, captured here as a final local.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
