/*
 * Holds one line's tap box in page-picture pixels. AnchorImageView scales these boxes to view
 * pixels for drawing, and divides tap points back before it calls contains.
 */
package com.tormevex.diandu.view;

import com.tormevex.diandu.DianDuLine;

import java.util.List;

/**
 * A tappable box on a page picture, in picture pixels, for one line; sequence is the line's
 * 1-based place on the page.
 */
public class Anchor {

    private final DianDuLine line;
    public final int id;
    public final int left;
    public final int right;
    public final int top;
    public final int bottom;
    public int sequence;
    public final List<String> text;

    public Anchor(DianDuLine line, int id, int left, int right, int top, int bottom, int sequence, List<String> text) {
        this.line = line;
        this.id = id;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.sequence = sequence;
        this.text = text;
    }

    public DianDuLine getLine() {
        return line;
    }

    /**
     * The box is half-open: with left 10 and right 20, x 10 is inside and x 20 is not, so two
     * boxes sharing an edge never both match a point on it.
     */
    public boolean contains(float x, float y) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Anchor && ((Anchor) o).id == id && ((Anchor) o).sequence == sequence;
    }

    @Override
    public int hashCode() {
        return id * 31 + sequence;
    }
}
