package com.tormevex.tools.imageviewer;

/**
 * What an image viewer shows.
 */
public class ViewerOptions {
    final String imageUrl;

    public ViewerOptions(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
