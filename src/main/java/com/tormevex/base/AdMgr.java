/*
 * Keeps the ad slot configuration that a server returns for this product and version code, cached
 * as JSON in preferences under "tata_ad_configs". loadAdConfigsFromServer fetches the slot list
 * and saves it only when the result passes its check. Each position getter then re-reads and
 * re-parses the whole cached JSON, finds the slot whose name matches its position key plus product
 * and version, and returns that slot's positions from toPos. No parsed copy is kept in memory, so
 * a save is seen by the next getter call. One shared instance comes from getAdMgr.
 */
package com.tormevex.base;

import android.text.TextUtils;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ReflectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * getPref, savePref and handle are called unqualified here and come through SuperDataMan.
 */
public class AdMgr extends SuperDataMan {
    /**
     * These keys are bare position names; getRealSlotId adds the product and version suffix before
     * any slot is matched against them.
     */
    public static final String DUOTING_INDEX_POSITION_KEY = "duotingindex";//多听首页广告
    public static final String RADIO_LIST_POSITION_KEY = "radiolist";//单个电台页 广告
    public static final String RADIO_INDEX_POSITION_KEY = "radioindex";//电台首页 广告
    public static final String TATA_INDEX_POSITION_KEY = "tataindex";//达达首页 广告
    public static final String YINGWEN_INDEX_POSITION_KEY = "yingwenindex";//英文首页 广告
    public static final String SHUANGYU_INDEX_POSITION_KEY = "shuangyuindex";//双语首页 广告


    public static final String LISTEN_FILE_POSITION_KEY = "listenfile";//多听播放详情页 广告
    public static final String LISTENCATEGORY_FILE_POSITION_KEY = "listencategory";//多听目录页 广告
    public static final String SPLASH_POSITION_KEY = "splash";
    public static final String SOURCE_POSITION_KEY = "source";
    public static final String TATA_DISCOVERY_POSITION_KEY = "discovery";
    public static final String HONGBAO_POSITION_KEY = "hongbao";
    public static final String SHELF_POSITION_KEY = "shelf";//书架
    public static final String SHELF2_POSITION_KEY = "shelf2";//书架
    public static final String STATKEY_POSITION_KEY = "statkey";
    public static final String CATEGORY_POSITION_KEY = "category";
    public static final String SEARCH_POSITION_KEY = "search";
    public static final String BANNER_POSITION_KEY = "banner";
    public static final String BANNER_BIG_POSITION_KEY = "bigbanner";

    public static final String TATA_FAMILY_POSITION_KEY = "tatafamily";

    private static AdMgr adMgr;

    /**
     * The instance is created lazily, and the method is synchronized so two threads calling it
     * first at the same time still share one instance.
     */
    public static synchronized AdMgr getAdMgr() {
        if (adMgr == null) {
            adMgr = new AdMgr();
        }
        return adMgr;
    }

    /**
     * Like every position getter below, this returns a new empty list when no cached slot matches,
     * so callers can iterate the result without a null check.
     */
    public List<Integer> getSourceKey() {
        Slot slot = loadCacheSlot(SOURCE_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }


    public List<Integer> getHongbao() {
        Slot slot = loadCacheSlot(HONGBAO_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getStatKey() {
        Slot slot = loadCacheSlot(STATKEY_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getShelf2() {
        Slot slot = loadCacheSlot(SHELF2_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getCategory() {
        Slot slot = loadCacheSlot(CATEGORY_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getSearch() {
        Slot slot = loadCacheSlot(SEARCH_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getShelf() {
        Slot slot = loadCacheSlot(SHELF_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getBanner() {
        Slot slot = loadCacheSlot(BANNER_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getBannerBig() {
        Slot slot = loadCacheSlot(BANNER_BIG_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getDiscovery() {
        Slot slot = loadCacheSlot(TATA_DISCOVERY_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getSplash() {
        Slot slot = loadCacheSlot(SPLASH_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getTataFamily() {
        Slot slot = loadCacheSlot(TATA_FAMILY_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getListenFile() {
        Slot slot = loadCacheSlot(LISTEN_FILE_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getListenCategory() {
        Slot slot = loadCacheSlot(LISTENCATEGORY_FILE_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    /**
     * Same lookup pattern as the getters above, for the single-radio-page key.
     */
    public List<Integer> getRadioListPos(){

        Slot slot = loadCacheSlot(RADIO_LIST_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getDuotingIndexPos(){

        Slot slot = loadCacheSlot(DUOTING_INDEX_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getRadioIndexPos(){

        Slot slot = loadCacheSlot(RADIO_INDEX_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getTataIndexPos(){

        Slot slot = loadCacheSlot(TATA_INDEX_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getYingWenIndexPos(){

        Slot slot = loadCacheSlot(YINGWEN_INDEX_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }

    public List<Integer> getShuangyuIndexPos(){

        Slot slot = loadCacheSlot(SHUANGYU_INDEX_POSITION_KEY);
        if(slot==null){
            return new ArrayList<Integer>();
        }
        return slot.toPos();
    }


    /**
     * Builds the name stored in the server's slot list, for example "splash" with product "p" and
     * version code 12 gives "splash-p-12", so slots cached for another product or version never
     * match.
     */
    private String getRealSlotId(String slotId){
        return new StringBuilder().append(slotId).append("-").append(UserConfig.product).append("-").append(UserConfig.verCode).toString();
    }


    /**
     * Scans the cached slots in order and returns the first whose name equals the suffixed id,
     * ignoring case; returns null when none matches or the cache is empty. Each call parses the
     * cache again.
     */
    public Slot loadCacheSlot(String slotId){
        List<Slot> slots = loadCacheAdConfigs();
        String realId = getRealSlotId(slotId);
        for(Slot slot: slots){
            if(slot.getName().equalsIgnoreCase(realId)){
                return slot;
            }

        }
        return null;
    }


    /**
     * A missing or empty preference gives an empty list rather than null. Otherwise Gson parses
     * the JSON into a raw List, which is put under the key "datas" in a map and handed with
     * Slot.class to ReflectionUtil.fillMapByReflect, whose result is returned as the slot list.
     */
    private List<Slot> loadCacheAdConfigs() {
        String json = getPref("tata_ad_configs", "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<Slot>();
        }

        List<Object> ls = ETMan.getMananger().getGson().fromJson(json, List.class);
        Map<String, Object> pm = new HashMap<String, Object>();
        pm.put("datas", ls);

        return ReflectionUtil.fillMapByReflect(Slot.class, pm);
    }


    public void saveAdConfigs(List<Slot> configs) {
        // Replaces the whole cached list in one write; loadCacheAdConfigs reads back exactly this
        // JSON.
        savePref("tata_ad_configs", ETMan.getMananger().getGson().toJson(configs));
    }

    /**
     * When there is no network nothing is sent and neither listener is invoked. The ver and pr
     * query values are the same product and version that getRealSlotId appends to slot names.
     */
    public void loadAdConfigsFromServer(HttpModuleHandleListener listener) {
        if (AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            String url = "http://ads.example/api/api.s?h=QuerySlotConfigHandler&ver="
                    + UserConfig.verCode + "&pr=" + UserConfig.product;
            handle(url, new Object(), listener, new SimpleHttpModuleHandleListener() {
                @Override
                public void handleResult(BaseResult baseResult) {
                    // A null result or one failing check() leaves the previously cached
                    // configuration untouched; on success the result is treated as an AdResult and
                    // its list overwrites the cache.
                    if (baseResult != null && baseResult.check()) {
                        saveAdConfigs(((AdResult) baseResult).getDatas());
                    }
                }
            });
        }

    }
}
