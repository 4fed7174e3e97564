/*
 * Holds the same word-boundary search helpers as MarkerUtils, without populateQuery, plus a
 * changeTextSize that takes the colour as a value rather than a resource. getStartPos lowercases
 * the text and the word and returns the start of the first hit that begins a word of the text.
 * getMarkerNews returns the ranges wrapped in double parentheses.
 */
package com.tormevex.base.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpanUtils {


    /**
     * Applies size start..end in dp, then colours end..end + 2; end + 2 must be within the text.
     */
    public static void changeTextSize(TextView textView, String original, int start, int end, int size, int color) {
        Spannable builder = new SpannableString(original);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(textView.getContext(), size)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), end, end + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Returns the index just after the nearest of the two space characters at or before last - 2,
     * else 0; last must not exceed the text length + 1.
     */
    public static int getLastStart(int last, String text) {

        int start = 0;
        for (int i = last - 2; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == ' ' || c==' ') {
                start = i + 1;
                break;
            }
        }

        return start;
    }


    /**
     * The search restarts at the word end when a hit is kept and one past the hit otherwise, so
     * the ranges come out in text order and never overlap.
     */
    private static List<int[]> getQueryMarkerByWord(String queryWord, String text) {
        queryWord = queryWord.toLowerCase();
        text = text.toLowerCase();
        List<int[]> pos = new ArrayList<int[]>();
        int wordLen = queryWord.length();
        int start = 0;
        while (true) {
            int index = text.indexOf(queryWord, start);
            if (index < 0) {
                break;
            }
            // 查询词首字符前一个字符或长词后面第一个字符即空格或者标点
            // 的情况下，查询有意义
            if (index == 0) {
                // A hit at index 0 is kept without checking the character after it.
                start = getWordEnd(text, index);
                pos.add(new int[]{index, start});
                continue;
            } else if (!isSplit(text.charAt(index - 1))) {
                start = index + 1;// 往后多取一个字符开始
                continue;
            }
            // Short-circuits when the hit reaches the end of the text, so charAt only reads an
            // in-range index; e.g. "cat" at 4 in "a b cat" (length 7) is kept.
            if (index + wordLen > text.length() - 1
                    || isSplit(text.charAt(index + wordLen))) {
                start = getWordEnd(text, index);
                pos.add(new int[]{index, start});
            } else {
                start = index + 1;// 往后多取一个字符开始
            }
        }
        return pos;
    }


    /**
     * Splitting at separators and keeping only tokens whose length, end - start - 1, is two or
     * more means single characters such as "a" are never searched.
     */
    private static List<int[]> getQueryMarker(String query, String text) {
        query = query.toLowerCase();
        text = text.toLowerCase();
        List<String> words = new ArrayList<String>();
        // 分词
        int start = -1;
        int end = 0;
        for (; end < query.length(); end++) {
            if (!isSplit(query.charAt(end))) {
                continue;
            }
            if (end > start + 2) {
                String word = query.substring(start + 1, end);
                if (!words.contains(word)) {
                    words.add(word);
                }
            }
            start = end;
        }
        if (end > start + 2) {
            String word = query.substring(start + 1, end);
            if (!words.contains(word)) {
                words.add(word);
            }
        }
        List<int[]> pos = new ArrayList<int[]>();
        for (String word : words) {
            pos.addAll(getQueryMarkerByWord(word, text));
        }
        return pos;
    }

    private static boolean isSplit(char ch) {
        return ch == ' ' || ch == '(' || ch == ')' || ch == '（' || ch == '）'
                || ch == ',' || ch == ' ' || ch == '\t' || ch == '\n'
                || ch == '\'' || ch == '‘' || ch == '’' || ch == '.'
                || ch == '。' || ch == '"';
    }

    /**
     * queryWord is searched as one string, not split into words; -1 means no hit was kept.
     */
    public static int getStartPos(String queryWord, String text) {
        List<int[]> pos = getQueryMarkerByWord(queryWord, text);
        if (pos.size() > 0) {
            int[] p = pos.get(0);
            if (p.length > 0) {
                return p[0];
            }
        }
        return -1;
    }

    /**
     * Starting at index + 1 makes the range at least one character long even when the character at
     * index is itself a separator.
     */
    private static int getWordEnd(String fullText, int index) {
        int end = index + 1;
        for (; end < fullText.length(); end++) {
            char ch = fullText.charAt(end);
            if (isSplit(ch)) {
                return end;
            }
        }
        return fullText.length();
    }

    /**
     * A "((" with no later "))" ends the scan; e.g. "x((y" returns no ranges.
     */
    public static int[][] getMarkerNews(String text){
        if (text.length() == 0) return new int[0][];
        int length = text.length();
        List<int[]> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int leftStart = text.indexOf("((", i);
            int rightStart = text.indexOf("))", leftStart);
            if(leftStart > -1 && rightStart > 0){
                list.add(new int[]{leftStart,rightStart + 2});
            }else {
                break;
            }
            // continue searching after the closing marker
            i = rightStart;
        }

        // toArray stores the list's int[] rows in this array, since it already has the list's
        // size.
        int[][] ranges = new int[list.size()][2];
        list.toArray(ranges);
        return ranges;
    }
}
