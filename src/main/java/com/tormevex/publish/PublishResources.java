/*
 * Repeats resource ids of the publish views from the generated R class, as constants with the same
 * names. The constants are grouped in nested classes by resource kind, so code refers to them
 * through PublishResources rather than R. Each constant equals the R field of the same name, so
 * renaming a resource means changing both the resource and the matching line here.
 */
package com.tormevex.publish;

import com.tormevex.publish.view.R;

/**
 * Resource ids of the publish views, taken from the generated R.
 */
public final class PublishResources {
    /**
     * Layouts of the publish views: image selector, record, the three replay kinds and topic.
     */
    public static final class layout {
        public static final int view_publish_image_selector = R.layout.view_publish_image_selector;
        public static final int view_publish_record = R.layout.view_publish_record;
        public static final int view_publish_replay = R.layout.view_publish_replay;
        public static final int view_publish_replay_followread = R.layout.view_publish_replay_followread;
        public static final int view_publish_replay_translate = R.layout.view_publish_replay_translate;
        public static final int view_publish_topic = R.layout.view_publish_topic;
    }

    /**
     * View ids looked up inside those layouts; a resource missing from R stops this class
     * compiling.
     */
    public static final class id {
        public static final int audioText = R.id.audioText;
        public static final int audio_player = R.id.audio_player;
        public static final int im_choose_photo = R.id.im_choose_photo;
        public static final int im_close_photo = R.id.im_close_photo;
        public static final int im_close_voice = R.id.im_close_voice;
        public static final int im_new_photo = R.id.im_new_photo;
        public static final int im_new_voice = R.id.im_new_voice;
        public static final int im_photo = R.id.im_photo;
        public static final int im_record = R.id.im_record;
        public static final int im_record_voice = R.id.im_record_voice;
        public static final int languageSelect = R.id.languageSelect;
        public static final int lv_choose_image = R.id.lv_choose_image;
        public static final int lv_photo_menu = R.id.lv_photo_menu;
        public static final int lv_photo_result = R.id.lv_photo_result;
        public static final int lv_record = R.id.lv_record;
        public static final int lv_voice_record = R.id.lv_voice_record;
        public static final int lv_voice_result = R.id.lv_voice_result;
        public static final int pbar_record = R.id.pbar_record;
        public static final int title = R.id.title;
        public static final int tv_album_panel = R.id.tv_album_panel;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_comment_fake = R.id.tv_comment_fake;
        public static final int tv_comment_title = R.id.tv_comment_title;
        public static final int tv_publish = R.id.tv_publish;
        public static final int tv_record_time = R.id.tv_record_time;
        public static final int tv_take_photo_panel = R.id.tv_take_photo_panel;
        public static final int view_voice_height = R.id.view_voice_height;
    }

    /**
     * The single message string the publish views take from here.
     */
    public static final class string {
        public static final int publish_record_too_short = R.string.publish_record_too_short;
    }

    /**
     * Colours taken from the publish R by name.
     */
    public static final class color {
        public static final int transparent = R.color.transparent;
        public static final int white = R.color.white;
    }

    /**
     * Toolbar images for the English and Chinese variants.
     */
    public static final class drawable {
        public static final int ic_publish_toolbar_en = R.drawable.ic_publish_toolbar_en;
        public static final int ic_publish_toolbar_zh = R.drawable.ic_publish_toolbar_zh;
    }

    /**
     * The sound file in the raw folder of the publish resources.
     */
    public static final class raw {
        public static final int default_sound = R.raw.default_sound;
    }

    /**
     * The audio player's layout, in a separate group apart from layout.
     */
    public static final class LayoutRes {
        public static final int view_publish_audio_player = R.layout.view_publish_audio_player;
    }

    /**
     * Ids inside the audio player layout.
     */
    public static final class IdRes {
        public static final int audio = R.id.audio;
        public static final int timer = R.id.timer;
    }

    /**
     * The background image of the audio player.
     */
    public static final class DrawableRes {
        public static final int ic_publish_player_bg = R.drawable.ic_publish_player_bg;
    }
}
