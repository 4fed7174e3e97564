/*
 * Holds the ad slot keys as mutable static strings, one per placement, read and possibly
 * reassigned by other code at run time since none is final.
 */
package com.tormevex.ebase.basic;

public class ESlotConfig {

    //启动广告
    public static String SPLASH_SLOT_KEY = "test123";
    /**
     * Slot key for the search ad placement.
     */
    public static String SEARCH_SLOT_KEY = "YOUR_SLOT_KEY";
    //书架广告
    public static String SHELF_SLOT_KEY = "YOUR_SLOT_KEY";
    //同上
    public static String SHELF2_SLOT_KEY = "YOUR_SLOT_KEY";
    //分类广告
    public static String CATEGORY_SLOT_KEY = "YOUR_SLOT_KEY";
    //banner 广告
    public static String BANNER_SLOT_KEY = "banner123";
    //文本链广告
    public static String TEXT_SLOT_KEY = "banner123";
}
