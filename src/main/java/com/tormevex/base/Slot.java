package com.tormevex.base;

import java.util.ArrayList;
import java.util.List;

/** One ad slot: its name "key-product-verCode" and its list positions, e.g. "3,10". */
public class Slot {

    private String name;
    private String pos;

    public String getName() {
        return name;
    }

    /**
     * Keeps the order of pos. A null pos gives an empty list and bad entries are dropped, e.g. "3,
     * x,10" gives [3, 10].
     */
    public List<Integer> toPos() {
        List<Integer> ret = new ArrayList<Integer>();
        if (pos == null) {
            return ret;
        }
        for (String p : pos.split(",")) {
            try {
                ret.add(Integer.parseInt(p.trim()));
            } catch (NumberFormatException e) {
                // skip a blank or bad entry
            }
        }
        return ret;
    }
}
