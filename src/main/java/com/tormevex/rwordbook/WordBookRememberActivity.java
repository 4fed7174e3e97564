/*
 * Shows the words of a WordBookMenu one at a time as flash cards. open() starts the screen with
 * the menu as a serializable extra, onCreate wires the buttons and loads the menu's word list, and
 * the first onResume shows the first word. nextWordBook and show share currentIndex and wordBook:
 * each advance takes the word at currentIndex, shows it with its meaning hidden and plays its
 * pronunciation, then increments the index. Past the last word only the restart button is left.
 * The not-remembered button first reveals the meaning and then advances, while the remembered
 * button records the word under the menu's code before advancing.
 */
package com.tormevex.rwordbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.AudioMgr;
import com.tormevex.base.AudioMgr.SuccessListener;
import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.rtranslate.R;

import java.util.List;

public class WordBookRememberActivity extends ETActivity {

    private TextView wordText;
    private TextView wordMeanText;
    private TextView wordSpellText;
    private TextView moreBtn;
    private ImageView readBtn;
    private Button unRememberedBtn;
    private Button rememberedBtn;
    private Button restartBtn;

    private boolean isFirst = true;

    private WordBook wordBook;
    private WordBookMenu menu;
    private List<WordBook> wordBooks;
    private int currentIndex = 0;

    /**
     * A null menu starts nothing. From an Activity context the screen is started for a result with
     * request code 0 and a custom transition. Any other context gets a plain startActivity, which
     * is where FLAG_ACTIVITY_NEW_TASK matters, since such a context has no activity task to join.
     */
    public static void open(WordBookMenu menu, Context context) {
        if (menu != null) {
            Intent intent = new Intent(context, WordBookRememberActivity.class);
            intent.putExtra("menu", menu);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.rtranslate_activity_open_in_anim, R.anim.rtranslate_activity_open_out_anim);
            } else {
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtranslate_wordbook_remember);
        // The menu is null if the intent lacks the extra, and the word-list loading at the end of
        // onCreate is then skipped.
        menu = (WordBookMenu) getIntent().getSerializableExtra("menu");

        wordText = (TextView) findViewById(R.id.word);
        wordMeanText = (TextView) findViewById(R.id.wordMeans);
        wordSpellText = (TextView) findViewById(R.id.wordSpell);
        readBtn = (ImageView) findViewById(R.id.readBtn);
        unRememberedBtn = (Button) findViewById(R.id.unRememberedBtn);
        rememberedBtn = (Button) findViewById(R.id.rememberedBtn);

        moreBtn = (TextView) findViewById(R.id.moreBtn);
        // setFlags replaces the paint's flags with the underline flag alone, so this text is drawn
        // underlined like a link.
        moreBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordBook != null)
                    WordBookDetailActivity.open(wordBook.getWord(), WordBookRememberActivity.this);
            }
        });

        restartBtn = (Button) findViewById(R.id.restartBtn);
        restartBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WordBookForwardHelper.toWordbookGroupActivity(menu, WordBookRememberActivity.this);
                finish();
            }
        });

        unRememberedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles on the meaning's visibility. show() hides the meaning for
                // every new word, so the first tap reveals it and relabels the button, and the
                // second tap advances. nextWordBook puts the original label back.
                if (wordMeanText.getVisibility() != View.VISIBLE) {
                    showMeans();
                    unRememberedBtn.setText("下一个");
                } else {
                    nextWordBook();
                }
            }
        });

        rememberedBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordBook != null) {

                    // The word is recorded and the next one shown 100 ms after the tap, not at
                    // once. A run whose tapped word is no longer current (a second tap within the
                    // delay) does nothing.
                    final WordBook tapped = wordBook;
                    // The Handler is created on the UI thread, so the runnable also runs there and
                    // reads wordBook on the same thread where the click handlers change it.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tapped != wordBook) return;
                            WordMenuDataMan.getDataMan().addRememberedWords(menu.getCode(), wordBook.getWord());
                            nextWordBook();
                        }
                    }, 100);
                }
            }
        });

        wordSpellText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordBook != null) {
                    playVoice();
                }
            }
        });

        readBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wordBook != null) {
                    playVoice();
                }
            }
        });

        if (menu != null) {
            wordBooks = menu.getWordBooks();
            if (wordBooks == null || wordBooks.size() < 1) {
                ToastUtils.show("暂无可背单词");
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirst makes only the first resume advance, so coming back from the detail screen
        // opened by moreBtn does not skip a word.
        if (isFirst) {
            isFirst = false;
            nextWordBook();
        }
    }

    public void showMeans() {
        wordMeanText.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.VISIBLE);
    }

    /**
     * currentIndex points at the next word to show, not the shown one. With three words, three
     * calls show indexes 0, 1 and 2 and leave currentIndex at 3. The fourth call takes the end
     * branch, and later calls repeat it because the index no longer changes.
     */
    public void nextWordBook() {
        if (currentIndex >= wordBooks.size()) {
            ToastUtils.show("已背诵完毕");
            restartBtn.setVisibility(View.VISIBLE);
            unRememberedBtn.setVisibility(View.GONE);
            rememberedBtn.setVisibility(View.GONE);
        } else {
            restartBtn.setVisibility(View.GONE);
            unRememberedBtn.setVisibility(View.VISIBLE);
            rememberedBtn.setVisibility(View.VISIBLE);
            unRememberedBtn.setText("沒记住");
            // wordBook must be set before show(), which reads it. The index is incremented only
            // afterwards.
            wordBook = wordBooks.get(currentIndex);
            show();
            currentIndex++;
        }
    }

    public void show() {
        if (wordBook != null) {
            if (!TextUtils.isEmpty(wordBook.getMeans())) {
                // Only one trailing newline is dropped. For example, "a\nb\n" is shown as "a\nb",
                // while "a\n\n" is shown as "a\n".
                if (wordBook.getMeans().endsWith("\n")) {
                    wordMeanText.setText(wordBook.getMeans().substring(0, wordBook.getMeans().length() - 1));
                } else {
                    wordMeanText.setText(wordBook.getMeans());
                }
            }

            if (!TextUtils.isEmpty(wordBook.getWord())) {
                wordText.setText(wordBook.getWord());
            }

            // A null or whitespace-only spelling hides both the spelling text and the speaker
            // icon, the two views whose taps call playVoice.
            if (wordBook.getSpell() == null || TextUtils.isEmpty(wordBook.getSpell().trim())) {
                wordSpellText.setVisibility(View.GONE);
                readBtn.setVisibility(View.GONE);
            } else {
                wordSpellText.setText(wordBook.getSpell());
                wordSpellText.setVisibility(View.VISIBLE);
                readBtn.setVisibility(View.VISIBLE);
            }
            wordMeanText.setVisibility(View.GONE);
            moreBtn.setVisibility(View.GONE);
            // Each newly shown word plays its pronunciation without a tap.
            playVoice();
        }
    }

    public synchronized void playVoice() {
        if (wordBook == null)
            return;

        // The voice URL is built by concatenating the current word into the query string. It is
        // handed to AudioMgr with empty callbacks, so the outcome of playback is not acted on.
        String speakUrl = "http://dict.youdao.com/dictvoice?audio=" + wordBook.getWord() + "&type=2";
        AudioMgr.startPlayVoice(speakUrl, new SuccessListener() {

            @Override
            public void success() {
            }

            @Override
            public void playover() {
            }
        });
    }

}
