package com.tormevex.listen;

import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

/** The place of one article in its album's list: the articles before and after it. */
public class ListenPlayModel {

    private List<ListenActicle> las;
    /**
     * -1 means the article is not in las; prev and next then give null.
     */
    private int index = -1;

    public ListenPlayModel(ListenActicle la, List<ListenActicle> las) {
        this.las = las;
        for (int i = 0; i < las.size(); i++) {
            // Matched by id, e.g. for the first of three articles prev() gives null and next()
            // gives las[1].
            if (las.get(i).getId().equals(la.getId())) {
                index = i;
                break;
            }
        }
    }

    /** Null at the album's first article (or when the article is not in the list). */
    public ListenActicle prev() {
        return index > 0 ? las.get(index - 1) : null;
    }

    /** Null at the album's last article (or when the article is not in the list). */
    public ListenActicle next() {
        return index >= 0 && index + 1 < las.size() ? las.get(index + 1) : null;
    }
}
