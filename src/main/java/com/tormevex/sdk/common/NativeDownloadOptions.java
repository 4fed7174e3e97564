package com.tormevex.sdk.common;

import android.content.Context;

import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.DefaultTipListener;
import com.tormevex.sdk.other.DefaultTitleListener;
import com.tormevex.sdk.other.DownloadOptions;

/**
 * 原生广告的全局下载选项
 */
@Deprecated
public class NativeDownloadOptions implements DownloadOptions {


    /**
     * The interface Property listener.
     */
    public interface PropertyListener {

        /**
         * Get text by NativeResponse and Context.
         *
         * @param nativeAd the NativeResponse
         * @param context  the Context
         * @return the download string
         */
        String getText(NativeResponse nativeAd, Context context);
    }
    /**
     * Every instance starts with these same shared listener objects.
     */
    final static PropertyListener TIP_PROPERTY_LISTENER = new DefaultTipListener();
    final static PropertyListener TITLE_PROPERTY_LISTENER = new DefaultTitleListener();

    /**
     * The setters for these two listeners are private, so code outside this class always sees the
     * shared defaults.
     */
    private PropertyListener tipListener = TIP_PROPERTY_LISTENER;
    private PropertyListener titleListener = TITLE_PROPERTY_LISTENER;

    /**
     * 是否需要弹出询问弹窗，相当于开关 默认true
     */
    private volatile boolean isConfirmDialogEnabled = true;

    /**
     * 弹窗标题 默认值:应用下载
     */
    private volatile String title = "应用下载";

    /**
     * Toast显示 默认值:开始下载...
     */
    private volatile String startTips = "开始下载...";

    /**
     * 下载失败提示语 默认值:下载失败
     */
    private volatile String failTips = "下载失败";


    /**
     * 非wifi情况下不进行下载的提示语
     */
    private volatile String failNotWiFiTips = "网络环境为非WiFi，已停止下载";
    /**
     * apk下载后存放路径 默认值:/sdcard/update/
     */
    private volatile String apkDownloadPath = "/sdcard/update/";

    /**
     * 网络未连接提示 默认:无法连接网络，请稍后再试
     */
    private volatile String networkOutTip = "无法连接网络，请稍后再试";

    /**
     * 已有任务正在下载 默认:已有任务正在下载，请稍后再试
     */
    private volatile String taskDownloading = "已有任务正在下载，请稍后再试";

    /**
     * 确定弹窗按钮自定义文案
     */
    private volatile String okText = "确定";
    /**
     * 取消弹窗按钮自定义文案
     */
    private volatile String cancelText = "取消";

    /**
     * 弹窗图标自定义
     */
    private volatile int iconResId = 0;


    /**
     * Is using confirm dialog boolean.
     *
     * @return the boolean
     */
    @Override
    public boolean isConfirmDialogEnabled() {
        // All options are volatile, so a value set on one thread is seen by other threads reading
        // the same instance.
        return isConfirmDialogEnabled;
    }

    /**
     * Sets confirm dialog enabled.
     * 是否需要弹出询问弹窗，相当于开关 默认true
     *
     * @param isConfirmDialogEnabled the is confirm dialog enabled
     */
    public void setConfirmDialogEnabled(boolean isConfirmDialogEnabled) {
        this.isConfirmDialogEnabled = isConfirmDialogEnabled;
    }

    /**
     * Gets title.
     *
     * @return the String
     */
    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Sets title.
     * Title 默认值:应用下载
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get start tips.
     * 开始下载tips
     *
     * @return the start tips
     */
    @Override
    public String getStartTips() {
        return startTips;
    }

    /**
     * Sets start tips.
     * 设置开始下载tips
     *
     * @param startTips the start tips
     */
    public void setStartTips(String startTips) {
        this.startTips = startTips;
    }

    /**
     * Gets apk download path.
     * 获取下載apk存放路径
     *
     * @return the String apk download path
     */
    @Override
    public String getApkDownloadPath() {
        return apkDownloadPath;
    }

    @Override
    public String getApkTempPath(String adId) {
        // The path is plain concatenation with no separator added. The default "/sdcard/update/"
        // with id "42" gives "/sdcard/update/42.temp".
        return getApkDownloadPath() + adId + ".temp";
    }

    @Override
    public String getApkFilePath(String adId) {
        // This differs from the temp path only in its suffix. The same example gives
        // "/sdcard/update/42.apk".
        return getApkDownloadPath() + adId + ".apk";
    }

    /**
     * Sets apk download path.
     * 设置apk下载后存放路径
     *
     * @param apkDownloadPath the apk download path
     */
    public void setApkDownloadPath(String apkDownloadPath) {
        // The value is used verbatim as a prefix, so it must end with "/". Setting
        // "/sdcard/update" with id "42" yields "/sdcard/update42.apk".
        this.apkDownloadPath = apkDownloadPath;
    }

    /**
     * Get network out tip.
     * 获取 无法连接网络tips
     *
     * @return the String
     */
    @Override
    public String getNetworkOutTip() {
        return networkOutTip;
    }

    /**
     * Sets network out tip.
     * 无法连接网络tips
     *
     * @param networkOutTip the network out tip
     */
    public void setNetworkOutTip(String networkOutTip) {
        this.networkOutTip = networkOutTip;
    }

    /**
     * Get task downloading string.
     * 已有任务正在下载，请稍后再试
     *
     * @return the String String
     */
    public String getTaskDownloading() {
        return taskDownloading;
    }

    /**
     * Sets task downloading.
     * 已有任务正在下载，请稍后再试
     *
     * @param taskDownloading the task downloading
     */
    public void setTaskDownloading(String taskDownloading) {
        this.taskDownloading = taskDownloading;
    }


    /**
     * Get ok text string.
     * 自定义确定文案展示
     *
     * @return the String String
     */
    @Override
    public String getOkText() {
        return okText;
    }

    /**
     * Sets ok text.
     * 自定义确定文案展示
     *
     * @param okText the ok text
     */
    public void setOkText(String okText) {
        this.okText = okText;
    }

    /**
     * Get cancel text string.
     * 自定义取消文案展示
     *
     * @return the String String
     */
    @Override
    public String getCancelText() {
        return cancelText;
    }

    /**
     * Sets cancel text.
     * 自定义取消文案展示
     *
     * @param cancelText the cancel text
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * This returns the shared TIP_PROPERTY_LISTENER unless code inside this class has replaced it.
     */
    public PropertyListener getTipListener() {
        return tipListener;
    }

    private void setTipListener(PropertyListener tipListener) {
        this.tipListener = tipListener;
    }

    public PropertyListener getTitleListener() {
        return titleListener;
    }

    private void setTitleListener(PropertyListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * Get fail tips string.
     * 下载失败提示语
     *
     * @return the String String
     */
    @Override
    public String getFailTips() {
        return failTips;
    }

    /**
     * Sets fail tips.
     * 下载失败提示语
     *
     * @param failTips the fail tips
     */
    public void setFailTips(String failTips) {
        this.failTips = failTips;
    }

    /**
     * Get fail not WiFi tips string.
     * 非wifi情况下停止下载的提示语
     *
     * @return the String String
     */
    @Override
    public String getFailNotWiFiTips() {
        return failNotWiFiTips;
    }

    /**
     * Sets fail not WiFi tips.
     * 非wifi情况下停止下载的提示语
     *
     * @param failNotWiFiTips the fail not WiFi tips
     */
    public void setFailNotWiFiTips(String failNotWiFiTips) {
        this.failNotWiFiTips = failNotWiFiTips;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    /**
     * The default 0 is never an Android resource id.
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
