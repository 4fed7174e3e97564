/*
 * Caches books and know-things sets as Gson JSON in preferences through SuperDataMan's savePref
 * and getPref, keyed by a prefix plus the object's id. A later put with the same id overwrites the
 * earlier entry. getDataMan creates the single instance lazily under the class lock.
 */
package com.tormevex.diandu;

import android.text.TextUtils;

import com.calmetra.echild.data.KnowThings;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

/**
 * Keeps the last loaded detail of each book and know-things set in the preferences.
 */
public class DianduBookDataMan extends SuperDataMan {

    private static DianduBookDataMan dataMan;

    private DianduBookDataMan() {
    }

    public static synchronized DianduBookDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new DianduBookDataMan();
        }
        return dataMan;
    }

    public void putCacheBook(DianDu book) {
        if (book != null) {
            // The int id is concatenated into the key, so getCacheBook("12") finds the book saved
            // with id 12.
            savePref("diandu_book_" + book.getId(), ETMan.getMananger().getGson().toJson(book));
        }
    }

    public DianDu getCacheBook(String id) {
        String json = getPref("diandu_book_" + id, "");
        // An empty stored string means nothing was saved, so null is returned instead of a parsed
        // book.
        return TextUtils.isEmpty(json) ? null : ETMan.getMananger().getGson().fromJson(json, DianDu.class);
    }

    public void putCacheKnowThings(KnowThings things) {
        // Null is ignored, so nothing is saved and no key is touched.
        if (things != null) {
            savePref("diandu_knowthings_" + things.getId(), ETMan.getMananger().getGson().toJson(things));
        }
    }

    public KnowThings getCacheKnowThings(String id) {
        String json = getPref("diandu_knowthings_" + id, "");
        return TextUtils.isEmpty(json) ? null : ETMan.getMananger().getGson().fromJson(json, KnowThings.class);
    }
}
