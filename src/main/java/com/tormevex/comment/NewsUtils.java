package com.tormevex.comment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

/**
 * Span helpers for comment text.
 */
public class NewsUtils {
    public static void setUnderLineText(TextView tv,String content){
        Spannable sp = new SpannableString(content);
        // The span covers the whole string. A null content throws here.
        sp.setSpan(new LinkSpannable(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
    }

    /**
     * Colors a reply ("回复...:") with the head color up to and including the colon and the body
     * color after it. Other text is left as it is on the TextView.
     */
    public static void populateCommentTitle(TextView tv,String com) {
        if (com == null) return;

        int index = getCommentHeadLastIndex(com);
        // The text is skipped when no colon is found or the colon is the last char, which would
        // leave an empty body span.
        if (index < 0 || index >= com.length() - 1) return;

        int length = com.length();

        Spannable sp = new SpannableString(com);

        int headColor = tv.getContext().getResources().getColor(R.color.comment_text_head);
        int bodyColor = tv.getContext().getResources().getColor(R.color.comment_text_body);

        sp.setSpan(new ForegroundColorSpan(headColor), 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(bodyColor), index + 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(sp);
    }

    public static void populateComment(TextView tv,String com) {
        if (com == null) return;

        int index = getCommentHeadLastIndex(com);
        if (index < 0 || index >= com.length() - 1) return;

        int length = com.length();

        Spannable sp = new SpannableString(com);

        int headColor = tv.getContext().getResources().getColor(R.color.comment_text_head);

        // Unlike populateCommentTitle, this colors from the colon through the end, and the head
        // before it is left uncolored.
        sp.setSpan(new ForegroundColorSpan(headColor), index, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(sp);
    }

    /**
     * Returns the first colon's index only for text starting with "回复", otherwise -1. For "回复A:hi"
     * that is 3.
     */
    public static int getCommentHeadLastIndex(String text) {
        int colonIndex = text.indexOf(":");
        if (text.startsWith("回复") && colonIndex >= 0) {
            return colonIndex;
        }

        return -1;
    }

    public static class LinkSpannable extends CharacterStyle implements UpdateAppearance {
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(Color.parseColor("#cccccc"));
            tp.setUnderlineText(true);
        }
    }
}
