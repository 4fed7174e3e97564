package com.tormevex.rwordbook;

import com.tormevex.base.util.TimeUtil;

import java.util.List;

/** The word book's words by the day they were saved, newest first. */
public class WordBookByDayFragment extends WordBookByCharacterFragment {

    @Override
    List<WordBook> order(List<WordBook> saved) {
        // Keeps the database's newest-first order, so each day's words stay together.
        return saved;
    }

    @Override
    String groupOf(WordBook wordBook) {
        return TimeUtil.getDate(wordBook.getTime());
    }
}
