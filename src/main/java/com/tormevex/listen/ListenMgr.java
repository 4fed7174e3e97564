/*
 * Keeps one process-wide audio player, the current article and its playlist in static state.
 * Playback runs either directly on that player or by sending start, pause and stop intents to
 * ListenService. startPlay and loadMenuToPlay pick the playlist from the local cache or the
 * server, then ask the service to play the article's mp3 path. play feeds that path to the player
 * from a local file or a remote URL, and a completion listener advances to the next article
 * through the play model so tracks chain on their own. The remaining query methods turn player
 * position, duration and buffering into text and progress lengths.
 */
package com.tormevex.listen;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.tormevex.base.ETApplication;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.ListenActicle;

import java.util.List;

public class ListenMgr {
	
	/**
	 * Values sent in the "type" extra to ListenService; PLAY_FILE is the extra key that carries
	 * the path to play.
	 */
	public static final String PLAY_START = "play_start";
	public static final String PLAY_PAUSE = "play_pause";
	public static final String PLAY_FILE = "play_file";
	
	/**
	 * Playlist of the current article's menu, loaded lazily from the cache by the current
	 * article's menu id, or replaced outright by loadMenuToPlay.
	 */
	private static List<ListenActicle> listenActicles;
	
	/**
	 * Article now playing or last chosen; startPlay sets it and the navigation, auto-advance and
	 * time methods read it.
	 */
	public static ListenActicle listenActicle;
	/**
	 * Latest buffering percent reported by the player, read by getPlayCacheProgress.
	 */
	public static int cachePercent = 0;
	
	/**
	 * Shared player; stop() swaps in a new instance, so code must read this field each time rather
	 * than keep a reference to an old player.
	 */
	public static MediaPlayer mp = new MediaPlayer();
	
	static MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				cachePercent = percent;
			}
		};
	static {
		// Only the first player gets the buffering listener here; stop() attaches it again to each
		// replacement.
		mp.setOnBufferingUpdateListener(bufferingListener);
	}
	
	public static ListenActicle playPrev() {
		ListenActicle la = null;
		// Any exception, such as there being no current article, is swallowed and null is
		// returned.
		try {
			// The playlist is loaded only on first need; later calls reuse it until loadMenuToPlay
			// replaces it.
			if(listenActicles == null) listenActicles = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(listenActicle.getMenuId()));
			ListenPlayModel lpm = ListenDataMan.getListenDataMan().getCurrentPlayModel(listenActicle, listenActicles);
			la = lpm.prev();
		} catch(Exception e) {}
		return la;
	}
	
	/**
	 * Same flow as playPrev but asks the play model for next(); it also returns null on any
	 * exception.
	 */
	public static ListenActicle playNext() {
		ListenActicle la = null;
		try {
			if(listenActicles == null) listenActicles = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(listenActicle.getMenuId()));
			ListenPlayModel lpm = ListenDataMan.getListenDataMan().getCurrentPlayModel(listenActicle, listenActicles);
			la = lpm.next();
		} catch(Exception e) {}
		return la;
	}
	
	public static List<ListenActicle> getListenActicles() {
		if(listenActicles == null) listenActicles = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(listenActicle.getMenuId()));
		return listenActicles;
	}
	
	
	
	public static void play(String fileName) {
		MediaPlayer.OnCompletionListener completeListen = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Auto-advance runs only when the duration is nonzero, the position is nonzero and
				// the duration is at least 500 ms; otherwise playback just ends.
				int start = mp.getCurrentPosition();
				int dura =  mp.getDuration();
				if(dura != 0) {
					if(start != 0 && dura >= 500) {
						List<ListenActicle> las = getListenActicles();
						ListenPlayModel listenPlayModel;
						if(listenActicle != null && las != null) {
							listenPlayModel = ListenDataMan.getListenDataMan().getCurrentPlayModel(listenActicle, las);
							ListenActicle la = listenPlayModel.next();
							if(la != null) {
								// The next article is saved as the last listened before startPlay,
								// which, when its id differs from the current one, stops the
								// player and resets the saved position to 0.
								ListenDataMan.getListenDataMan().saveLastListenActicle(la);
								startPlay(ETApplication.getInstance().getApplicationContext(), la);
							}
						}
					}
				}
			}
		};
		
		MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starts whatever player the static field holds, which is the one prepareAsync ran
				// on unless stop() replaced it in the meantime.
				ListenMgr.mp.start();
			}
		};
		
		try {
			// Local files are prepared synchronously and resume from the saved CurrentPosition;
			// remote URLs are prepared asynchronously and start in preparedListener without any
			// seek.
			if(FileDownload.isExistFile(fileName)) {
				mp.setDataSource(FileDownload.getFile(fileName));
				mp.prepare();
				int pos = SuperDataMan.getPref("CurrentPosition", 0);
				if(pos > 0) mp.seekTo(pos);
				// Removes any prepared listener an earlier remote play left on this player.
				mp.setOnPreparedListener(null);
				mp.setOnCompletionListener(completeListen);
				mp.start();
			} else if(fileName.startsWith("http://") || fileName.startsWith("https://")){
				mp.setDataSource(fileName);
				mp.setOnCompletionListener(completeListen);
				mp.setOnPreparedListener(preparedListener );
				mp.prepareAsync(); 
			} else {
				// A path that is neither an existing file nor an http or https URL only shows a
				// toast.
				ToastUtils.show("http url error-");
			}
		}catch (Exception e) {
			e.printStackTrace();
			// On failure, tries to resume the player if it is not playing; an
			// IllegalStateException from that attempt is only logged.
			if(!mp.isPlaying()){
				try {
					mp.start();
				} catch (IllegalStateException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 切换到另一篇时停止当前播放并重置播放位置
	 * */
	public static void startPlay(Context context, final ListenActicle la){
		// The same article keeps its saved position, so a local file resumes where it stopped via
		// play(); the first call, with no current article, skips the stop.
		if(listenActicle != null) {
			if(!listenActicle.getId().equals(la.getId())) {
				stop();
				SuperDataMan.savePref("CurrentPosition", 0);
			}
		}
		listenActicle = la;
		loadMenuToPlay(la, context);
	}

	/**
	 * Records the article as downloaded when its mp3 file already exists; otherwise, if
	 * DownloadMgr allows it, records it and then starts the download, so the record is written
	 * before the file arrives.
	 */
	public static void checkCache(Context context, ListenActicle la) {
		String mp3Path = la.getMp3path();
		boolean isDownloaded = ListenDataMan.getListenDataMan().containDownloadListen(la);
		if(FileDownload.isExistFile(mp3Path)) {
			if(!isDownloaded) {
				ListenDataMan.getListenDataMan().saveDownloadListen(la);
			}
		} else {
			if(DownloadMgr.downloadAllowed(context)) {
				ListenDataMan.getListenDataMan().saveDownloadListen(la);
				DownloadMgr.getDownloadMgr().startListenDownload(context, la);
			}
		}
	}
	
	/**
	 * Picks the playlist one of three ways: a nonempty cached menu for a downloaded article; a
	 * one-item list when that cached menu is empty and there is no network; or the menu fetched
	 * from the server when online. When offline and neither cached case applies, nothing is
	 * played.
	 */
	public static void loadMenuToPlay(final ListenActicle la, final Context context) {
		if(la != null) {
			boolean isDownload = ListenDataMan.getListenDataMan().containDownloadListen(la);
			if(isDownload) {
				List<ListenActicle> las = ListenDataMan.getListenDataMan().loadCacheByMenu(String.valueOf(la.getMenuId()));
				if(las != null && las.size() > 0) {
					listenActicles = las;
					// isLocal tells the browser activity that the list came from the cache; it is
					// set false before the network fetch.
					ListenerBrowserActivity.isLocal = true;
					Intent serviceIntent = new Intent(context, ListenService.class);
					serviceIntent.putExtra("type", ListenMgr.PLAY_START);
					serviceIntent.putExtra(ListenMgr.PLAY_FILE, la.getMp3path());
					context.startService(serviceIntent);
					return;
				} 
				if(las != null && las.size() == 0 && !AndroidUtils.isNetworkConnected(context)) {
					// The empty cached list is reused and gets the article itself, giving a
					// playlist of one for offline play.
					las.add(la);
					listenActicles = las;
					ListenerBrowserActivity.isLocal = true;
					Intent serviceIntent = new Intent(context, ListenService.class);
					serviceIntent.putExtra("type", ListenMgr.PLAY_START);
					serviceIntent.putExtra(ListenMgr.PLAY_FILE, la.getMp3path());
					context.startService(serviceIntent);
					return;
				}
			}
			if(AndroidUtils.isNetworkConnected(context)) {
				ListenerBrowserActivity.isLocal = false;
				ListenDataMan.getListenDataMan().listActicleByMenu(la.getMenuId(), new HttpModuleHandleListener() {
					@Override
					public void onFail(Object input, String msg) {
						ToastUtils.show("加载专辑信息失败!");
						return;
					}
					
					@Override
					public void onComplete(Object input, Object datas) {
						// Server data replaces the playlist only on success; a failure keeps the
						// old list and just shows a toast.
						listenActicles = (List<ListenActicle>)datas;
						Intent serviceIntent = new Intent(context, ListenService.class);
						serviceIntent.putExtra("type", ListenMgr.PLAY_START);
						serviceIntent.putExtra(ListenMgr.PLAY_FILE, la.getMp3path());
						context.startService(serviceIntent);
					}
				});
			}
		}
	}
	
	public static int getPlayPosition() {
		
		return mp.getCurrentPosition();
	}
	/**
	 * 距离播放结束还有xx分钟00秒
	 * @return 
	 */
	public static String getLeftSeconds() {
		// When not playing, the article's stored length is used as seconds; when playing, it is
		// the remaining player time in ms divided by 1000. For example, duration 200000 and
		// position 65000 give 135 s, shown as "02:15".
		int interval = listenActicle.getMp3TimeComsume();
		if(mp.isPlaying()) {
			int pos = mp.getCurrentPosition();
			int total = mp.getDuration();
			interval = (total - pos) / 1000;
		} 
		String s = "";
		if(Math.abs(interval) > (60 * 60 * 24)) {//超过一天格式不对
			s = "00:00";
		} else {
			int seconds = interval%60;
			// Minutes are not capped at 59, so 3700 s shows as "61:40".
			int minutes = interval/60;
			s = (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
		}
		return s;
	}
	/**
	 * 获取播放进度
	 * @param progressSize 传进来的进度长度
	 * @return 返回要显示进度条的 right 长度
	 */
	public static int getPlayProgress(int progressSize) {
		int pos = mp.getCurrentPosition();
		int right = 0;
		// Returns 0 while paused or stopped. Example: size 400, position 30000 and duration 120000
		// give 0.25, so the result is 100.
		if(mp.isPlaying()){
			int total = mp.getDuration();
			double p = (double)pos / total;
			right = (int)(progressSize * p);
		}
		return right;
	}
	public static int getPlayCacheProgress(int progressSize) {
		// Multiplies before dividing to keep integer precision: a size of 400 at 35 percent gives
		// 140.
		return progressSize * cachePercent / 100;
	}
	
	public static boolean isPlaying() {
		return mp.isPlaying();
	}
	
	/**
	 * Also called by startPlay on a track switch; afterwards the player has no data source, and
	 * nothing plays until play() sets one.
	 */
	public static void stop() {
		mp.stop();
		// The released player cannot be reused, so a fresh one replaces it and gets the buffering
		// listener again.
		mp.release();
		mp = new MediaPlayer();
		mp.setOnBufferingUpdateListener(bufferingListener);
	}
	
	public static void playToSeconds(Context context, int time){
		// Passes the value straight to seekTo, which takes milliseconds.
		mp.seekTo(time);
	}
	
	public static void playTo(Context context, int progress) {
		// Treats progress as a fraction of 400 of the duration: progress 100 with a duration of
		// 200000 ms seeks to 50000 ms.
		int pos = (int)((double)progress / 400.000 * mp.getDuration());
		mp.seekTo(pos);
	}

	public static void stopPlay(Context context){
		// Only stops the service; the player itself is not touched here.
		Intent serviceIntent = new Intent(context, ListenService.class);
		context.stopService(serviceIntent);
	}
	
	public static void pausePlay(Context context) {
		Intent serviceIntent = new Intent(context, ListenService.class);
		// Pause goes through the service with the PLAY_PAUSE type rather than pausing the player
		// here.
		serviceIntent.putExtra("type", ListenMgr.PLAY_PAUSE);
		context.startService(serviceIntent);
	}
	
}
