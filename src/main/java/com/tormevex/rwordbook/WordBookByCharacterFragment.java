/*
 * On each resume, reads the saved words from WordBookSQLDataMan, passes them through order, and
 * shows them with an inner adapter. Each row's heading comes from groupOf and shows only where it
 * differs from the previous row's heading. order and groupOf are package-level hooks.
 * WordBookByDayFragment overrides them to keep the stored order and group by date, and inherits
 * the loading, click handling and rows unchanged.
 */
package com.tormevex.rwordbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.rtranslate.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The word book's words in A-Z order under their first letters; a tap opens the word's detail.
 * Read again on every resume, so words removed in the detail leave the list.
 */
public class WordBookByCharacterFragment extends Fragment {

    /**
     * Shared by the adapter and the click listener, so a list position is also an index into this
     * list.
     */
    private final List<WordBook> words = new ArrayList<WordBook>();
    private WordsAdapter adapter;
    /**
     * Visible only when the reloaded list is empty.
     */
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rtranslate_wordbook_list, container, false);
        emptyView = view.findViewById(R.id.emptyText);
        ListView listView = (ListView) view.findViewById(R.id.wordList);
        adapter = new WordsAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens the word at the tapped position in the current list. The list is refreshed
                // on the next resume.
                WordBookDetailActivity.open(words.get(position), getActivity());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refilled in place because the adapter reads this field directly.
        words.clear();
        words.addAll(order(WordBookSQLDataMan.getDbDataManager().listWordBooks()));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(words.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The saved words (newest first) in this tab's order. */
    List<WordBook> order(List<WordBook> saved) {
        // Sorts the given list in place, ignoring case, for example apple, Banana, cherry.
        // Collections.sort is stable, so words that compare equal keep their stored order.
        Collections.sort(saved, new Comparator<WordBook>() {
            @Override
            public int compare(WordBook a, WordBook b) {
                return a.getWord().compareToIgnoreCase(b.getWord());
            }
        });
        return saved;
    }

    /** The heading a word is listed under. */
    String groupOf(WordBook wordBook) {
        // The first character, upper-cased, so "apple" and "Apple" both fall under "A". Headings
        // are compared with equals, so order must place words of one group next to each other.
        return wordBook.getWord().substring(0, 1).toUpperCase();
    }

    private class WordsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public WordBook getItem(int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row has its heading visibility set again each time, so it never keeps the
            // previous word's heading.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rtranslate_wordbook_row, parent, false);
            }
            WordBook wordBook = getItem(position);
            String group = groupOf(wordBook);
            TextView groupText = (TextView) view.findViewById(R.id.groupText);
            groupText.setText(group);
            // the heading shows above the first word of each group
            groupText.setVisibility(position == 0 || !group.equals(groupOf(getItem(position - 1))) ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.word)).setText(wordBook.getWord());
            // A null meaning shows as empty text rather than "null".
            String means = wordBook.getMeans() == null ? "" : wordBook.getMeans().trim();
            ((TextView) view.findViewById(R.id.wordMeans)).setText(means);
            return view;
        }
    }
}
