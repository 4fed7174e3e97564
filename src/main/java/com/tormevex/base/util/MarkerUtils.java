/*
 * Finds query words in text and styles TextView text with spans. populateQuery splits the query
 * into distinct words and finds, ignoring case, where each word starts a word of the text. It
 * widens each hit to the end of that word and colours the resulting ranges. getStartPos applies
 * the same search to a single word, and isSplit is the separator set they share.
 */
package com.tormevex.base.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tormevex.base.R;

import java.util.ArrayList;
import java.util.List;

public class MarkerUtils {


    /**
     * Sets start..end to textSize dp and colours the two characters after end with the day-theme
     * text colour; end + 2 must not pass the text length.
     */
    public static void changeTextSize(TextView textView, String original, int start, int end, int textSize) {
        int resid = R.color.theme_day_main_forecolor_text;
        int color = textView.getContext().getResources().getColor(resid);
        Spannable builder = new SpannableString(original);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(textView.getContext(), textSize)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), end, end + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Scans back from index last - 2 for either space character and returns the index after it,
     * else 0; e.g. last 5 in "ab cd" returns 3.
     */
    public static int getLastStart(int last, String text) {

        int start = 0;
        for (int i = last - 2; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == ' ' || c ==' ') {
                start = i + 1;
                break;
            }
        }

        return start;
    }


    /**
     * A hit counts at index 0, or when a separator comes before it and a separator or the end of
     * the text comes after it. Its range then runs to the end of the word. E.g. "cat" in "a cat.
     * concat" gives only [2, 5], because the hit at 10 follows 'n'.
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
                // A hit here is kept even inside a longer word: "cat" in "catalog x" gives [0, 7].
                start = getWordEnd(text, index);
                pos.add(new int[]{index, start});
                continue;
            } else if (!isSplit(text.charAt(index - 1))) {
                start = index + 1;// 往后多取一个字符开始
                continue;
            }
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
     * Keeps distinct tokens of two or more characters (end > start + 2) and concatenates their
     * ranges, which are grouped by word, unsorted and may overlap; e.g. "to be a cat" searches to,
     * be and cat.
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
     * Start of the first kept hit of the unsplit queryWord, or -1.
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
     * First separator after index, or the text length.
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
     * With no ranges the text is set without spans.
     */
    public static void populateQuery(TextView tv, String query, String fullText, int resid) {
        List<int[]> pos = getQueryMarker(query, fullText);
        if (pos.size() >= 1) {
            //开始更换颜色
            Spannable builder = new SpannableString(fullText);
            int color = tv.getContext().getResources().getColor(resid);
            for (int i = 0; i < pos.size(); i++) {
                int start = pos.get(i)[0];
                int end = pos.get(i)[1];
                builder.setSpan(new ForegroundColorSpan(color), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(builder);
        } else {
            tv.setText(fullText);
        }
    }

    public static int[][] getMarkerNews(String text){
        if (text.length() == 0) return new int[0][];
        int length = text.length();
        List<int[]> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // The first "))" at or after each "((" closes a range that includes both markers.
            // Because i is set to rightStart and then incremented, "a((b))c((d))" gives [1, 6] and
            // [7, 12].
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

        int[][] ranges = new int[list.size()][2];
        list.toArray(ranges);
        return ranges;
    }
}
