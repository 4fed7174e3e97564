/*
 * Plays the audio of one point-read line through the shared follow-read player, and can repeat it
 * or move to the next line when playback completes. playByParagraph records the line as lastLine,
 * loads only its first audio URL through the download manager, then starts the shared player on
 * success or shows a toast on failure. The constructor registers a completion listener. In play
 * mode 1 it replays lastLine, and in mode 2 it plays the next line of the page, wrapping back to
 * the first. A line is replayed through the tab activity's static instance and is skipped when
 * that is null. The mode is an int preference that defaults to 0, and in that mode nothing happens
 * after completion.
 */
package com.tormevex.diandu.view;

import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.DianDuLine;
import com.tormevex.diandu.DianDuPage;
import com.tormevex.diandu.ImageClickReadTabActivity;
import com.tormevex.readfollow.FollowReadDataMan;
import com.tormevex.readfollow.FollowReadDownloadMgr;

import java.util.List;

public class AudioLoader {

    /**
     * Set by playByParagraph or setLastLine; getNext looks it up by id, so while it is null
     * completion never moves on.
     */
    DianDuLine lastLine;
    private DianDuPage page;
    private DianDu book;

    public AudioLoader(DianDu book, DianDuPage page) {
        this.book = book;
        this.page = page;
        init();
    }

    /**
     * Read again at each completion, so a newly saved mode applies to the next completion.
     */
    public int getPlayModelValue() {
        return SuperDataMan.getPref("xiaoxue_diandu_playmodel",0);
    }

    public void savePlayModelValue(int value) {
        SuperDataMan.savePref("xiaoxue_diandu_playmodel",value);
    }

    public void setPage(DianDuPage page) {
        this.page = page;
    }

    public void init(){
        FollowReadDataMan.getDataMan().setPlayListener(new FollowReadDataMan.PlayListener() {
            @Override
            public void start(int followreadItemId) {

            }

            @Override
            public void complete(int followreadItemId ) {
                if(getPlayModelValue() == 1){
                    playMainView(lastLine);
                }else if(getPlayModelValue() == 2){
                    DianDuLine line = getNext();
                    if(line != null){
                        playMainView(line);
                    }
                }
            }
        });
    }

    public void playMainView(DianDuLine line){
        if (ImageClickReadTabActivity.instance != null) {
            ImageClickReadTabActivity.instance.playClickWithAnimate(line);
        }
    }

    /**
     * Returns the line after lastLine in the current page, or the first line when lastLine is
     * last; with three lines and lastLine at index 2 it returns index 0. Returns null if lastLine
     * is null or its id is not on the page.
     */
    public DianDuLine getNext(){
        if(lastLine != null){
            List<DianDuLine> lines = page.getLines();
            for(int i =0;i<lines.size();i ++){
                DianDuLine temp = lines.get(i);
                if(temp.getId() == lastLine.getId()){
                    if(i+1 < lines.size()){
                        return lines.get(i+1);
                    }else{
                        return lines.get(0);
                    }
                }
            }
        }
        return null;
    }


    public void playByParagraph(DianDuLine dianDuLine) {
        lastLine = dianDuLine;
        List<String> mps = dianDuLine.toMp3Url();
        playMp3s(mps);
    }

    // 只播放列表中的第一个音频
    private void playMp3s(List<String> mps) {
        // An empty URL list plays nothing and shows no toast.
        if (mps.size() >= 1) {
            FollowReadDownloadMgr.loadAudio(mps.get(0), new FollowReadDownloadMgr.AudioLoadListener() {
                @Override
                public void load(final String url, String tag) {
                    FollowReadDataMan.getDataMan().startMediaPlayer(url);
                }

                @Override
                public void fail(String url, String tag) {
                    ToastUtils.show("读取数据失败，请检查网络");
                }
            });
        }
    }

    public void stop(){
        FollowReadDataMan.getDataMan().stop();
    }

    public void setLastLine(DianDuLine lastLine) {
        this.lastLine = lastLine;
    }
}
