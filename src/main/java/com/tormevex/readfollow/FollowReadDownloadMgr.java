/*
 * Downloads audio files for follow-reads into a fixed folder on external storage and hands the
 * local path to a listener. Each URL maps to a file named by the MD5 of the URL plus its
 * extension; loadAudio passes non-http values straight back, reuses a finished file, and otherwise
 * queues one background DownloadTask. A static map records per URL whether a download is running
 * or stopped, so a URL already downloading is not queued twice and a failed one can be retried.
 * AudioCacheHandler writes into a temporary file without the extension, resuming a partial one,
 * and renames it after a complete transfer.
 */
package com.tormevex.readfollow;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormevex.base.http.EToolLog;
import com.tormevex.base.http.HttpClientUtils;
import com.tormevex.base.util.AsyncTasks;
import com.tormevex.base.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FollowReadDownloadMgr {
    /**
     * 下载状态： 下载中
     */
    public final static int DOWNLOAD_STATUS_START = 0;
    /**
     * 下载状态： 停止下载
     */
    public final static int DOWNLOAD_STATUS_STOP = 1;
    public static final String AUDIO_PATH = "/sdcard/tatatimes/etata/audio";
    /**
     * Status per URL, keyed by the full URL string: START is set when a task is queued and STOP
     * when queuing or the transfer fails; a finished download keeps START, and canDownload then
     * relies on the file existing.
     */
    private static Map<String, Integer> audioDownloadMap = new HashMap<String, Integer>();

    /**
     * Both callbacks get the URL as mapKey so one listener can tell requests apart; load receives
     * a local path, or the input itself when it is not an http URL.
     */
    public interface AudioLoadListener {
        void load(String url, String mapKey);
        void fail(String msg, String mapKey);
    }

    public static boolean isAudioExist(String url){
        boolean exist = false;
        String audioPath = getAudioPath(url);
        File file = new File(audioPath);
        if (file.exists()) {
            exist = true;
        }
        return exist;
    }

    /**
     * Example: for a URL ending in "/b.mp3" the suffix is ".mp3"; with no dot, or a dot only at
     * index 0, ".mp3" is used. The suffix is everything from the last dot anywhere in the URL.
     */
    public static String getAudioPath(String url){
        String fileName = Md5Util.MD5(url);
        int index = url.lastIndexOf(".");
        String suffix = ".mp3";
        if (index > 0){
            suffix = url.substring(index);
        }
        return getFilePath(fileName) + suffix;
    }

    private static String getFilePath(String name){
        return AUDIO_PATH + "/" + name;
    }

    /**
     * Empty or null URLs return without calling the listener.
     */
    public static void loadAudio(String url, AudioLoadListener listener){
        if (TextUtils.isEmpty(url)){
            return;
        }

        // A value not starting with http (case ignored) is passed back unchanged as both path and
        // key.
        if (!url.toLowerCase().startsWith("http")){
            if (listener != null){
                listener.load(url, url);
            }
            return;
        }

        if (canDownload(url)){
            startDownloadAudio(url, listener);
        } else {
            // Reached for a finished file and also for a URL whose download is still marked START.
            if (listener != null){
                listener.load(getAudioPath(url), url);
            }
        }
    }

    /**
     * A new download starts only when the file is missing and the URL has no status, or a status
     * of 1 (STOP), so a failed download can be retried.
     */
    private static boolean canDownload(String url){
        boolean rtn = false;
        // 判断音频文件是否已经下载，未下载才要启动下载
        if (!isAudioExist(url)){
            Integer status = audioDownloadMap.get(url);
            if(null == status || status.intValue() == DOWNLOAD_STATUS_STOP){
                rtn = true;
            } else {
                rtn = false;
            }
        } else {
            rtn = false;
        }
        return rtn;
    }

    private static void startDownloadAudio(String url, AudioLoadListener listener){
        // 启动下载，并且记录正在下载的状态
        audioDownloadMap.put(url, DOWNLOAD_STATUS_START);
        try {
            AsyncTasks.safeExecuteOnExecutor(new DownloadTask(url, listener));
        } catch (Exception e) {
            EToolLog.d("fail to fetch data: ", e);
            audioDownloadMap.put(url, DOWNLOAD_STATUS_STOP);
        }
    }

    /**
     * The task holds its listener until the download ends, so the first download's voice plays.
     */
    static class DownloadTask extends AsyncTask<Void, Void , File> {
        private final String                url;
        private final AudioLoadListener   callback;

        public DownloadTask(String url, AudioLoadListener callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);

            // A cancelled task calls no listener.
            if (isCancelled()) {
                onCancelled();
                return;
            }
            if (callback != null) {
                if(result == null){
                    // A null File means startCache failed or the size check in downloadFile did
                    // not match.
                    callback.fail("video download fail", url);
                }else{
                    callback.load(result.getAbsolutePath(), url);
                }
            }
        }

        @Override
        protected void onCancelled() {
        }

        protected File doInBackground(Void... params) {
            // Runs the whole transfer on the background thread; a new handler per task holds that
            // download's paths and stream.
            return new AudioCacheHandler(url).startCache();
        }
    }

    static class AudioCacheHandler {
        public static final String RANGES = "RANGE";

        public static final String ACCEPT_RANGES = "Accept-Ranges";

        public static final String CONTENT_RANGES = "Content-Range";

        public static final int TIME_OUT = 10000;

        /**
         * Expected total size: the entity length, plus the resume offset when the response shows
         * range support.
         */
        private long mContentSize ;

        private InputStream in = null;

        private String filePathTemp = null;

        private String finaFilePath = null;

        private String audioUrl = null;

        public AudioCacheHandler(String audioUrl){
            this.audioUrl = audioUrl;
        }

        /**
         * checkDownloadDir runs first because downloadFile and defineFileName read the temp and
         * final paths it sets. An exception or a null file marks the URL STOP so it can be
         * retried.
         */
        public File startCache(){
            File tmpFile = null;
            try {
                checkDownloadDir();
                tmpFile = downloadFile();
                if(tmpFile != null){
                    defineFileName();
                    return tmpFile;
                }else{
                    audioDownloadMap.put(audioUrl, DOWNLOAD_STATUS_STOP);
                    return null;
                }
            } catch (Exception e) {
                EToolLog.d("video download", e);
                audioDownloadMap.put(audioUrl, DOWNLOAD_STATUS_STOP);
                return null;
            }
        }

        /**
         * 检查下载目录
         */
        private void checkDownloadDir(){
            // An empty name gives the folder path with a trailing slash.
            String fileDir = getFilePath("");
            File file = new File(fileDir);
            if(!file.exists()){
                file.mkdirs();
            }
            String fileName = Md5Util.MD5(audioUrl);
            // The temp path is the final path without its suffix, e.g. <md5> against <md5>.mp3, so
            // isAudioExist does not see a partial file.
            filePathTemp = getFilePath(fileName);
            finaFilePath = getAudioPath(audioUrl);
        }

        /**
         * 下载结束后重命名文件
         */
        private void defineFileName(){
            File tmp = new File(filePathTemp);
            if(tmp.exists()){
                tmp.renameTo(new File(finaFilePath));
            }
        }


        private File downloadFile() throws IOException {
            HttpGet get = new HttpGet(audioUrl);
            HttpClient client = new DefaultHttpClient();
            HttpClientUtils.setTimeout(client, TIME_OUT);
            int downloadPos = 0;
            File tmp  = new File(filePathTemp);
            if(tmp.exists()){
                // Resumes 256 KB before the end of any partial file, rewriting that tail. Example:
                // a 307200-byte temp file resumes at 307200 - 262144 = 45056; anything under
                // 262144 bytes starts at 0.
                downloadPos = Math.max(0, (int)tmp.length()- 256*1024);
            }
            // 设置续传地址
            get.setHeader(RANGES, "bytes=" + downloadPos + "-");
            HttpResponse response = client.execute(get);
            mContentSize = response.getEntity().getContentLength();
            // Without range support the whole file is taken to be sent again, so writing restarts
            // at offset 0 and the expected size is just the entity length.
            if(supportBreakPointDownload(response)){
                mContentSize += downloadPos;
            }else{
                downloadPos = 0;
            }
            int statusCode = response.getStatusLine().getStatusCode();
            File file = null;
            if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT) {
                file = new File(finaFilePath);
                // When the final file already exists nothing is written and it is returned as is.
                if (!file.exists()) {
                    RandomAccessFile ras = null;
                    try {
                        ras = new RandomAccessFile(filePathTemp, "rw");
                        ras.seek(downloadPos);
                        in = response.getEntity().getContent();
                        byte[] buffer = new byte[4096];
                        int len = in.read(buffer);
                        long mTime = System.currentTimeMillis();
                        while (len > 0) {
                            downloadPos += len;
                            ras.write(buffer, 0, len);
                            long curTime = System.currentTimeMillis();
                            if(curTime - mTime > 500){
                                mTime = curTime;
                            }
                            len = in.read(buffer);
                        }
                        // Example: resuming at 45056 with an entity length of 100000 expects
                        // 145056 bytes; stopping short of that returns null and keeps the temp
                        // file for the next resume.
                        if(mContentSize - downloadPos != 0){
                            file = null;
                        }
                    } finally {
                        ras.close();
                    }
                }
            }
            return file;
        }


        /**
         * 检测是否支持断点下载
         * @return
         */
        public boolean supportBreakPointDownload(HttpResponse response){
            Header acceptRangesHeader = response
                    .getFirstHeader(ACCEPT_RANGES);
            Header rangesHeader = response
                    .getFirstHeader(CONTENT_RANGES);
            return (acceptRangesHeader != null
                    && acceptRangesHeader.getValue() != null && acceptRangesHeader
                    .getValue().equalsIgnoreCase("bytes"))
                    || (rangesHeader != null
                    && rangesHeader.getValue() != null && !rangesHeader
                    .getValue().startsWith("bytes"))
                    || (response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT);
        }

    }

}
