/*
 * Collects one comment in a full-screen popup, builds a Comment from the typed text plus the
 * logged-in user's details, and posts it through CommentDataMan. Each constructor stores its
 * target details and then calls initPopWindow, which wires the dismiss, close and send buttons and
 * applies the title and hint. sendComment refuses to send without a login or text, and the
 * isSending flag allows only one request at a time; both HTTP callbacks clear it, and only success
 * also dismisses the window. Results are passed to a CommentListener, which is a no-op by default.
 */
package com.tormevex.comment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.base.NewsPopupWindow;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.user.LoginForwardUtils;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;

import java.util.Date;

/**
 * Full-screen popup for writing one comment on a target. The constructor builds the window, and
 * show displays it.
 */
public class QuickAddCommentDialog {
    private Activity context;
    NewsPopupWindow popupWindow;
    private EditText content;
    private String title;
    private TextView menuText;
    private String targetId;
    private String targetType;
    /**
     * Stays "0" unless the seven-argument constructor with toTargetId is used.
     */
    private String toTargetId = "0";
    private String imgUrl;
    /**
     * Empty by default, so the first two constructors send the typed text unchanged.
     */
    private String returnPrefix = "";
    private String hintText = "请输入你的点评";

    public interface CommentListener{
        void onSuccess();
        void onFail();
    }

    /**
     * This no-op default lets the callbacks be called without setup; the second constructor may
     * replace it with null, which is why the callbacks check for null.
     */
    CommentListener listener = new CommentListener() {
        @Override
        public void onSuccess() {
        }
        @Override
        public void onFail() {
        }
    };

    public void show(View view, int x, int y, int gravity) {
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        // Focus and outside touch are set after showing, and update() below applies them to the
        // window already on screen.
        popupWindow.setFocusable(true);		// 获得焦点
        // 设置正在显示的时候,点击屏幕其他位置弹窗消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public QuickAddCommentDialog(Activity context, String targetId, String targetType, String title) {
        this.context = context;
        this.title = title;
        this.targetId = targetId;
        this.targetType = targetType;
        initPopWindow();
    }

    public QuickAddCommentDialog(Activity context, String targetId, String targetType, String title, String imgUrl, String hintText, CommentListener listener) {
        this.context = context;
        this.title = title;
        this.targetId = targetId;
        this.targetType = targetType;
        this.imgUrl = imgUrl;
        this.hintText = hintText;
        this.listener = listener;
        initPopWindow();
    }

    public QuickAddCommentDialog(Activity context, String targetId, String targetType, String title, String toTargetId, String returnPrefix, String hintText) {
        this.context = context;
        this.title = title;
        this.targetId = targetId;
        this.targetType = targetType;
        this.toTargetId = toTargetId;
        this.returnPrefix = returnPrefix;
        this.hintText = hintText;
        initPopWindow();
    }

    private void initPopWindow(){
        // No parent is given because the popup supplies its own container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.rcomment_quick_add_comment_dialog, null);
        popupWindow = new NewsPopupWindow(rootView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // 设置动画
        popupWindow.setAnimationStyle(R.style.default_dialog_show);
        // A tap on the backdrop outside the inner views closes the window without sending.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rootView.findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rootView.findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        content = (EditText) rootView.findViewById(R.id.content);
        menuText = (TextView) rootView.findViewById(R.id.menuText);
        if(!TextUtils.isEmpty(title)) menuText.setText(title);
        content.setHint(hintText);

        // Without a login the window is still built, but the user is sent to log in; sendComment
        // checks again before sending.
        if(UserManager.getInstance().getLoginUser()==null){
            ToastUtils.show("请先登录，再发表评论");
            LoginForwardUtils.toLogin(context);
        }
    }
    /**
     * Set before a request starts and cleared in both callbacks, so a second tap during a send
     * only shows a wait toast.
     */
    boolean isSending=false;
    final void sendComment() {
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        if(user==null){
            ToastUtils.show("请先登录，再发表评论");
            LoginForwardUtils.toLogin(context);
            return;
        }

        String comment = content.getText().toString();
        // The check runs on the typed text before the prefix is added, so a prefix alone is never
        // sent.
        if(TextUtils.isEmpty(comment)) {
            ToastUtils.show("请输入点评内容");
            return;
        }
        final Comment newComment = new Comment();

        newComment.setSource(targetType);
        newComment.setContent(returnPrefix + comment);
        newComment.setTranslateText("");
        newComment.setImgUrl(imgUrl);
        newComment.setTargetId(targetId);
        newComment.setFromId(user.getUserId());
        newComment.setFromLabel(user.getNickname());
        // The creation time is the current time in epoch milliseconds.
        newComment.setCreateTime(new Date().getTime());
        newComment.setContentType(1);
        newComment.setToTargetId(toTargetId);
        newComment.setFromImgUrl(imgUrl);
        if(!isSending){
            isSending = true;
            CommentDataMan.getCommentDataMan().addComment(newComment, new HttpModuleHandleListener(){

                @Override
                public void onFail(Object msg, String tag) {
                    // On failure the popup stays open with the text intact, so the user can tap
                    // send again.
                    ToastUtils.show( "点评失败，请检查网络");
                    isSending =false;
                    if(listener!=null)  listener.onFail();
                }

                @Override
                public void onComplete(Object obj, Object tag) {
                    ToastUtils.show( "点评成功");
                    // Only a successful send closes the window before the listener hears of it.
                    popupWindow.dismiss();
                    isSending=false;
                    if(listener!=null) listener.onSuccess();
                }
            });  //提交评论

        }else{
            ToastUtils.show("正在发送，请等待");
        }
    }
}
