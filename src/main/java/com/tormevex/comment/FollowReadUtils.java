package com.tormevex.comment;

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
	 * Splits the keyword on separator characters and returns, for each distinct piece, every
	 * whole-word span of it in the source as {start, end}. Pieces shorter than two characters are
	 * dropped.
	 */
	private static List<int[]> getQueryMarker(String keyword,String source) {
		String key=keyword.toLowerCase();
		String ss=source.toLowerCase();
		List<String> words=new ArrayList<String>();
		int last=-1;
		int i=0;
		for(;i<key.length();i++){
			if(isSplit(key.charAt(i))) {
				// A run between two separators is kept only if it has at least two characters; for
				// "a bc" only "bc" survives.
				if(i>last+2){
					String w=key.substring(last+1,i);
					if(!words.contains(w))
						words.add(w);
				}
				last=i;
			}
		}
		// The trailing run uses >= where the inner check uses >, yet it needs the same two
		// characters as an inner piece.
		if(i>=last+2){
			String w=key.substring(last+1,i);
			if(!words.contains(w))
				words.add(w);
		}
		List<int[]> markers=new ArrayList<int[]>();
		for(String w:words){
			markers.addAll(getQueryMarkerByWord(w,ss));
		}
		return markers;
	}
	
	/**
	 * Returns the start of the first whole-word match of keyword in source, or -1 if none.
	 */
	public static int getStartPos(String keyword,String source) {
		List<int[]> list =getQueryMarkerByWord(keyword,source);
		
		if(list.size()>0){
			int[] a=list.get(0);
			if(a.length>0)
				return a[0];
		}
		return -1;
	}
	/**
	 * Finds every case-insensitive occurrence of keyword that is bounded by separators. Offsets
	 * come from the lowercased text, so they index the original only while lowercasing keeps the
	 * length.
	 */
	private static List<int[]> getQueryMarkerByWord(String keyword,String source) {
		String key=keyword.toLowerCase();
		String ss=source.toLowerCase();
		List<int[]> l=new ArrayList<int[]>();
		int index=0;
		
		int strLength=key.length();
		while(true){
			// An empty keyword matches at every index, and each match ends at the next separator.
			index = ss.indexOf(key, index);
			
			if (index<0)
				break;
			
			// boundaries are only checked when the match does not start the text
			if(index!=0){
				if(!isSplit(ss.charAt(index-1))){
					index++;
					continue;
				}
				
				// The check only runs when a character follows the match, so a match that ends the
				// text passes.
				if(index+strLength<=ss.length()-1 && !isSplit(ss.charAt(index+strLength))){
					index++;
					continue;
				}
			}
			
			// The span runs from the match start to the next separator, so it may reach past the
			// keyword itself.
			int lastIndex=getWordEnd(ss,index);
			
			int[] a=new int[]{index,lastIndex};
			l.add(a);
			// The search resumes at the span end, so spans never overlap.
			index=lastIndex;
		}
		
		return l;

	}
	
	private static boolean isSplit(char c) {
		if(c==' '||c=='('||c==')'||c=='（'||c=='）'||c==','||c==' '||c=='\t'||c=='\n'||c=='\''||c=='‘'||c=='’'||c=='.'||c=='。'||c=='"'||c=='?'||c=='？'||c=='!'||c=='！'||c==';'||c=='；')
			return true;
		return false;
	}
	
	/**
	 * Returns the index of the first separator after index, or the text length if none follows.
	 */
	private static int getWordEnd(String ss,int index){
		int i=index+1;
		
		for(;i<ss.length();i++){
			if(isSplit(ss.charAt(i))){
				return i;
			}
				
		}
		return ss.length();
	}
	
	/**
	 * Separators here are not the same set isSplit uses. Repeated spaces give empty strings, which
	 * enter the set as a word.
	 */
	private static Set<String> getWords(String strings){
		Set<String> words=new HashSet<String>();
		strings=strings.replace(",", " ");
		strings=strings.replace(".", " ");
		strings=strings.replace("-", " ");
		strings=strings.replace("!", " ");
		strings=strings.replace("；", " ");
		strings=strings.replace("'", " ");
		strings=strings.replace(";", " ");
		strings=strings.replace("?", " ");
		strings=strings.trim();
		String[] ss=strings.split(" ");
		for(String s:ss)
			words.add(s);
		return words;
	}
	
	/**
	 * Returns the words of key that do not appear among the words of str, in set iteration order.
	 */
	public static List<String> excludeReads(String key,String str){
		Set<String> keys=getWords(key.toLowerCase());
		Set<String> strs=getWords(str.toLowerCase());
		List<String> ms=new ArrayList<String>();
		for(String k:keys){
			if(!strs.contains(k)){
				ms.add(k);
			}
		}
		return ms;
	}
	
	public static List<String> includeReads(String key,String str){
		Set<String> keys=getWords(key.toLowerCase());
		Set<String> strs=getWords(str.toLowerCase());
		List<String> ms=new ArrayList<String>();
		for(String k:keys){
			if(strs.contains(k)){
				ms.add(k);
			}
		}
		return ms;
	}
	/**
	 * Scores from 0 to 100: matched key-word letters over all sentence-word letters plus missed
	 * key-word letters. With key "a bc" and str "bc d" that is 2 matched, 1 missed, total 3+1, so
	 * the score is 50.
	 */
	public static int markReadScores(String key,String str){
		try {
			key=key.replace(",", " ");
			key=key.replace(".", " ");
			key=key.replace("!", " ");
			key=key.replace("?", " ");
			key=key.replace("；", " ");
			key=key.replace(";", " ");
			key=key.replace("-", " ");
			key=key.replace("\t", " ");
			key=key.replace("\n", " ");
			key=key.replace("\'", " ");
			
			str=str.replace("\'", " ");
			str=str.replace("；", " ");
			str=str.replace(";", " ");
			str=str.replace(",", " ");
			str=str.replace(".", " ");
			str=str.replace("!", " ");
			str=str.replace("?", " ");
			str=str.replace("-", " ");
			str=str.replace("\t", " ");
			str=str.replace("\n", " ");
		} catch (Exception e) {
		}
		
		
		Set<String> words1=getWords(key.toLowerCase());
		Set<String> words2=getWords(str.toLowerCase());
		
		int total=0;
		int miss=0;
		int match=0;
		for(String w:words1){
			if(words2.contains(w)){
				match+=w.length();
			}else{
				miss+=w.length();
			}
		}
		for(String w:words2){
			total+=w.length();
		}
		
		total+=miss;
		int score=0;
		if(total!=0){
			// Integer division rounds down, and total is never zero when any key letter matched.
			score=match*100/total;
		}
		return score;
	}
	
	/**
	 * Colours sentence words that also occur in keyword. Plain text is set first so the view shows
	 * the sentence even when nothing matches.
	 */
	public static void populateTranslateReads(TextView mTextView,String keyword, String sentence){
		List<String> key=includeReads(keyword,sentence);
		List<int[]> list=new ArrayList<int[]>();
		for(String k:key){
			if(k==null)
				continue;
			List<int[]> list2=getQueryMarker(k,sentence);
			if(list2!=null)
				list.addAll(list2);
		}
		mTextView.setText(sentence);
		if(list.size()>=1){
			Spannable WordtoSpan = new SpannableString(sentence);
			int color = mTextView.getResources().getColor(R.color.main_color);
			for(int[] pos:list){
				int s = pos[0];
				int e = pos[1];
				ForegroundColorSpan span = new ForegroundColorSpan(color); 
		        WordtoSpan.setSpan(span, s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			}
	        mTextView.setText(WordtoSpan);
		}
	}
	
	
	/**
	 * Colours keyword words that are missing from sentence, so the spans index keyword, not
	 * sentence.
	 */
	public static void populateReads(TextView mTextView,String keyword, String sentence){
		List<String> key=excludeReads(keyword,sentence);
		List<int[]> list=new ArrayList<int[]>();
		for(String k:key){
			if(k==null)
				continue;
			List<int[]> list2=getQueryMarker(k,keyword);
			if(list2!=null)
				list.addAll(list2);
		}
		
		if(list.size()>=1){
			Spannable WordtoSpan = new SpannableString(keyword);
			int color = mTextView.getContext().getResources().getColor(R.color.main_color);
			for(int[] pos:list){
				int s = pos[0];
				int e = pos[1];
				ForegroundColorSpan span = new ForegroundColorSpan(color); 
		        WordtoSpan.setSpan(span, s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			}
	        mTextView.setText(WordtoSpan);
		}else{
			mTextView.setText(keyword);
		}
	}
	
	public static void populateRead(TextView mTextView,String keyword, String sentence ){
		List<int[]> list=getQueryMarker(keyword,sentence);
		
		if(list.size()>=1){
			Spannable WordtoSpan = new SpannableString(sentence);
			int color = mTextView.getContext().getResources().getColor(R.color.main_color);
			for(int[] pos:list){
				int s = pos[0];
				int e = pos[1];
				ForegroundColorSpan span = new ForegroundColorSpan(color); 
		        WordtoSpan.setSpan(span, s,e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
			}
	        mTextView.setText(WordtoSpan);
		}else{
			mTextView.setText(sentence);
		}
	}
	
	/**
	 * Returns {start, end} pairs for "((...))" blocks, with end just past the closing brackets.
	 */
	public static int[][] getMarkerNews(String txt){
		if(txt.length()==0)
			return new int[][]{};
		int length=txt.length();
		List<int[]> posList=new ArrayList<int[]>();
		for(int i=0;i<length;i++){
			int p1=txt.indexOf("((", i);
			int p2=txt.indexOf("))", i);
			// The loop's i++ then starts the next search one past the first ')'.
			i=p2;
			if(p1>-1&&p2>0){
				int[] a=new int[]{p1,p2+2};
				posList.add(a);
			}else
				break;
		}
		
		
		int[][] poss=new int[posList.size()][2];
		posList.toArray(poss);
		
		return poss;
	}
	
	/**
	 * Returns the index after the last space found at start-2 or earlier, or 0 if there is none.
	 */
	public static  int getLastStart(int start,String sentence ) {

		int rs=0;
		for(int i=start-2;i>=0;i--){
			char c=sentence.charAt(i);
			if(c==' '||c==' ') {

				rs=i+1;
				break;
			}
		}
		return rs;
	}
}
