/*
 * Fetches reading and recognition content from remote handlers and keeps local copies and learning
 * statistics in preferences. Each list or lookup method sends a request through the inherited
 * handle call with a converter that parses the JSON. On success the converter may also save the
 * result to a preference key or hand it to a background cache, and a parse failure yields an empty
 * list or null. The singleton loads the word-statistics and sign-in lists from preferences once,
 * and both lists are static, so every caller reads and appends to the same history in memory.
 */
package com.tormevex.diandu;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.calmetra.echild.cache.DianDuDao;
import com.calmetra.echild.data.KnowThings;
import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.EncryptUtil;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.TataActicle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly every public method is either a network call, whose result reaches the listener through
 * the converter it passes, or a preference load or save under a fixed or composed key.
 */
public class XiaoxueDataMan extends SuperDataMan {
    /**
     * Created lazily by getDataMan, and the constructor is private, so this is the only instance.
     */
    private static XiaoxueDataMan dataMan;

    private XiaoxueDataMan() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two instances or load
     * the static statistics lists twice.
     */
    public static synchronized XiaoxueDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new XiaoxueDataMan();
            // Both loads run only when the instance is first created; after that the static lists
            // change only through saveWordStat and signIn.
            dataMan.loadWordStats();
            dataMan.loadSignStat();
        }
        return dataMan;
    }

    /**
     * Fetches the current article list; on a successful parse the same list is also written to the
     * preference that loadToday reads.
     */
    public void listToday(final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?h=XiaoxueQueryTodayHandler";
        handle(url, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> params = new ArrayList<TataActicle>();
                try {
                    // The whole response is read into an untyped map, and ReflectionUtil turns it
                    // into TataActicle objects.
                    Map<String, Object> datasMap = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    params = ReflectionUtil.fillMapByReflect(TataActicle.class, datasMap);

                    // Reached only when parsing succeeds, so a failed response leaves the
                    // previously saved list in place, and the listener gets the empty list created
                    // above.
                    saveToday(params);
                } catch (Exception e) {
                }
                return params;
            }
        });
    }


    /**
     * Stores the list as Gson JSON under the key that loadKnowThingsList reads.
     */
    final void saveKnowThings(List<KnowThings> list) {
        String json = ETMan.getMananger().getGson().toJson(list);
        savePref("xiaoxue_know_things_list", json);
    }

    /**
     * An unset preference reads as the empty string, which gives an empty list rather than null.
     */
    public List<KnowThings> loadKnowThingsList() {
        String json = getPref("xiaoxue_know_things_list", "");
        List<KnowThings> params = new ArrayList<KnowThings>();
        if (TextUtils.isEmpty(json)) {
            params = new ArrayList<KnowThings>();
        } else {
            // The TypeToken carries the element type into Gson, so the result is a typed
            // KnowThings list and not a list of maps.
            params = ETMan.getMananger().getGson().fromJson(json, new TypeToken<List<KnowThings>>() {
            }.getType());
        }
        return params;
    }

    public void saveJiaocaiCategory(String category) {
        savePref("xiaoxue_jiaocai_category", category);
    }

    /**
     * Falls back to a fixed default category string until saveJiaocaiCategory has stored another
     * value.
     */
    public String getJiaocaiCategory() {
        return getPref("xiaoxue_jiaocai_category", "人教版一起点");
    }

    /**
     * Reads true until setFirstUse stores false; nothing shown here sets it back to true.
     */
    public boolean isFirstUse() {
        return getPref("isFirstUse", true);
    }

    public void setFirstUse() {
        savePref("isFirstUse", false);
    }

    /**
     * Reads true until setNewUser stores false under the separate "isNewUser" key.
     */
    public boolean isNewtUser() {
        return getPref("isNewUser", true);
    }

    public void setNewUser() {
        savePref("isNewUser", false);
    }

    public void saveToday(List<TataActicle> list) {
        String json = ETMan.getMananger().getGson().toJson(list);
        savePref("xiaoxue_today", json);
    }

    /**
     * Returns the list written by saveToday, or an empty list when nothing is saved.
     */
    public List<TataActicle> loadToday() {
        List<TataActicle> params = new ArrayList<TataActicle>();
        String json = getPref("xiaoxue_today", "");
        if (TextUtils.isEmpty(json)) {
            params = new ArrayList<TataActicle>();
        } else {
            // The saved JSON is a bare array, so it is wrapped under a "datas" key before it goes
            // to the same reflection helper that receives the parsed server responses.
            List<Object> datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            params = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        }
        return params;
    }


    /**
     * Fetches the default recognition courses and, on a background thread, adds each one to the
     * DianDuDao favorites.
     */
    public void loadPreCourse(final HttpModuleHandleListener listener) {
        String url = "http://kids.example/api/api.s?h=DefaultRecognitionCoursesHandler&product=est";
        handle(url, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<KnowThings> params;
                try {
                    Map<String, Object> datasMap = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    // Declared final so that the anonymous background task below can capture it.
                    final List<KnowThings> datas = ReflectionUtil.fillMapByReflect(KnowThings.class, datasMap);
                    // The listener receives a separate copy, so changes to the returned list do
                    // not touch the list the background loop is walking.
                    params = new ArrayList<KnowThings>();
                    params.addAll(datas);
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            for (KnowThings things : datas) {
                                DianDuDao.getInstance().addFavorite(things);
                            }
                        }

                    });
                } catch (Exception e) {
                    // Any exception, including one thrown while parsing, yields an empty list for
                    // the listener.
                    params = new ArrayList<KnowThings>();
                }
                return params;
            }
        });
    }


    /**
     * Fetches the category index; a parse failure returns an empty list, and nothing is cached.
     */
    public void listCategoryIndex(final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?&h=QueryXiaoxueCategoryIndexHandler";
        handle(url, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                List<XiaoxueCategoryItem> params = new ArrayList<XiaoxueCategoryItem>();
                try {
                    Map<String, Object> datasMap = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    params = ReflectionUtil.fillMapByReflect(XiaoxueCategoryItem.class, datasMap);
                } catch (Exception e) {
                }
                return params;
            }
        });
    }

    /**
     * Fetches the index list and, once parsing has succeeded, stores the raw response JSON on a
     * background thread.
     */
    public void listDianDuIndex(final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?&h=QueryXiaoxueDianDuIndexHandler";
        handle(url, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {

            @Override
            public Object convert(final String json) {
                List<DianDu> params;
                try {
                    Map<String, Object> datasMap = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    params = ReflectionUtil.fillMapByReflect(DianDu.class, datasMap);
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            // The unparsed JSON string is saved, not the converted DianDu objects.
                            savePref("xuexiao_index_diandu", json);
                        }
                    });
                } catch (Exception e) {
                    params = new ArrayList<DianDu>();
                }
                return params;
            }
        });
    }


    /**
     * Fetches the recognition course list; a successful parse replaces the list saved for
     * loadKnowThingsList, and a failure leaves it unchanged.
     */
    public void listKnowThings(final HttpModuleHandleListener listener) {
        String url = "http://kids.example/api/api.s?h=RecognitionCoursesHandler";
        handle(url, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<KnowThings> params = new ArrayList<KnowThings>();
                try {
                    Map<String, Object> datasMap = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    params = ReflectionUtil.fillMapByReflect(KnowThings.class, datasMap);
                    saveKnowThings(params);
                } catch (Exception e) {
                }
                return params;
            }
        });
    }

    /**
     * Fetches one recognition course by id, returns its first entry, and caches that entry in
     * DianduBookDataMan, where loadCacheKnowThingsById can read it back.
     */
    public void listKnowThingsById(String id, final HttpModuleHandleListener listener) {
        String url = "http://kids.example/api/api.s?h=DetailRecognitionCourseHandler";
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        try {
            // If encoding throws, for example on a null id, the exception is swallowed and the
            // request goes out without the id parameter.
            nvps.add(new BasicNameValuePair("id", URLEncoder.encode(id, "utf-8")));
        } catch (Exception e) {
        }
        handle(url, nvps, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String datasStr = jsonObject.getString("datas");
                    JSONArray jsonArray = new JSONArray(datasStr);
                    // Only the first element of the "datas" array is used; an empty array makes
                    // getJSONObject(0) throw, and the converter returns null.
                    String firstAticleStr = jsonArray.getJSONObject(0).toString();
                    final KnowThings things = ETMan.getMananger().getGson().fromJson(firstAticleStr, KnowThings.class);
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            // The cache write runs on a background thread, so a lookup made right
                            // after this call may not see it yet.
                            DianduBookDataMan.getDataMan().putCacheKnowThings(things);
                        }
                    });
                    return things;
                } catch (Exception e) {
                }
                // The listener receives null on any parse failure, unlike the list methods, which
                // return an empty list.
                return null;
            }
        });
    }


    /**
     * Looks up one DianDu by code and caches it for loadCacheDianduById.
     */
    public void listDianDuById(String id, final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?h=QueryXiaoxueDianduByIdHandler";
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        try {
            nvps.add(new BasicNameValuePair("code", URLEncoder.encode(id, "utf-8")));
        } catch (Exception e) {
        }
        handle(url, nvps, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String datasStr = jsonObject.getString("data");
                    // The "data" field is Base64-decoded first and the bytes are then passed to
                    // EncryptUtil.decrypt; only the result of that is parsed as JSON.
                    datasStr = EncryptUtil.decrypt(EncryptUtil.decodeBase64(datasStr));
                    Map<String, Object> map = ETMan.getMananger().getGson().fromJson(datasStr, HashMap.class);
                    // fillObjectByReflect builds a single object from the map, where
                    // fillMapByReflect builds a list.
                    final DianDu diandu = ReflectionUtil.fillObjectByReflect(DianDu.class, map);
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            DianduBookDataMan.getDataMan().putCacheBook(diandu);
                        }
                    });
                    return diandu;
                } catch (Exception e) {
                }
                return null;
            }

        });
    }

    /**
     * Reads only the cache filled by listDianDuById; no request is made.
     */
    public DianDu loadCacheDianduById(String id) {
        return DianduBookDataMan.getDataMan().getCacheBook(id);
    }

    /**
     * Reads only the cache filled by listKnowThingsById; no request is made.
     */
    public KnowThings loadCacheKnowThingsById(String id) {
        return DianduBookDataMan.getDataMan().getCacheKnowThings(id);
    }

    /**
     * Fetches the pages for one code and saves them under that category's page key, which
     * loadCacheDianduPageByCategory reads.
     */
    public void listDianDuPagesByCategory(final String category, final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?h=QueryXiaoxuePagesByDianduHandler";
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        try {
            // String.valueOf turns a null category into the text "null", so the encoder never
            // receives null.
            nvps.add(new BasicNameValuePair("code", URLEncoder.encode(String.valueOf(category), "utf-8")));
        } catch (Exception e) {
        }
        handle(url, nvps, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<DianDuPage> params = new ArrayList<DianDuPage>();
                try {
                    Map<String, Object> datasMap = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    params = ReflectionUtil.fillMapByReflect(DianDuPage.class, datasMap);
                    // Saved under the category passed in; for category "A1" the key is
                    // "xiaoxue_diandupage_A1".
                    saveCacheDianduPageByCategory(category, params);
                } catch (Exception e) {
                }
                return params;
            }
        });
    }

    /**
     * Fetches the articles for one category and, after a successful parse, saves them for
     * loadCacheByCategory.
     */
    public void listActicleByCategory(final String category, final HttpModuleHandleListener listener) {
        String url = "http://reading.example/api/api.s?h=QueryXiaoxueActicleByCategoryHandler";
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        try {
            nvps.add(new BasicNameValuePair("code", URLEncoder.encode(String.valueOf(category), "utf-8")));
        } catch (Exception e) {
        }
        handle(url, nvps, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> params = new ArrayList<TataActicle>();
                try {
                    Map<String, Object> datasMap = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    params = ReflectionUtil.fillMapByReflect(TataActicle.class, datasMap);
                    saveCacheByCategory(category, params);
                } catch (Exception e) {
                }
                return params;
            }
        });
    }

    /**
     * The category is appended directly to the key, so each category has its own cached line list;
     * an unknown category gives an empty list.
     */
    public List<DianDuLine> loadCacheDianduLineByCategory(String category) {
        List<DianDuLine> params = new ArrayList<DianDuLine>();
        String json = getPref("xiaoxue_dianduline_" + category, "");
        if (TextUtils.isEmpty(json)) {
            params = new ArrayList<DianDuLine>();
        } else {
            List<Object> datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            params = ReflectionUtil.fillMapByReflect(DianDuLine.class, map);
        }
        return params;
    }

    /**
     * Writes the list that loadCacheDianduLineByCategory reads back; no request in this class
     * calls it.
     */
    public void saveCacheDianduLineByCategory(String category, List<DianDuLine> list) {
        String json = ETMan.getMananger().getGson().toJson(list);
        savePref("xiaoxue_dianduline_" + category, json);
    }

    /**
     * Same wrap-under-"datas" decoding as loadToday, applied to the per-category page key.
     */
    public List<DianDuPage> loadCacheDianduPageByCategory(String category) {
        List<DianDuPage> params = new ArrayList<DianDuPage>();
        String json = getPref("xiaoxue_diandupage_" + category, "");
        if (TextUtils.isEmpty(json)) {
            params = new ArrayList<DianDuPage>();
        } else {
            List<Object> datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            params = ReflectionUtil.fillMapByReflect(DianDuPage.class, map);
        }
        return params;
    }

    public void saveCacheDianduPageByCategory(String category, List<DianDuPage> list) {
        String json = ETMan.getMananger().getGson().toJson(list);
        savePref("xiaoxue_diandupage_" + category, json);
    }

    /**
     * Returns the articles saved by listActicleByCategory for this category, or an empty list.
     */
    public List<TataActicle> loadCacheByCategory(String category) {
        List<TataActicle> params = new ArrayList<TataActicle>();
        String json = getPref("xiaoxue_article_category_" + category, "");
        if (TextUtils.isEmpty(json)) {
            params = new ArrayList<TataActicle>();
        } else {
            List<Object> datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            params = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        }
        return params;
    }

    public void saveCacheByCategory(String category, List<TataActicle> list) {
        String json = ETMan.getMananger().getGson().toJson(list);
        savePref("xiaoxue_article_category_" + category, json);
    }

    /**
     * Empties only the word list for this state; the overall count from getRememberedCount and the
     * word statistics stay as they are.
     */
    public void clearRememberedWords(String state) {
        savePref("etata_words_remembered_" + state, "");
    }

    /**
     * Increments one counter shared by all states; the word argument does not affect the stored
     * value.
     */
    public void addRememberCount(String word) {
        int count = getRememberedCount() + 1;
        savePref("etata_rememberwords_count", count);
    }

    public int getRememberedCount() {
        return getPref("etata_rememberwords_count", 0);
    }

    /**
     * Adds a word to a state's list only if it is not there yet, and in that case bumps the
     * overall count and records a word statistic.
     */
    public void addRememberedWords(String state, String word) {
        List<String> list = getRememberedWords(state);
        // Lowercasing first makes the duplicate check case-insensitive: after "Apple" is stored as
        // "apple", a later "APPLE" is skipped.
        word = word.toLowerCase();
        if (!list.contains(word)) {
            addRememberCount(word);
            list.add(word);
            String json = ETMan.getMananger().getGson().toJson(list);
            savePref("etata_words_remembered_" + state, json);
            saveWordStat(word);
        }
    }

    /**
     * Counts distinct lowercased words for one state, whereas getRememberedCount counts additions
     * across all states.
     */
    public int getRememberedWordsCount(String state) {
        return getRememberedWords(state).size();
    }

    public List<String> getRememberedWords(String state) {
        List<String> params = new ArrayList<String>();
        String json = getPref("etata_words_remembered_" + state, "");
        if (TextUtils.isEmpty(json)) {
            params = new ArrayList<String>();
        } else {
            // The stored JSON is an array of strings, so Gson's raw List.class parse yields string
            // elements.
            List<String> datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            params = datas;
        }
        return params;
    }

    /**
     * Defaults to "cet4"; saveLevelNoSense stores "all" under the same key.
     */
    public String getCetLevel() {
        return getPref("cet_level", "cet4");
    }

    public void saveLevelNoSense() {
        savePref("cet_level", "all");
    }

    public void saveCetLevel(String level) {
        savePref("cet_level", level);
    }

    public void setCet4Level() {
        saveCetLevel("cet4");
    }

    public void setCet6Level() {
        saveCetLevel("cet6");
    }

    /**
     * True only when the flag preference for this state holds exactly "1"; the default "0" and any
     * other value read as false.
     */
    public boolean isCachedMenuWords(String state) {
        String flag = getPref("etata_menuwords_" + state + "_flag", "0");
        return "1".equals(flag);
    }


    /**
     * Holds one millisecond timestamp, as a string, for each day signed in, oldest first, because
     * signIn only appends.
     */
    private static List<String> signInStats = new ArrayList<String>();

    /**
     * Replaces the static list with the saved array; bad JSON is swallowed and leaves the list as
     * it was.
     */
    private void loadSignStat() {
        String json = getPref("signin_stats", "[]");
        try {
            List<Object> datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            List<String> wordstats = ETMan.getMananger().getGson().fromJson(json, List.class);
            signInStats.clear();
            signInStats.addAll(wordstats);
        } catch (Exception e) {
        }
    }

    /**
     * Compares dates, not timestamps, so a sign-in at any time today counts.
     */
    public boolean isTodaySignIn() {
        if (signInStats.size() < 1)
            return false;
        String today = TimeUtil.getDate(System.currentTimeMillis());
        // Only the last entry is checked, which is enough because signIn appends in time order.
        String last = TimeUtil.getDate(Long.parseLong(signInStats.get(signInStats.size() - 1)));
        return today.equalsIgnoreCase(last);
    }

    /**
     * Counts every day signed in, not a run of consecutive days.
     */
    public int getSignInDay() {
        return signInStats.size();
    }

    /**
     * Appends at most one timestamp per calendar date and saves only when something was added, so
     * repeated calls on the same day are no-ops.
     */
    public void signIn() {
        String today = TimeUtil.getDate(System.currentTimeMillis());
        // An empty list has no last entry to compare, so the first sign-in is appended without a
        // date check.
        if (signInStats.size() < 1) {
            signInStats.add(String.valueOf(System.currentTimeMillis()));
            saveData();
            return;
        }
        String last = TimeUtil.getDate(Long.parseLong(signInStats.get(signInStats.size() - 1)));
        if (!today.equalsIgnoreCase(last)) {
            signInStats.add(String.valueOf(System.currentTimeMillis()));
            saveData();
        }
    }

    /**
     * Writes the whole static list to the preference that loadSignStat reads.
     */
    private void saveData() {
        String json = ETMan.getMananger().getGson().toJson(signInStats);
        savePref("signin_stats", json);
    }

    /**
     * Word review history in append order; a word can appear once for each date it was recorded.
     */
    private static List<WordStat> wordStats = new ArrayList<WordStat>();

    /**
     * Keeps at most one entry per word per date: the newest entry for the word is found, and it is
     * either updated or followed by a new one.
     */
    public void saveWordStat(String word) {
        String today = TimeUtil.getDate(System.currentTimeMillis());
        boolean need = true;
        // Scanning from the end finds the newest entry for the word, so only its date decides what
        // happens.
        for (int count = wordStats.size() - 1; count >= 0; count--) {
            WordStat ws = wordStats.get(count);
            if (word.equalsIgnoreCase(ws.getWord())) {
                need = false;
                // Example: "cat" last recorded yesterday gets a new entry today, and a second
                // "cat" today only moves the time of today's entry.
                if (today.equalsIgnoreCase(TimeUtil.getDate(ws.getTime()))) {
                    // The time is set before the JSON is built, so the stored list and memory
                    // agree.
                    ws.setTime(System.currentTimeMillis());
                    String json = ETMan.getMananger().getGson().toJson(wordStats);
                    savePref("wordbook_wordstats", json);
                    break;
                } else {
                    wordStats.add(new WordStat(word, System.currentTimeMillis()));
                    String json = ETMan.getMananger().getGson().toJson(wordStats);
                    savePref("wordbook_wordstats", json);
                    break;
                }
            }
        }
        // No entry for the word exists at all, so the first one is added.
        if (need) {
            wordStats.add(new WordStat(word, System.currentTimeMillis()));
            String json = ETMan.getMananger().getGson().toJson(wordStats);
            savePref("wordbook_wordstats", json);
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing XiaoxueDataMan.
     */
    class WordStat {
        public WordStat() {
        }

        public WordStat(String word, long time) {
            this.word = word;
            this.time = time;
        }

        @Expose
        private String word;
        @Expose
        private long time;


        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Restores wordStats from the saved JSON array through the same "datas" wrapping used by the
     * cache loaders; any failure leaves the list unchanged.
     */
    private void loadWordStats() {
        String json = getPref("wordbook_wordstats", "[]");
        try {
            List<Object> datas = ETMan.getMananger().getGson().fromJson(json, List.class);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", datas);
            // Reflection builds WordStat objects from Gson's untyped maps, since the raw List
            // parse gives maps and not WordStat instances.
            List<WordStat> wordstats = ReflectionUtil.fillMapByReflect(WordStat.class, map);
            wordStats.clear();
            wordStats.addAll(wordstats);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a map with keys "0" to "6" giving the number of word entries on each of the last
     * seven days, where "6" is today and "0" is six days ago.
     */
    public Map<String, Object> listRecentWordStats() {
        Map<String, Object> stats = new HashMap<String, Object>();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        Set<String> days = new HashSet<String>();
        // Walks from the newest entry, counting entries per date, and stops at the first entry
        // from an eighth distinct date.
        for (int count = wordStats.size() - 1; count >= 0; count--) {
            WordStat ws = wordStats.get(count);
            String time = TimeUtil.getDate(ws.getTime());
            if (!days.contains(time)) {
                // This depends on wordStats being in time order, which holds because entries are
                // only appended with the current time.
                if (days.size() < 7)
                    days.add(time);
                else
                    break;
            }
            Integer v = counts.get(time);
            if (v == null)
                v = 1;
            else
                v++;
            counts.put(time, v);
        }
        // Example: two entries today and one yesterday give {"6":2, "5":1}, with every other key
        // 0.
        long now = System.currentTimeMillis();
        for (int count = 0; count < 7; count++) {
            // 24 * 3600000 ms is one day, so count 0 is today and count 6 is six days back; the
            // long suffix keeps the product from overflowing int.
            String today = TimeUtil.getDate(now - 24 * 3600000l * count);
            Integer v = counts.get(today);
            if (v == null)
                v = 0;
            // Dates in the counts map that fall outside these seven days are left out.
            stats.put(String.valueOf((6 - count)), v);
        }
        return stats;
    }

    /**
     * Sends a translation result to the server and ignores the reply; nothing is sent when there
     * is no network connection.
     */
    public void updateTranslate(String word, String contentType, String url, String trans) {
        // Checked before any parameters are built, so an offline call does no other work.
        if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance()))
            return;
        String apiUrl = "http://reading.example/api/api.s?h=UpdateTranslateHandler";
        List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        try {
            nvps.add(new BasicNameValuePair("result", URLEncoder.encode(contentType, "utf-8")));
            nvps.add(new BasicNameValuePair("content", URLEncoder.encode(word, "utf-8")));
            nvps.add(new BasicNameValuePair("speakUrl", URLEncoder.encode(url, "utf-8")));
            nvps.add(new BasicNameValuePair("translate", URLEncoder.encode(trans, "utf-8")));
        } catch (Exception e) {
        }
        // Both listener callbacks are empty, so the caller learns nothing about success or
        // failure.
        handle(apiUrl, nvps, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object data, String errorInfo) {
            }

            @Override
            public void onComplete(Object finishedObj, Object returnObj) {
            }
        }, new IHttpJsonConvert() {

            // The response body is not read; the converter always returns "ok".
            @Override
            public Object convert(String json) {
                return "ok";
            }

        });
    }
}
