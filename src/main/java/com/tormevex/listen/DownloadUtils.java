/*
 * Gates a download on the network setting: an article whose audio is not yet on disk is refused
 * while DownloadMgr disallows downloading; otherwise ListenMgr.checkCache takes over.
 */
package com.tormevex.listen;

import android.content.Context;

import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

/** The download button of an article row. */
public class DownloadUtils {

    public static void download(ListenActicle la, Context context) {
        // A file already on disk skips the network check, so a downloaded article still plays when
        // downloading is off.
        if (!FileDownload.isExistFile(la.getMp3path()) && !DownloadMgr.downloadAllowed(context)) {
            ToastUtils.show("当前网络不能下载，可在设置中打开2G/3G下载");
            return;
        }
        ListenMgr.checkCache(context, la);
    }
}
