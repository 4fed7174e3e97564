/*
 * Holds integer resource identifiers as static final int fields, grouped into nested holder
 * classes by resource kind: strings, styleables, styles, view ids, dimensions, drawables, colors,
 * layouts, attributes and animations. Code elsewhere passes these numbers to resource lookups
 * instead of repeating literals. Most fields get their value where they are declared, but some are
 * blank finals assigned in a static initializer, which makes them values read at run time rather
 * than compile-time constants. StyleableRes depends on AttrRes: its array lists attribute ids and
 * its index constants point into that array, so the two must change together.
 */
package com.tormevex.tools.imageviewer;

/**
 * Serves only as a grouping; each member shown is a static nested class, and there is no instance
 * state or method here.
 */
public final class ResourceIds {
    /**
     * String ids; three are constant variables, while viewpager_indicator is only set when
     * StringRes is initialized.
     */
    public static final class StringRes {
        public static final int action_settings = 2131099668;
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099667;
        /**
         * Declared without a value, so Java requires the static block below to assign it exactly
         * once before StringRes finishes initializing.
         */
        public static final int viewpager_indicator;

        static {
            // Because the value is assigned here instead of at the declaration, the field is not a
            // constant expression: other classes read it at run time instead of having the number
            // copied into their own bytecode, and it cannot serve as a switch case label.
            viewpager_indicator = 2131099669;
        }
    }

    /**
     * Attribute-set description for the swipe-back layout: an ordered array of attribute ids plus
     * one index constant per attribute, giving each attribute's slot in that array.
     */
    public static final class StyleableRes {
        /**
         * Index 1 selects 2130771969, the same value as AttrRes.edge_flag.
         */
        public static final int SwipeBackLayout_edge_flag = 1;
        /**
         * Entries are in ascending order at positions 0 to 4, and each equals one AttrRes
         * constant, so inserting, removing or reordering an entry means renumbering the index
         * constants around it.
         */
        public static final int[] SwipeBackLayout = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972};
        /**
         * Index 0 selects 2130771968, equal to AttrRes.edge_size; the index fields are declared
         * out of numeric order, so check their values rather than their place in the source.
         */
        public static final int SwipeBackLayout_edge_size = 0;
        /**
         * Index 4, the last slot, selects 2130771972, equal to AttrRes.shadow_bottom.
         */
        public static final int SwipeBackLayout_shadow_bottom = 4;
        /**
         * Index 2 selects 2130771970, equal to AttrRes.shadow_left.
         */
        public static final int SwipeBackLayout_shadow_left = 2;
        /**
         * Index 3 selects 2130771971, equal to AttrRes.shadow_right.
         */
        public static final int SwipeBackLayout_shadow_right = 3;
    }

    /**
     * Style ids; SwipeBackLayout here is a single int, distinct from the int array of the same
     * name in StyleableRes, so the enclosing class name decides which one a reference gets.
     */
    public static final class StyleRes {
        public static final int AppBaseTheme = 2131165185;
        public static final int AppTheme = 2131165479;
        public static final int SwipeBackLayout = 2131165184;
        public static final int XiaoYouStyle = 2131165480;
    }

    /**
     * View ids; image, indicator, loading and pager are blank finals set in the static block, and
     * the rest are compile-time constants.
     */
    public static final class IdRes {
        public static final int all = 2131492873;
        public static final int bottom = 2131492874;
        /**
         * Blank final with no value here; the static block below must assign it exactly once or
         * the class does not compile.
         */
        public static final int image;
        public static final int indicator;
        public static final int left = 2131492875;
        public static final int loading;
        public static final int pager;
        public static final int right = 2131492876;
        /**
         * swipe is a constant variable and is therefore inlined into referring classes, unlike
         * image or pager.
         */
        public static final int swipe = 2131493417;

        static {
            // Same pattern as StringRes: these four fields are read at run time rather than
            // inlined into classes that use them.
            image = 2131492946;
            indicator = 2131493226;
            loading = 2131493072;
            pager = 2131493127;
        }
    }

    /**
     * Dimension ids, both compile-time constants.
     */
    public static final class DimenRes {
        public static final int activity_horizontal_margin = 2131361866;
        public static final int activity_vertical_margin = 2131361867;
    }

    /**
     * Drawable ids; shadow_left, shadow_right and shadow_bottom here are drawable ids whose values
     * differ from the attribute ids with the same names in AttrRes, e.g. shadow_left is 2130838045
     * here but 2130771970 there.
     */
    public static final class DrawableRes {
        public static final int ic_launcher = 2130837827;
        public static final int ruser_backclose = 2130838006;
        public static final int ruser_exit_dialog_bg = 2130838009;
        public static final int ruser_ic_qqzone_share = 2130838011;
        public static final int ruser_login_btn = 2130838012;
        public static final int ruser_pengyouquan = 2130838013;
        public static final int ruser_qq_icon = 2130838014;
        public static final int ruser_qq_icon_night = 2130838015;
        public static final int ruser_qq_icon_white = 2130838016;
        public static final int ruser_selector_bg_list_item = 2130838019;
        public static final int ruser_tatalogo = 2130838020;
        public static final int ruser_weibo = 2130838021;
        public static final int ruser_weibo_white = 2130838022;
        public static final int ruser_weixin = 2130838023;
        public static final int ruser_weixin_icon = 2130838024;
        public static final int ruser_weixin_icon_night = 2130838025;
        public static final int ruser_weixin_white = 2130838026;
        public static final int shadow_bottom = 2130838044;
        public static final int shadow_left = 2130838045;
        public static final int shadow_right = 2130838046;
        public static final int spacer = 2130838057;
    }

    /**
     * Color ids, listed by name rather than by value: accent is 2131296504 while
     * background_tab_pressed, two lines below, is 2131296307, so no numeric range can be inferred
     * from position in the list.
     */
    public static final class ColorRes {
        public static final int accent = 2131296504;
        public static final int accent_pressed = 2131296505;
        public static final int background_tab_pressed = 2131296307;
        public static final int bg_item = 2131296479;
        public static final int bg_item_press = 2131296477;
        public static final int bisheng_title_sep = 2131296390;
        public static final int black = 2131296336;
        public static final int blue_btn_bg_color = 2131296493;
        public static final int blue_btn_bg_pressed_color = 2131296494;
        public static final int bookType = 2131296350;
        public static final int book_content_textcolor = 2131296410;
        public static final int book_content_textcolor_black = 2131296411;
        public static final int book_content_title_textcolor = 2131296392;
        public static final int book_continue_textcolor = 2131296433;
        public static final int book_curl_theme_0_color = 2131296416;
        public static final int book_curl_theme_1_color = 2131296417;
        public static final int book_curl_theme_2_color = 2131296418;
        public static final int book_curl_theme_3_color = 2131296419;
        public static final int book_curl_theme_night_color = 2131296415;
        /**
         * Each _black name is a separate constant with its own value, e.g. book_highlight_color is
         * 2131296423 while book_highlight_color_black is 2131296414.
         */
        public static final int book_highlight_color = 2131296423;
        public static final int book_highlight_color_black = 2131296414;
        public static final int book_leftbtn_textcolor = 2131296421;
        public static final int book_leftbtn_textcolor_black = 2131296402;
        public static final int book_main_background = 2131296436;
        public static final int book_mark_color = 2131296412;
        public static final int book_mark_color_black = 2131296413;
        public static final int book_navigation_setting_tip_textcolor = 2131296400;
        public static final int book_perfect_normal_image_frame_color = 2131296404;
        public static final int book_perfect_normal_image_frame_color_black = 2131296405;
        public static final int book_rightbtn_textcolor = 2131296422;
        public static final int book_rightbtn_textcolor_black = 2131296403;
        public static final int book_search_highlight_color = 2131296406;
        public static final int book_search_highlight_color_black = 2131296407;
        public static final int book_search_keyword_hint_textcolor = 2131296435;
        public static final int book_search_keyword_hint_textcolor_black = 2131296434;
        public static final int book_setting_float2_booktext_bg = 2131296394;
        public static final int book_setting_size_color = 2131296396;
        public static final int book_setting_size_select_color = 2131296397;
        public static final int book_setting_title_color = 2131296395;
        public static final int book_setting_turn_page_color = 2131296398;
        public static final int book_setting_turn_page_select_color = 2131296399;
        public static final int book_status_textcolor = 2131296420;
        public static final int book_status_textcolor_black = 2131296401;
        public static final int book_title_page_background_color = 2131296408;
        public static final int book_title_page_background_color_black = 2131296409;
        public static final int book_top_buy_button_word_color = 2131296393;
        public static final int busy_indicator = 2131296440;
        public static final int button_normal = 2131296441;
        public static final int button_pressed = 2131296442;
        public static final int button_text_color = 2131296490;
        public static final int canvas = 2131296437;
        public static final int capturelayout_frame = 2131296386;
        public static final int capturelayout_mask = 2131296387;
        public static final int chat_history_time_text = 2131296485;
        public static final int chat_text = 2131296483;
        public static final int chat_time = 2131296484;
        public static final int color_bai = 2131296476;
        public static final int color_cihei = 2131296326;
        public static final int color_hei = 2131296324;
        public static final int color_hei_8 = 2131296325;
        public static final int color_shenhui = 2131296478;
        public static final int comment_text_body = 2131296323;
        public static final int comment_text_head = 2131296322;
        public static final int common_list_divider = 2131296309;
        public static final int content_center_add_item = 2131296429;
        public static final int content_center_add_item_press = 2131296428;
        public static final int dark_gray = 2131296339;
        public static final int dark_red = 2131296335;
        public static final int darkgray = 2131296340;
        public static final int dialog_bg_white = 2131296470;
        public static final int dialog_button_blue = 2131296473;
        public static final int dialog_button_grey = 2131296474;
        public static final int dialog_divider = 2131296471;
        public static final int dialog_main_bg_grey = 2131296472;
        public static final int edit_word_background = 2131296467;
        public static final int error_stroke_color = 2131296497;
        public static final int file_item_name_color = 2131296426;
        public static final int file_item_other_word_color = 2131296427;
        public static final int file_list_background_color = 2131296432;
        public static final int file_noopsyche_scan_word_color = 2131296431;
        public static final int file_path_word_color = 2131296430;
        public static final int float_transparent = 2131296488;
        public static final int flow_item_diver_bg = 2131296458;
        public static final int flow_item_had_read_grey = 2131296462;
        public static final int flow_item_progress_red = 2131296463;
        public static final int flow_item_selected = 2131296455;
        public static final int flow_item_summary_grey = 2131296461;
        public static final int flow_item_title_black = 2131296460;
        public static final int flow_item_type_num_grey = 2131296459;
        public static final int flow_popup_normal_black = 2131296456;
        public static final int flow_popup_select_grey = 2131296457;
        public static final int gray = 2131296337;
        public static final int gray_bg_item = 2131296480;
        public static final int gray_btn_bg_color = 2131296491;
        public static final int gray_btn_bg_pressed_color = 2131296492;
        public static final int hint_text_grey = 2131296330;
        public static final int holo_blue = 2131296482;
        public static final int holo_blue_light = 2131296360;
        public static final int home_grey_bg = 2131296329;
        public static final int import_file_tab = 2131296450;
        public static final int install_cancel_bg_color = 2131296452;
        public static final int install_cancel_text_color = 2131296453;
        public static final int light_black = 2131296352;
        public static final int light_gray_text = 2131296308;
        public static final int light_white = 2131296333;
        public static final int lightgray = 2131296341;
        public static final int line_gray = 2131296354;
        public static final int listPriceBlue = 2131296351;
        public static final int list_background_selector_default_color = 2131296425;
        public static final int list_background_selector_selected_color = 2131296424;
        public static final int list_divider_grey = 2131296331;
        public static final int main_bgcolor = 2131296315;
        public static final int main_blackcolor = 2131296318;
        public static final int main_color = 2131296311;
        public static final int main_color_border = 2131296317;
        public static final int main_color_disabled = 2131296316;
        public static final int main_color_light = 2131296313;
        public static final int main_darkyellow_color = 2131296320;
        public static final int main_forecolor = 2131296314;
        public static final int main_light_color = 2131296310;
        public static final int main_talk_bar_color = 2131296319;
        public static final int ocr_res_text_color = 2131296383;
        public static final int ocr_res_transparent = 2131296382;
        public static final int ocr_result_text_color = 2131296384;
        public static final int ocr_toast_bg_color = 2131296385;
        public static final int orange = 2131296338;
        public static final int page_indicator = 2131296439;
        public static final int picture_set_bg = 2131296464;
        public static final int picture_set_text = 2131296465;
        public static final int pref_item_title_bg = 2131296391;
        /**
         * primary, primary_dark, ripple, accent and accent_pressed hold the consecutive values
         * 2131296501 to 2131296505 although they are spread through the list.
         */
        public static final int primary = 2131296501;
        public static final int primary_dark = 2131296502;
        public static final int progress_bg_gray = 2131296355;
        public static final int progress_dark_gray = 2131296357;
        public static final int progress_gray = 2131296356;
        public static final int progress_in_gray = 2131296358;
        public static final int recharge_bg_color = 2131296475;
        public static final int red = 2131296334;
        public static final int red_btn_bg_color = 2131296495;
        public static final int red_btn_bg_pressed_color = 2131296496;
        public static final int ripple = 2131296503;
        public static final int seek_progress = 2131296449;
        public static final int seek_thumb = 2131296448;
        public static final int seekbar_background = 2131296389;
        public static final int seekbar_progress = 2131296388;
        public static final int semi_transparent = 2131296328;
        public static final int semi_transparent_w = 2131296486;
        public static final int shadow_color = 2131296451;
        public static final int success_stroke_color = 2131296498;
        public static final int suggest_pressed_blue = 2131296372;
        public static final int sweet_dialog_bg_color = 2131296489;
        public static final int tab_blue = 2131296343;
        public static final int tab_gray = 2131296344;
        public static final int tab_red = 2131296342;
        public static final int tab_white = 2131296345;
        public static final int text_black = 2131296348;
        public static final int text_blue = 2131296364;
        public static final int text_blue_slash = 2131296374;
        public static final int text_border_focused = 2131296447;
        public static final int text_border_normal = 2131296445;
        public static final int text_border_pressed = 2131296446;
        public static final int text_cursor_blue = 2131296373;
        public static final int text_dark_blue = 2131296365;
        public static final int text_dark_grey = 2131296362;
        public static final int text_deep_grey = 2131296363;
        public static final int text_green = 2131296368;
        public static final int text_grey = 2131296349;
        public static final int text_hint = 2131296371;
        public static final int text_item_title = 2131296481;
        public static final int text_light = 2131296370;
        public static final int text_light_black = 2131296353;
        public static final int text_light_blue = 2131296366;
        public static final int text_light_green = 2131296369;
        public static final int text_light_grey = 2131296361;
        public static final int text_normal = 2131296443;
        public static final int text_pressed = 2131296444;
        public static final int text_red = 2131296375;
        public static final int text_shallow_blue = 2131296367;
        public static final int text_white = 2131296347;
        public static final int theme_day_main_forecolor_text = 2131296321;
        public static final int thirty_transparent_black = 2131296327;
        public static final int title_black = 2131296346;
        public static final int toolbar = 2131296438;
        public static final int trans_80_percent_black = 2131296380;
        public static final int trans_black = 2131296377;
        public static final int trans_dark_black = 2131296378;
        public static final int trans_gray = 2131296381;
        public static final int trans_success_stroke_color = 2131296499;
        public static final int trans_white = 2131296379;
        public static final int transparent = 2131296376;
        /**
         * video_devider_color and the next line's video_divider_color are two separate constants
         * with different values, so replacing one name with the other changes which resource is
         * used.
         */
        public static final int video_devider_color = 2131296466;
        public static final int video_divider_color = 2131296454;
        public static final int vote_num_green = 2131296359;
        /**
         * error_stroke_color, success_stroke_color, trans_success_stroke_color and this field hold
         * the consecutive values 2131296497 to 2131296500.
         */
        public static final int warning_stroke_color = 2131296500;
        public static final int white = 2131296332;
        public static final int wordbook_progressbar = 2131296468;
        public static final int wordbook_progressbar_background = 2131296469;
    }

    /**
     * Layout ids; the two imageviewer layouts are assigned in the static block and
     * swipeback_layout at its declaration.
     */
    public static final class LayoutRes {
        public static final int imageviewer_detail;
        public static final int imageviewer_viewpager;
        public static final int swipeback_layout = 2130903202;

        static {
            // Assigned here, so imageviewer_detail and imageviewer_viewpager are read at run time,
            // whereas swipeback_layout is a constant.
            imageviewer_detail = 2130903137;
            imageviewer_viewpager = 2130903138;
        }
    }

    /**
     * Attribute ids, listed by name; their values run from 2130771968 to 2130771973 without gaps.
     */
    public static final class AttrRes {
        /**
         * 2130771973 is one past the last entry of StyleableRes.SwipeBackLayout, so this attribute
         * has no slot or index constant there.
         */
        public static final int SwipeBackLayoutStyle = 2130771973;
        public static final int edge_flag = 2130771969;
        public static final int edge_size = 2130771968;
        public static final int shadow_bottom = 2130771972;
        public static final int shadow_left = 2130771970;
        public static final int shadow_right = 2130771971;
    }

    /**
     * Animation ids, both assigned in the static block below.
     */
    public static final class AnimRes {
        public static final int imageviewer_activity_open_in_anim;
        public static final int imageviewer_activity_open_out_anim;

        static {
            // Both values are fixed only at class initialization, so neither can serve as a switch
            // case label.
            imageviewer_activity_open_in_anim = 2130968606;
            imageviewer_activity_open_out_anim = 2130968607;
        }
    }
}
