/*
 * Paints a band in the top-left corner from a four-point path and draws the text rotated along it;
 * the band width and text position both follow the view's size.
 */
package com.tormevex.diandu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A corner label: a slanted band across the top-left corner with a short text on it.
 */
public class SlantedTextView extends View {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(0xFFF37022);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // For a 90x90 view the band is 30, giving corners (0,60), (60,0), (90,0) and (0,90): a
        // strip between two lines parallel to the diagonal from top-right to bottom-left.
        float band = Math.min(w, h) / 3f;
        Path path = new Path();
        path.moveTo(0, h - band);
        path.lineTo(w - band, 0);
        path.lineTo(w, 0);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, bandPaint);
        canvas.save();
        canvas.rotate(-45, w / 2f, h / 2f);
        // In the rotated frame the text is raised by 0.35 of the band width, and subtracting half
        // of descent plus ascent centres the glyphs vertically on that point.
        canvas.drawText(text, w / 2f, h / 2f - band * 0.35f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        canvas.restore();
    }
}
