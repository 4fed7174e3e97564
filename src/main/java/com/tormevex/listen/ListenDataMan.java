/*
 * Keeps the listening data for the screens. Three requests go through SuperDataMan.handle, each
 * with a converter that parses the JSON answer. The album request also writes the album and its
 * article list to preferences, and loadListenMenu and loadCacheByMenu read them back later. The
 * downloaded-article list and the last article are kept in preferences as Gson JSON strings too.
 * Those strings are read whole and rewritten whole on each change. One shared instance is reached
 * through getListenDataMan.
 */
package com.tormevex.listen;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenCategoryItem;
import com.tormevex.ebase.data.ListenMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listening data: the category index, an album's articles (cached per album), the article list of
 * downloads and the last article listened to.
 */
public class ListenDataMan extends SuperDataMan {

    private static ListenDataMan dataMan;

    private ListenDataMan() {
    }

    /**
     * Lazy singleton; synchronized so two threads calling it first still get one instance.
     */
    public static synchronized ListenDataMan getListenDataMan() {
        if (dataMan == null) {
            dataMan = new ListenDataMan();
        }
        return dataMan;
    }

    public void listXiaoXueCategoryIndex(final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?h=QueryListenCategoryIndexHandler";
        handle(url, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return datas(json, new TypeToken<List<ListenCategoryItem>>() {
                });
            }
        });
    }

    /** The answer carries the album ("menu") and its articles ("datas"); both are cached. */
    public void listActicleByMenu(final Long menuId, final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?h=QueryListenActicleByMenuHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("menuId", menuId);
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<ListenActicle> las = datas(json, new TypeToken<List<ListenActicle>>() {
                });
                // getAsJsonObject gives null when "menu" is absent, and the album cached by an
                // earlier request is then kept as it was.
                JsonObject menu = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("menu");
                if (menu != null) {
                    // The key is the id's text, so menuId 42 is stored under listen_menu_42, the
                    // key loadListenMenu(42L) reads.
                    savePref("listen_menu_" + menuId, menu.toString());
                }
                // Written for every answer, an empty list included, so loadCacheByMenu returns
                // what the latest answer held; it must be given the same id text, e.g. "42" for
                // listen_menu_acticles_42.
                savePref("listen_menu_acticles_" + menuId, ETMan.getMananger().getGson().toJson(las));
                return las;
            }
        });
    }

    /** Result: the ListenActicle with that id. */
    public void loadActicleById(Long id, final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?h=QueryListenActicleByIdHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
                JsonObject data = obj.getAsJsonObject("data");
                // An answer without a data object fails with its msg as the message; a missing msg
                // becomes the text "null" through String.valueOf.
                if (data == null) {
                    throw new IllegalStateException(String.valueOf(obj.get("msg")));
                }
                return ETMan.getMananger().getGson().fromJson(data, ListenActicle.class);
            }
        });
    }

    /** The list under "datas"; an answer without one (an error) fails the request. */
    private static <T> List<T> datas(String json, TypeToken<List<T>> type) {
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        if (!obj.has("datas")) {
            throw new IllegalStateException(String.valueOf(obj.get("msg")));
        }
        // The element type comes from the TypeToken, so Gson builds ListenActicle or
        // ListenCategoryItem objects rather than untyped maps.
        return ETMan.getMananger().getGson().fromJson(obj.get("datas"), type.getType());
    }

    public List<ListenActicle> loadCacheByMenu(String menuId) {
        return loadList("listen_menu_acticles_" + menuId);
    }

    public ListenMenu loadListenMenu(Long menuId) {
        // The empty default means the album was never cached, and the method then returns null.
        String json = getPref("listen_menu_" + menuId, "");
        return TextUtils.isEmpty(json) ? null : ETMan.getMananger().getGson().fromJson(json, ListenMenu.class);
    }

    /**
     * The model finds the article by id in las; an article not in the list gives null for both
     * prev and next.
     */
    public ListenPlayModel getCurrentPlayModel(ListenActicle la, List<ListenActicle> las) {
        return new ListenPlayModel(la, las);
    }

    public void saveLastListenActicle(ListenActicle la) {
        savePref("listen_last_acticle", ETMan.getMananger().getGson().toJson(la));
    }

    /**
     * Reads and parses the whole saved list on each call and matches by id, so a copy of an
     * article with the same id counts as downloaded.
     */
    public boolean containDownloadListen(ListenActicle la) {
        for (ListenActicle d : listDownloadListen()) {
            if (d.getId().equals(la.getId())) {
                return true;
            }
        }
        return false;
    }

    public void saveDownloadListen(ListenActicle la) {
        // An article is stored once per id; a repeated download leaves the list unchanged, and new
        // ones are appended in download order.
        if (containDownloadListen(la)) {
            return;
        }
        List<ListenActicle> las = listDownloadListen();
        las.add(la);
        savePref("listen_downloads", ETMan.getMananger().getGson().toJson(las));
    }

    public List<ListenActicle> listDownloadListen() {
        return loadList("listen_downloads");
    }

    public int getDownloadListenSize() {
        return listDownloadListen().size();
    }

    /**
     * Favourites are counted from ListenMenuDataMan's own preference keys, not from anything
     * stored here.
     */
    public int getFavorSize() {
        return ListenMenuDataMan.getDataMan().listFavorMenus().size();
    }

    /**
     * Returns a new mutable list on each call; a key never written, or one holding JSON null,
     * gives an empty list instead of null.
     */
    private List<ListenActicle> loadList(String key) {
        String json = getPref(key, "");
        List<ListenActicle> las = null;
        if (!TextUtils.isEmpty(json)) {
            las = ETMan.getMananger().getGson().fromJson(json, new TypeToken<List<ListenActicle>>() {
            }.getType());
        }
        return las == null ? new ArrayList<ListenActicle>() : las;
    }
}
