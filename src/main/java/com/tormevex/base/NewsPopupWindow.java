package com.tormevex.base;

import android.view.View;
import android.widget.PopupWindow;

/** Popup used by the share and quick-comment panels. */
public class NewsPopupWindow extends PopupWindow {

    /**
     * Width and height take pixel sizes or the LayoutParams constants; focusable lets the popup
     * take key input.
     */
    public NewsPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
