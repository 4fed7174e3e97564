/*
 * Wraps one iFlytek SpeechRecognizer as a lazily created singleton for live dictation and file
 * recognition, plus a shared MediaPlayer for playback. getInstance registers the app id with
 * SpeechUtility before the constructor creates the recognizer. Language and audioPath are read
 * only when startRecognition applies its parameters, so setting them affects the next session.
 * recognizeFile reuses whatever parameters are already on the recognizer.
 */
package com.tormevex.etool.speech;

import android.content.Context;
import android.media.MediaPlayer;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.tormevex.base.ETApplication;
import com.tormevex.publish.PublishResources;

public class VoiceInput {
    /**
     * Static, so useChinese and useEnglish change the language for the next startRecognition call.
     */
    private static String language = "en_us";
    /**
     * Null until setAudioPath is called; passed as the save path on each live session.
     */
    private String audioPath;
    // 初始化监听器
    private InitListener initListener = new SpeechInitListener(this);
    // 语音识别对象
    private SpeechRecognizer recognizer;

    private static VoiceInput instance;

    /**
     * Static player shared by every playAudio call, created on first use by getPlayer.
     */
    private static MediaPlayer player;

    private VoiceInput() {
        recognizer = SpeechRecognizer.createRecognizer(ETApplication.getInstance(), initListener);
    }

    public void useChinese() {
        language = "zh_cn";
    }

    public void useEnglish() {
        language = "en_us";
    }

    /**
     * Returns a new player on every call, unlike getPlayer, which caches one; MediaPlayer.create
     * returns null if creation fails.
     */
    public synchronized MediaPlayer createPlayer(){

        return MediaPlayer.create(ETApplication.getInstance(), PublishResources.raw.default_sound);
    }

    public synchronized MediaPlayer getPlayer() {
        // If creation failed, player stays null and the next call tries again.
        if (player == null ){
            player = MediaPlayer.create(ETApplication.getInstance(), PublishResources.raw.default_sound);
        }
        return player;
    }

    public synchronized void playAudio(String path)
    {
        MediaPlayer player = getPlayer();

        // reset returns the cached player to the idle state so a new data source can be set after
        // earlier playback.
        player.reset() ;

        try
        {
            player.setDataSource(path);
            // prepare is synchronous and blocks the caller; any exception is caught below and
            // nothing plays.
            player.prepare();
            player.start();
        }
        catch(Exception e)
        {
        }
    }

    /**
     * synchronized, so concurrent first calls build one instance; a failure to register the app id
     * is caught and the instance is still created.
     */
    public static synchronized VoiceInput getInstance() {
        if (instance == null) {

            try {
                String appid = "YOUR_APP_ID";
                // 设置你申请的应用appid
                SpeechUtility.createUtility(ETApplication.getInstance(), "appid=" + appid);
            } catch (Exception e) {

            }

            instance = new VoiceInput();
        }
        return instance;
    }


    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    /**
     * 停止录音
     */
    public void stopRecognition() {
        recognizer.stopListening();
    }

    /**
     * 开始录音。
     * <p>
     * 1. 根据您设置的语言和音频存储目录开始录音。
     * <p>
     * 2. 根据您的请求创建的对象监听识别状态和音量变化。
     */
    public void startRecognition(Context ctx, RecognitionCallback callback) {
        // A new listener is made for each session, so results go to this call's callback.
        RecognizerListener listener = new RecognizerResultListener(this, callback);
        FlowerCollector.onEvent(ctx, "iat_recognize");

        applyParameters();

        // 不显示听写对话框
        recognizer.startListening(listener);
    }

    /**
     * 公共配置参数：识别结果格式、语言和音频保存路径。
     */
    private void applyParameters() {
        // Clearing PARAMS first also removes the AUDIO_SOURCE "-1" that recognizeFile leaves set,
        // so live sessions use the microphone again.
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // 设置支持语言
        recognizer.setParameter(SpeechConstant.LANGUAGE, language);

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter(SpeechConstant.VAD_BOS, "40000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        recognizer.setParameter(SpeechConstant.VAD_EOS, "40000");
        // 设置标点符号,1（有标点）
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");
        // 设置音频保存格式：wav
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // 设置音频保存路径
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, audioPath);

    }

    /**
     * Does not call applyParameters, so language and result format are those left by the last live
     * session, or the engine defaults.
     */
    public void recognizeFile(Context ctx, String filePath, RecognitionCallback callback) {
        // 置音频来源为外部文件
        recognizer.setParameter(SpeechConstant.AUDIO_SOURCE, "-1");

        RecognizerListener listener = new FileRecognizerListener(this, callback);

        int ret = recognizer.startListening(listener);

        // On a failed start, no audio is read and the error code is reported through the callback.
        if (ret != ErrorCode.SUCCESS) {
            callback.onError("识别失败,错误码：" + ret);
        } else {
            // 通过字节流将音频文件写入音频流进行识别

            byte[] audioData = AudioReader.readAudio(ctx, filePath);
            if (null != audioData) {
                // The whole file is written in one call, from offset 0 to its full length;
                // stopListening then marks the end of input.
                recognizer.writeAudio(audioData, 0, audioData.length);
                recognizer.stopListening();
            } else {
                // Cancels the session when the file could not be read; the callback is not
                // notified on this path.
                recognizer.cancel();
            }

        }
    }

    public static interface RecognitionCallback {
        void onResult(String text);

        void onError(String text);

        void onVolume(int volume);
    }

}
