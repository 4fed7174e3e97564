/*
 * Singleton store for per-content reading state, built on SuperDataMan preferences. It holds the
 * last reading position for the read-along and the "know things" content, and a switch for voice
 * playback.
 */
package com.tormevex.diandu;

import com.tormevex.base.http.SuperDataMan;

public class XiaohaiDataMan extends SuperDataMan {

    private static XiaohaiDataMan dataMan;

    private XiaohaiDataMan() {
    }

    /**
     * Synchronized lazy creation, so threads calling this at the same time get the same instance.
     */
    public synchronized static XiaohaiDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new XiaohaiDataMan();
        }
        return dataMan;
    }


    public int getLastPos(int contentId) {
        // The key is built per content id: contentId 12 gives "xiaohai_diandu_pos_12". Content
        // with no saved value reads as 0.
        String key = "xiaohai_diandu_pos_" + contentId;
        return getPref(key, 0);
    }

    public void saveLastPos(int contentId, int pos) {
        String key = "xiaohai_diandu_pos_" + contentId;
        savePref(key, pos);
    }

    public int getLastPosKnowthings(int contentId) {
        String key = "xiaohai_knowthings_pos_" + contentId;
        return getPref(key, 0);
    }

    public void savaLastPosKnowthings(int contentId, int pos) {
        String key = "xiaohai_knowthings_pos_" + contentId;
        savePref(key, pos);
    }

    public boolean isPlayVoiceOpened() {
        String key = "xiaohai_playvoice_switch";
        // Voice playback counts as on until a value has been saved.
        return getPref(key, true);
    }

    public void setPlayVoiceOpened(boolean isOpen) {
        String key = "xiaohai_playvoice_switch";
        savePref(key, isOpen);
    }
}
