package com.tormevex.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.other.DownloadOptions;
import com.tormevex.sdk.other.DownloadPromptHelper;

/**
 * 单个原生广告的下载选项
 */
public class NativeIndividualDownloadOptions implements DownloadOptions {


    /**
     * 弹窗内容
     */
    private String message = null;
    /**
     * 弹窗内容中的应用标识
     */
    private String appTitle = null;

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
     * This leaves message and appTitle null until init or the setters fill them.
     */
    public NativeIndividualDownloadOptions() {}

    /**
     * Unlike init, this always overwrites both fields from the response, and it needs a non-null
     * response.
     */
    private NativeIndividualDownloadOptions(NativeResponse nativeResponse, Context context) {
    	message = DownloadPromptHelper.buildDownloadPrompt(nativeResponse.getDownloadTitle(),context);
    	this.appTitle = nativeResponse.getDownloadTitle();
	}

	/**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the appTitle
     */
    public String getAppTitle() {
        return appTitle;
    }

    /**
     * @param appTitle
     *            the appTitle to set
     */
    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    /**
     * Options are volatile, so a write on one thread is visible to readers on another.
     */
    @Override
    public boolean isConfirmDialogEnabled() {
        return isConfirmDialogEnabled;
    }

    /**
     * 是否需要弹出询问弹窗，相当于开关 默认true
     * @param isConfirmDialogEnabled the is confirm dialog enabled
     */
    
    public void setConfirmDialogEnabled(boolean isConfirmDialogEnabled) {
        this.isConfirmDialogEnabled = isConfirmDialogEnabled;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Title 默认值:应用下载
     * 
     * @param title
     *            the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 开始下载tips
     * 
     * @return the start tips
     */
    @Override
    public String getStartTips() {
        return startTips;
    }

    /**
     * 设置开始下载tips
     * 
     * @param startTips
     *            the start tips
     */
    public void setStartTips(String startTips) {
        this.startTips = startTips;
    }

    /**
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
        // Concatenation adds no separator, so the path must end with "/". "/sdcard/update/" with
        // id "7" gives "/sdcard/update/7.temp".
        return getApkDownloadPath() + adId + ".temp";
    }

    @Override
    public String getApkFilePath(String adId) {
        // This is the same prefix as the temp file with only the suffix changed, for example
        // "/sdcard/update/7.apk".
        return getApkDownloadPath() + adId + ".apk";
    }

    /**
     * 设置apk下载后存放路径
     * 
     * @param apkDownloadPath
     *            the apk download path
     */
    public void setApkDownloadPath(String apkDownloadPath) {
        // The value is used verbatim as the file prefix for both the temp and the apk path.
        this.apkDownloadPath = apkDownloadPath;
    }

    /**
     * 获取 无法连接网络tips
     * 
     * @return the String
     */
    @Override
    public String getNetworkOutTip() {
        return networkOutTip;
    }

    /**
     * 无法连接网络tips
     * 
     * @param networkOutTip
     *            the network out tip
     */
    public void setNetworkOutTip(String networkOutTip) {
        this.networkOutTip = networkOutTip;
    }

    /**
     * 已有任务正在下载，请稍后再试
     * 
     * @return the String String
     */
    public String getTaskDownloading() {
        return taskDownloading;
    }

    /**
     * 已有任务正在下载，请稍后再试
     * 
     * @param taskDownloading
     *            the task downloading
     */
    public void setTaskDownloading(String taskDownloading) {
        this.taskDownloading = taskDownloading;
    }

    /**
     * 自定义确定文案展示
     * 
     * @return the String String
     */
    @Override
    public String getOkText() {
        return okText;
    }

    /**
     * 自定义确定文案展示
     * 
     * @param okText
     *            the ok text
     */
    public void setOkText(String okText) {
        this.okText = okText;
    }

    /**
     * 自定义取消文案展示
     * 
     * @return the String String
     */
    @Override
    public String getCancelText() {
        return cancelText;
    }

    /**
     * 自定义取消文案展示
     * 
     * @param cancelText
     *            the cancel text
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    @Override
    public String getFailTips() {
        return failTips;
    }

    /**
     * 下载失败提示语
     * 
     * @param failTips
     *            the fail tips
     */
    public void setFailTips(String failTips) {
        this.failTips = failTips;
    }

    @Override
    public String getFailNotWiFiTips() {
        return failNotWiFiTips;
    }

    /**
     * 非wifi情况下停止下载的提示语
     * 
     * @param failNotWiFiTips
     *            the fail not WiFi tips
     */
    public void setFailNotWiFiTips(String failNotWiFiTips) {
        this.failNotWiFiTips = failNotWiFiTips;
    }

	@Override
	public int getIconResId() {
		return iconResId;
	}
    
	/**
	 * A value of 0, the default, is never an Android resource id.
	 */
	public void setIconResId(int resId) {
		this.iconResId = resId;
	}

	/**
	 * 未设置弹窗内容或应用标识时，从广告数据中补全
	 */
	public void init(NativeResponse nativeResponse, Context context) {
		// Null and empty both count as unset, so a message already set through setMessage is kept.
		// The response is read only when a field is empty, so once both are set, a second call
		// changes nothing.
		if(TextUtils.isEmpty(message)){
			message = DownloadPromptHelper.buildDownloadPrompt(nativeResponse.getDownloadTitle(),context);
		}
		// appTitle is filled independently of message, so a custom message can sit next to the
		// title taken from the response.
		if(TextUtils.isEmpty(appTitle)){
			appTitle = nativeResponse.getDownloadTitle();
		}
	}
	
}
