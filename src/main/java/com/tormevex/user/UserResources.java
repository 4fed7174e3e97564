/*
 * Re-exposes generated resource ids as constants, grouped in nested classes by resource type. The
 * camel-case groups cover the user screens' layouts, view ids, animations and drawables. The
 * lower-case groups cover the share popup's layout, its ids, a dialog style and the launcher icon.
 * Every constant copies the R field of the same name, so renaming or deleting a resource stops
 * this class from compiling until the matching constant is changed too.
 */
package com.tormevex.user;

/** Resource ids of the user screens, by kind. */
public final class UserResources {
    /**
     * Layout ids for the login, register, update-password, user-edit and message-list screens,
     * including a message row.
     */
    public static final class LayoutRes {
        public static final int ruser_login = R.layout.ruser_login;
        public static final int ruser_register = R.layout.ruser_register;
        public static final int ruser_updatepwd = R.layout.ruser_updatepwd;
        public static final int user_edit = R.layout.user_edit;
        public static final int msg_list = R.layout.msg_list;
        public static final int msg_new_row = R.layout.msg_new_row;
    }

    /**
     * View ids; each field has exactly the name of the R.id entry it copies, so callers can look
     * one up by the same name.
     */
    public static final class IdRes {
        public static final int weixinBtn = R.id.weixinBtn;
        public static final int qqBtn = R.id.qqBtn;
        public static final int weiboBtn = R.id.weiboBtn;
        public static final int regBtn = R.id.regBtn;
        public static final int forgetBtn = R.id.forgetBtn;
        public static final int sendBtn = R.id.sendBtn;
        public static final int defaultBtn = R.id.defaultBtn;
        public static final int passwdText = R.id.passwdText;
        public static final int mobileText = R.id.mobileText;
        public static final int titleText = R.id.titleText;
        public static final int nameText = R.id.nameText;
        public static final int validText = R.id.validText;
        public static final int validSendBtn = R.id.validSendBtn;
        public static final int bgPanel = R.id.bgPanel;
        public static final int lv_choose_image = R.id.lv_choose_image;
        public static final int submitBtn = R.id.submitBtn;
        public static final int content = R.id.content;
        public static final int addBookImage = R.id.addBookImage;
        public static final int bookImage = R.id.bookImage;
        public static final int noListViewBtn = R.id.noListViewBtn;
        public static final int desc = R.id.desc;
        public static final int xListView = R.id.xListView;
        public static final int userIcon = R.id.userIcon;
        public static final int title = R.id.title;
        public static final int tipIcon = R.id.tipIcon;
        public static final int userName = R.id.userName;
        public static final int commentItemTime = R.id.commentItemTime;
        public static final int mainimage = R.id.mainimage;
        public static final int source = R.id.source;
        public static final int zanText = R.id.zanText;
        public static final int zanImage = R.id.zanImage;
        public static final int commentImage = R.id.commentImage;
    }

    /**
     * The open-in and open-out pair; VideoForwardHelper passes animations with these same names to
     * overridePendingTransition.
     */
    public static final class AnimRes {
        public static final int base_open_in_anim = R.anim.base_open_in_anim;
        public static final int base_open_out_anim = R.anim.base_open_out_anim;
    }

    /**
     * Drawable for the remove-item icon, copied from R.drawable.
     */
    public static final class DrawableRes {
        public static final int ruser_removeitem = R.drawable.ruser_removeitem;
    }

    // The share popup (com.tormevex.share).
    public static final class layout {
        public static final int ruser_share_news_pop = R.layout.ruser_share_news_pop;
    }

    /**
     * The lower-case class names mirror R's own nested classes, so UserResources.id.weixin reads
     * the same as R.id.weixin.
     */
    public static final class id {
        public static final int weixin = R.id.weixin;
        public static final int pengyouquan = R.id.pengyouquan;
        public static final int qqkongjian = R.id.qqkongjian;
        public static final int qq = R.id.qq;
        public static final int sina = R.id.sina;
        public static final int tata = R.id.tata;
        public static final int tataText = R.id.tataText;
    }

    /**
     * Dialog style copied from R.style for the share popup.
     */
    public static final class style {
        public static final int default_dialog_show = R.style.default_dialog_show;
    }

    /**
     * The launcher icon, copied from R.drawable.
     */
    public static final class drawable {
        public static final int ic_launcher = R.drawable.ic_launcher;
    }
}
