/*
 * Styles TextView text with spans: one fixed underlined colour for a whole string, or two colours
 * for reply comments split at the first ':'. getCommentHeadLastIndex finds that split point. Both
 * comment methods leave the TextView untouched when it returns -1 or when the colon is the last
 * character.
 */
package com.tormevex.readfollow;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

public class NewsUtils {

	/**
	 * Character style that sets a fixed colour parsed from a hex string and underlines; as an
	 * UpdateAppearance it changes only drawing, not layout.
	 */
	public static class LinkSpannable extends CharacterStyle implements
			UpdateAppearance {
		@Override
		public void updateDrawState(TextPaint tp) {
			tp.setColor(Color.parseColor("#cccccc"));
			tp.setUnderlineText(true);
		}
	}

	public static void setUnderLineText(TextView textView, String text) {
		SpannableString sp = new SpannableString(text);
		sp.setSpan(new LinkSpannable(), 0, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp);
	}

	/**
	 * Colours the reply head, up to and including the colon, with comment_text_head and the rest
	 * with comment_text_body. For "回复A:hi" the colon is at 3, so the spans cover 0 to 4 and 4 to
	 * 6.
	 */
	public static void populateCommentTitle(TextView commentTitle, String title) {
		if (title == null) {
			return;
		}

		int index = getCommentHeadLastIndex(title);
		if (index < 0 || index >= title.length() - 1) {
			return;
		}

		int end = title.length();

		SpannableString spanText = new SpannableString(title);
		int color = commentTitle.getContext().getResources()
				.getColor(R.color.comment_text_head);
		int bodyColor = commentTitle.getContext().getResources()
				.getColor(R.color.comment_text_body);

		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spanText.setSpan(span, 0, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan span2 = new ForegroundColorSpan(bodyColor);
		spanText.setSpan(span2, index + 1, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		commentTitle.setText(spanText);
	}

	/**
	 * Colours from the colon, inclusive, to the end with comment_text_head; the head before the
	 * colon keeps the view's own colour.
	 */
	public static void populateComment(TextView commentContent, String title) {
		if (title == null) {
			return;
		}

		int index = getCommentHeadLastIndex(title);
		if (index < 0 || index >= title.length() - 1) {
			return;
		}

		int end = title.length();

		SpannableString spanText = new SpannableString(title);
		int color = commentContent.getContext().getResources()
				.getColor(R.color.comment_text_head);

		ForegroundColorSpan span = new ForegroundColorSpan(color);
		spanText.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		commentContent.setText(spanText);
	}

	/**
	 * Returns the first ASCII ':' only for text starting with 回复; a full-width colon is not found,
	 * so such text gives -1.
	 */
	public static int getCommentHeadLastIndex(String comment) {
		int end = comment.indexOf(":");

		if (comment.startsWith("回复") && end >= 0) {
			return end;
		}

		return -1;
	}

}
