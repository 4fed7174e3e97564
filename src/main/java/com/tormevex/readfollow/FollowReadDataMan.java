/*
 * Singleton that holds follow-read preferences, a shared MediaPlayer for playing clips by URL, and
 * the read API calls that fetch follow-read lists and details. List responses are parsed from JSON
 * into FollowRead objects through ReflectionUtil, and each non-empty content is base64-decoded and
 * then decrypted before being handed back. listFollowReads also keeps a copy of the list in
 * preferences for each id and source pair. It delivers that copy first and lets the network reply
 * only refresh it. Playback events go to the one PlayListener given to setPlayListener.
 */
package com.tormevex.readfollow;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.EncryptUtil;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FollowReadDataMan extends SuperDataMan {

    private FollowReadDataMan() {

    }

    private static FollowReadDataMan readDataMan;

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized FollowReadDataMan getDataMan() {
        if (readDataMan == null) {
            readDataMan = new FollowReadDataMan();
        }
        return readDataMan;
    }

    /**
     * The preference defaults to 1, so auto-sharing counts as on until closeAuotoShareVoice saves
     * 0.
     */
    public boolean isAuotoShareVoice() {
        return getPref("kouyu_auto_share_voice", 1) == 1;
    }

    public void openAuotoShareVoice() {
        savePref("kouyu_auto_share_voice", 1);
    }

    public void closeAuotoShareVoice() {
        savePref("kouyu_auto_share_voice", 0);
    }

    /**
     * One listener serves all playback: setting a new one replaces the old, and null silences
     * callbacks.
     */
    PlayListener playListener;

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Static and created once, so every caller and every started URL reuse the same player.
     */
    private static MediaPlayer mMediaPlayer;

    public synchronized MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        return mMediaPlayer;
    }

    /**
     * Acts only while the player is playing; a paused or idle player is left as it is.
     */
    public void stop() {
        MediaPlayer mp = getMediaPlayer();
        if (mp.isPlaying()) {
            mp.stop();
        }
    }

    /**
     * The player is reset before the new data source is set, since setDataSource is accepted only
     * in the idle state. prepare is synchronous, so this call blocks until the clip is ready and
     * then starts it. Any exception ends the call silently.
     */
    public synchronized void startMediaPlayer(String url) {

        MediaPlayer mp = getMediaPlayer();

        try {
            // Completion reports the clip's full duration, not the played position.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (playListener != null)
                        playListener.complete(mp.getDuration());
                }
            });

            mp.reset();
            mp.setDataSource(url);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (playListener != null)
                        playListener.start(mediaPlayer.getDuration());
                }
            });
            mp.prepare();
            mp.start();
        } catch (Exception e) {

        }
    }

    public void queryFollowReadByWords(String words, HttpModuleHandleListener handleListener) {
        String url = "http://readapi.example/appapi/api.s?h=QueryFollowReadByKeywordHandler";

        List<NameValuePair> list = new ArrayList<>();
        // The keyword is sent as a name/value pair rather than placed in the URL.
        list.add(new BasicNameValuePair("keyword", words));

        handle(url, list, handleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String resp) {
                // Starts as an empty list, so a JSON parse that throws returns this list rather
                // than null.
                List<FollowRead> list = new ArrayList<>();
                try {
                    Map<String, Object> map = ETMan.getMananger().getGson().fromJson(resp, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(FollowRead.class, map);
                    if (list != null) {
                        for (FollowRead f : list) {
                            String ins = f.getContent();
                            if (!TextUtils.isEmpty(ins)) {
                                // Content arrives base64-encoded and encrypted; each item is
                                // decoded, then decrypted, in place.
                                f.setContent(EncryptUtil.decrypt(EncryptUtil.decodeBase64(ins)));
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return list;
            }
        });
    }

    /**
     * Uses the same parsing and decryption as the keyword query. The channel id goes in the URL
     * and the parameter map is empty.
     */
    public void listPeiyinPreviewFollowRead(String channelId, HttpModuleHandleListener handleListener) {
        String url = "http://readapi.example/appapi/api.s?h=QueryPeiyinPreviewHandler&id=" + channelId;

        Map<String, Object> map = new HashMap<>();
        handle(url, map, handleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String resp) {
                List<FollowRead> list = new ArrayList<>();
                try {
                    Map<String, Object> map = ETMan.getMananger().getGson().fromJson(resp, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(FollowRead.class, map);
                    if (list != null) {
                        for (FollowRead f : list) {
                            String ins = f.getContent();
                            if (!TextUtils.isEmpty(ins)) {
                                f.setContent(EncryptUtil.decrypt(EncryptUtil.decodeBase64(ins)));
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return list;
            }
        });
    }

    public void listFollowReads(final String fromId, final String source, HttpModuleHandleListener handleListener) {
        String url = "http://readapi.example/appapi/api.s?h=QueryNewFollowReadHandler&id=" + fromId + "&source=" + source;

        // A cached list is delivered at once. The caller's listener is then swapped for one that
        // ignores the reply, so the network result only refreshes the cache and the caller gets a
        // single callback.
        List<FollowRead> list = loadFollowReads(fromId, source);
        if (list.size() > 0) {
            handleListener.onComplete(url, list);
            handleListener = new HttpModuleHandleListener() {

                @Override
                public void onComplete(Object url, Object resp) {

                }

                @Override
                public void onFail(Object url, String reson) {

                }
            };
        }
        Map<String, Object> map = new HashMap<>();
        handle(url, map, handleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String resp) {
                List<FollowRead> list = new ArrayList<>();
                try {
                    Map<String, Object> map = ETMan.getMananger().getGson().fromJson(resp, HashMap.class);
                    list = ReflectionUtil.fillMapByReflect(FollowRead.class, map);
                    if (list != null) {
                        for (FollowRead f : list) {
                            String ins = f.getContent();
                            if (!TextUtils.isEmpty(ins)) {
                                f.setContent(EncryptUtil.decrypt(EncryptUtil.decodeBase64(ins)));
                            }
                        }
                    }
                    // The save runs inside the try, so the cache is written only when parsing and
                    // decryption succeed. It stores already-decrypted content, which is why
                    // loadFollowReads does no decryption.
                    saveFollowReads(list, fromId, source);
                } catch (Exception e) {
                }
                return list;
            }
        });
    }

    /**
     * Reads one FollowRead from the response's data object; it returns null when parsing fails.
     */
    public void detailFollowRead(final String followReadId, HttpModuleHandleListener handleListener) {
        String url = "http://readapi.example/appapi/api.s?h=QueryDetailFollowReadHandler&id=" + followReadId;
        Map<String, Object> map = new HashMap<>();
        handle(url, map, handleListener, new IHttpJsonConvert() {
            @Override
            public Object convert(String resp) {
                FollowRead followRead = null;
                try {
                    Map<String, Object> map = ETMan.getMananger().getGson().fromJson(resp, HashMap.class);
                    followRead = ReflectionUtil.fillObjectByReflect(FollowRead.class, (Map<String, Object>) map.get("data"));
                } catch (Exception e) {
                }
                return followRead;
            }
        });
    }

    /**
     * Both callbacks receive the player's duration as MediaPlayer reports it, in milliseconds.
     */
    public interface PlayListener {
        public void start(int duration);

        public void complete(int duration);
    }

    public List<FollowRead> loadFollowReads(String fromId, String source) {
        // Stays an empty list when nothing is cached for this id and source.
        List<FollowRead> list = null;
        // The cache key joins the from-id and the source, so each pair keeps its own entry.
        String resp = getPref("followread_article_" + fromId + "_" + source, "");
        if (TextUtils.isEmpty(resp))
            list = new ArrayList<>();
        else {
            // The cache holds a bare JSON array, which is wrapped in a map under "datas" before
            // fillMapByReflect reads it.
            List<Object> datas = ETMan.getMananger().getGson().fromJson(resp, List.class);
            Map<String, Object> map = new HashMap<>();
            map.put("datas", datas);
            list = ReflectionUtil.fillMapByReflect(FollowRead.class, map);
        }
        return list;
    }

    public void saveFollowReads(List<FollowRead> fs, String fromId, String source) {
        String str = ETMan.getMananger().getGson().toJson(fs);
        savePref("followread_article_" + fromId + "_" + source, str);
    }

    /**
     * A value of 0 selects single-line looping and 1 selects article looping; the value is stored
     * as given.
     */
    public void setPlayModelType(int type) {
        savePref("followread_play_model", type);
    }

    /**
     * With no saved value the default 1 makes article looping the mode; a value other than 0 or 1
     * makes both checks false.
     */
    public boolean isSingleLineCircle() {
        return getPref("followread_play_model", 1) == 0 ? true : false;
    }

    public boolean isActicleCircle() {
        return getPref("followread_play_model", 1) == 1 ? true : false;
    }

}
