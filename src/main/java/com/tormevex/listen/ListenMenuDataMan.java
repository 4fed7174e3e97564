/*
 * Keeps favourite albums in preferences: an ordered list of id strings under one key, and each
 * album's JSON under a key built from its id. addFavor and removeFavor change only the id list,
 * and saveMenu stores the album itself. An id whose album was never saved is skipped by
 * listFavorMenus.
 */
package com.tormevex.listen;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenMenu;

import java.util.ArrayList;
import java.util.List;

/** Favourite albums: their ids in order of adding, and each album saved under its id. */
public class ListenMenuDataMan extends SuperDataMan {

    private static ListenMenuDataMan dataMan;

    private ListenMenuDataMan() {
    }

    public static synchronized ListenMenuDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new ListenMenuDataMan();
        }
        return dataMan;
    }

    /**
     * Parses the whole id list from preferences on each call.
     */
    public boolean isFavor(String id) {
        return favorIds().contains(id);
    }

    public void addFavor(String id) {
        List<String> ids = favorIds();
        // A repeated add of the same id changes nothing and writes nothing.
        if (!ids.contains(id)) {
            ids.add(id);
            saveFavorIds(ids);
        }
    }

    public void removeFavor(String id) {
        List<String> ids = favorIds();
        // Removes the first equal id; the list is written back even when the id was not there. The
        // album's own entry stays in preferences.
        ids.remove(id);
        saveFavorIds(ids);
    }

    public void saveMenu(String id, ListenMenu menu) {
        savePref("listen_favor_menu_" + id, ETMan.getMananger().getGson().toJson(menu));
    }

    /** The favourite albums, newest first. */
    public List<ListenMenu> listFavorMenus() {
        List<ListenMenu> menus = new ArrayList<ListenMenu>();
        for (String id : favorIds()) {
            String json = getPref("listen_favor_menu_" + id, "");
            if (!TextUtils.isEmpty(json)) {
                // Inserting at 0 reverses the stored order: ids [a, b, c] give albums c, b, a.
                menus.add(0, ETMan.getMananger().getGson().fromJson(json, ListenMenu.class));
            }
        }
        return menus;
    }

    private List<String> favorIds() {
        String json = getPref("listen_favor_ids", "");
        List<String> ids = null;
        if (!TextUtils.isEmpty(json)) {
            ids = ETMan.getMananger().getGson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        // An unset key or JSON null gives an empty, mutable list, so callers can add and save it.
        return ids == null ? new ArrayList<String>() : ids;
    }

    private void saveFavorIds(List<String> ids) {
        savePref("listen_favor_ids", ETMan.getMananger().getGson().toJson(ids));
    }
}
