/*
 * Finds whole-word matches of query words in a text and colours them in a TextView, and compares a
 * reference sentence with a reader's sentence word by word. getWords builds the word sets;
 * excludeReads and includeReads take their difference and intersection, and markReadScores turns
 * them into a 0 to 100 score. The populate methods pass those words, or a tag, to getQueryMarker.
 * It splits them at isSplit separators and asks getQueryMarkerByWord for [start, end) ranges,
 * which become ForegroundColorSpans. getMarkerNews and getLastStart locate double-bracket markers
 * and the word just before them.
 */
package com.tormevex.readfollow;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowReadUtils {

	/**
	 * Splits the lowercased query at isSplit characters, drops duplicates, and returns the match
	 * ranges of every piece in context. A piece between two separators needs at least two
	 * characters, while the last piece needs only one: "a cat" yields only "cat", but "go a"
	 * yields "go" and "a".
	 */
	private static List<int[]> getQueryMarker(String queryStr, String context) {
		String query = queryStr.toLowerCase();
		context = context.toLowerCase();
		char temp;
		List<String> queryStrs = new ArrayList<String>();
		int lastStartOfSplit = -1;
		int i = 0;
		for (i = 0; i < query.length(); i++) {
			temp = query.charAt(i);
			if (isSplit(temp)) {
				if (i > lastStartOfSplit + 2) {
					int index = lastStartOfSplit + 1;
					String item = query.substring(index, i);
					if (!queryStrs.contains(item))
						queryStrs.add(item);
				}
				lastStartOfSplit = i;
			}
		}

		// After the loop i equals the query length, so an empty query, or one ending in a
		// separator, adds nothing here.
		if (i >= lastStartOfSplit + 2) {
			int index = lastStartOfSplit + 1;
			String item = query.substring(index, i);
			if (!queryStrs.contains(item))
				queryStrs.add(item);
		}

		List<int[]> result = new ArrayList<int[]>();
		for (String item : queryStrs) {
			result.addAll(getQueryMarkerByWord(item, context));
		}

		return result;
	}

	/**
	 * Returns where the first whole-word match of the full, unsplit query starts in context, or
	 * -1. For query "cat" and context "concat cat" the hit at 3 is skipped because 'n' precedes
	 * it, so the result is 7.
	 */
	public static int getStartPos(String queryStr, String context) {
		List<int[]> result = getQueryMarkerByWord(queryStr, context);
		if (result.size() > 0) {
			int[] positionRang = result.get(0);
			if (positionRang.length > 0)
				return positionRang[0];
		}
		return -1;
	}

	/**
	 * Finds every occurrence of query in context that stands as a whole word and returns each as
	 * {start, end}, end exclusive, counted in the lowercased text.
	 */
	private static List<int[]> getQueryMarkerByWord(String queryStr,
			String context) {
		String query = queryStr.toLowerCase();
		context = context.toLowerCase();

		int startIndex = 0;
		int startPosition = 0;
		int endPosition = 0;
		List<int[]> arr = new ArrayList<int[]>();
		startIndex = 0;

		int queryLen = query.length();
		do {
			startIndex = context.indexOf(query, startIndex);
			if (startIndex >= 0) {
				// a match counts only when it starts the text or is preceded by a separator,
				// and is followed by a separator or the end of the text
				if ((startIndex == 0
						|| isSplit(context.charAt(startIndex - 1)))
						&& ((startIndex + queryLen) > (context.length() - 1)
						|| isSplit(context.charAt(startIndex + queryLen)))) {
					startPosition = startIndex;
					// The end is the first separator after the match start, which is the match end
					// whenever the query holds no separator.
					endPosition = getWordEnd(context, startIndex);
					int[] currentPosition = { startPosition, endPosition };
					arr.add(currentPosition);
					// Searching resumes at the word end so the same hit is not found again; once
					// no further occurrence exists, indexOf returns -1 and the loop stops.
					startIndex = endPosition;
				} else {
					// An occurrence inside a longer word is skipped one character at a time.
					startIndex += 1;
				}
			}
		} while (startIndex >= 0);

		return arr;
	}

	/**
	 * Separators cover whitespace, quote marks and both ASCII and full-width punctuation; '-' and
	 * ':' are not among them, so "well" is never matched inside "well-known".
	 */
	private static boolean isSplit(char ch) {
		if (ch == ' ' || ch == '(' || ch == ')' || ch == '（' || ch == '）'
				|| ch == ',' || ch == ' ' || ch == '\t' || ch == '\n'
				|| ch == '\'' || ch == '‘' || ch == '’' || ch == '.'
				|| ch == '。' || ch == '"' || ch == '?' || ch == '？'
				|| ch == '!' || ch == '！' || ch == ';' || ch == '；')
			return true;

		return false;
	}

	/**
	 * Returns the index of the first separator after startIndex, or the text length if there is
	 * none; the character at startIndex itself is not tested.
	 */
	private static int getWordEnd(String context, int startIndex) {
		char ch;
		for (int i = startIndex + 1; i < context.length(); i++) {
			ch = context.charAt(i);
			if (isSplit(ch)) {
				return i;
			}
		}

		return context.length();
	}

	/**
	 * Replaces a fixed set of punctuation with spaces, trims, and splits on single spaces into a
	 * set. Runs of spaces leave an empty string in the set ("a, b" gives "a", "" and "b"), and
	 * tabs and newlines are not split here; getQueryMarker finds no range for the empty string.
	 */
	private static Set<String> getWords(String text) {
		Set<String> words = new HashSet<String>();
		text = text.replace(",", " ");
		text = text.replace(".", " ");
		text = text.replace("-", " ");
		text = text.replace("!", " ");
		text = text.replace("；", " ");
		text = text.replace("'", " ");
		text = text.replace(";", " ");
		text = text.replace("?", " ");
		text = text.trim();
		String[] strs = text.split(" ");
		for (String str : strs)
			words.add(str);

		return words;
	}

	/**
	 * Returns the distinct lowercased words of originRead that do not occur in read, in HashSet
	 * order rather than sentence order.
	 */
	public static List<String> excludeReads(String originRead, String read) {
		originRead = originRead.toLowerCase();
		read = read.toLowerCase();
		Set<String> allWords = getWords(originRead);
		Set<String> readWords = getWords(read);

		List<String> newWords = new ArrayList<String>();

		for (String word : allWords) {
			if (!readWords.contains(word))
				newWords.add(word);
		}

		return newWords;
	}

	/**
	 * Returns the distinct lowercased words of originRead that also occur in read, in HashSet
	 * order.
	 */
	public static List<String> includeReads(String originRead, String read) {
		originRead = originRead.toLowerCase();
		read = read.toLowerCase();
		Set<String> allWords = getWords(originRead);
		Set<String> readWords = getWords(read);

		List<String> newWords = new ArrayList<String>();

		for (String word : allWords) {
			if (readWords.contains(word))
				newWords.add(word);
		}

		return newWords;
	}

	public static int markReadScores(String originRead, String read) {
		int passScores = 0;
		try {
			// Tabs, newlines and extra punctuation become spaces first, since getWords on its own
			// does not split on tabs or newlines.
			originRead = originRead.replace(",", " ");
			originRead = originRead.replace(".", " ");
			originRead = originRead.replace("!", " ");
			originRead = originRead.replace("?", " ");
			originRead = originRead.replace("；", " ");
			originRead = originRead.replace(";", " ");
			originRead = originRead.replace("-", " ");
			originRead = originRead.replace("\t", " ");
			originRead = originRead.replace("\n", " ");
			originRead = originRead.replace("'", " ");

			read = read.replace("'", " ");
			read = read.replace("；", " ");
			read = read.replace(";", " ");

			read = read.replace(",", " ");
			read = read.replace(".", " ");
			read = read.replace("!", " ");
			read = read.replace("?", " ");
			read = read.replace("-", " ");
			read = read.replace("\t", " ");
			read = read.replace("\n", " ");
		} catch (Exception e) {

		}

		originRead = originRead.toLowerCase();
		read = read.toLowerCase();
		Set<String> allWords = getWords(originRead);
		Set<String> readWords = getWords(read);

		int eqLen = 0;
		int diffLen = 0;
		for (String word : allWords) {
			if (readWords.contains(word)) {
				eqLen += word.length();
			} else {
				diffLen += word.length();
			}
		}

		int allLen = 0;
		for (String word : readWords) {
			allLen += word.length();
		}

		// Extra words in read lower the score because their length counts only in the denominator;
		// when neither text has any word characters the score stays 0.
		allLen += diffLen;
		if (allLen != 0)
			passScores = eqLen * 100 / allLen;

		return passScores;
	}

	/**
	 * Shows read with the words it shares with originRead coloured in main_color; the plain text
	 * is set first so the view is filled even when nothing matches.
	 */
	public static void populateTranslateReads(TextView mText,
			String originRead, String read) {
		List<String> words = includeReads(originRead, read);
		List<int[]> all = new ArrayList<int[]>();
		for (String word : words) {
			if (word != null) {
				List<int[]> ranges = getQueryMarker(word, read);
				if (ranges != null) {
					all.addAll(ranges);
				}
			}
		}

		mText.setText(read);
		if (all.size() >= 1) {
			SpannableString spanText = new SpannableString(read);
			int color = mText.getResources().getColor(R.color.main_color);

			for (int[] range : all) {
				int begin = range[0];
				int end = range[1];
				ForegroundColorSpan span = new ForegroundColorSpan(color);
				spanText.setSpan(span, begin, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			mText.setText(spanText);
		}
	}

	/**
	 * Shows originRead with the words missing from read coloured, so the reader sees what was not
	 * spoken; plain text is shown when every word was matched.
	 */
	public static void populateReads(TextView mText, String originRead,
			String read) {

		List<String> words = excludeReads(originRead, read);

		List<int[]> all = new ArrayList<int[]>();
		for (String word : words) {
			if (word != null) {
				List<int[]> ranges = getQueryMarker(word, originRead);
				if (ranges != null) {
					all.addAll(ranges);
				}
			}
		}

		if (all.size() >= 1) {
			SpannableString spanText = new SpannableString(originRead);
			int color = mText.getContext().getResources()
					.getColor(R.color.main_color);

			for (int[] range : all) {
				int begin = range[0];
				int end = range[1];
				ForegroundColorSpan span = new ForegroundColorSpan(color);
				spanText.setSpan(span, begin, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			mText.setText(spanText);
		} else {
			mText.setText(originRead);
		}
	}

	/**
	 * Colours in read every piece of tag that getQueryMarker matches, or shows read plainly when
	 * none match.
	 */
	public static void populateRead(TextView mText, String tag, String read) {

		List<int[]> all = getQueryMarker(tag, read);

		if (all.size() >= 1) {
			SpannableString spanText = new SpannableString(read);
			int color = mText.getContext().getResources()
					.getColor(R.color.main_color);

			for (int[] range : all) {
				int begin = range[0];
				int end = range[1];
				ForegroundColorSpan span = new ForegroundColorSpan(color);
				spanText.setSpan(span, begin, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			mText.setText(spanText);
		} else {
			mText.setText(read);
		}
	}

	/**
	 * Returns {start, end} for each "((...))" marker, with end just past the closing pair. For "a
	 * ((b)) c ((d))" the result is {2, 7} and {10, 15}: i jumps to the closing index and the loop
	 * increment moves one past it. Both pairs are searched from i independently, and the scan
	 * stops as soon as either is missing.
	 */
	public static int[][] getMarkerNews(String original) {
		if (original.length() == 0) {
			return new int[][] {};
		}
		int len = original.length();
		List<int[]> markerList = new ArrayList<int[]>();
		for (int i = 0; i < len; i++) {
			int start = original.indexOf("((", i);
			int end = original.indexOf("))", i);
			if (start > -1 && end > 0) {
				markerList.add(new int[] { start, end + 2 });
				// continue searching after this marker
				i = end;
			} else {
				break;
			}
		}

		int[][] markerArray = new int[markerList.size()][2];
		markerList.toArray(markerArray);
		return markerArray;
	}

	/**
	 * Returns the start of the word before position start, scanning back from start - 2 so the
	 * character just before start is skipped. For "ab cd ((x))" with start 6, the space at 2 is
	 * found and 3, where "cd" begins, is returned; with no space, or start below 2, the result is
	 * 0.
	 */
	public static int getLastStart(int start, String original) {
		int lastStart = 0;
		for (int i = start - 2; i >= 0; i--) {
			if (original.charAt(i) == ' ' || original.charAt(i) == ' ') {
				lastStart = i + 1;
				break;
			}
		}

		return lastStart;
	}
}
