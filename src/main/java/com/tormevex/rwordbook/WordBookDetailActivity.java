/*
 * Shows one word's details: its meaning, UK and US spellings with their play buttons, example
 * sentences, a web dictionary link and a favourite toggle stored through WordBookSQLDataMan.
 * Callers enter through open, either with a WordBook or with a bare word. A bare word is first
 * looked up over the network, and the screen opens only when a WordQuery comes back. onCreate
 * reads the WordBook extra, wires the listeners and renders the entry with show; the first
 * onResume then starts the example query and two word lookups. Each lookup replaces the shared
 * wordBook field with a fresh copy and calls show again, while click handlers read whichever copy
 * is current.
 */
package com.tormevex.rwordbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.base.AudioMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ForwardHelper;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.rtranslate.R;
import com.tormevex.rtranslate.SpeakDataMan;
import com.tormevex.rtranslate.TranslateDataMan;
import com.tormevex.rtranslate.TranslateWord;
import com.tormevex.rtranslate.WordQuery;

import java.util.List;
import java.util.Map;

public class WordBookDetailActivity extends ETActivity {
    private ImageView favorBtn;
	private TextView wordText;
	private TextView wordMeanText;
    private TextView wordSpellText;
    private TextView wordUsSpellText;
    private ImageView readBtn;
    private ImageView readUsBtn;
    private TextView demoText;

	private View demoPanel;

	private LinearLayout followReadPanel;

	private WordBook wordBook;

	/**
	 * Limits the queries in onResume to the first resume, so returning from another screen does
	 * not query again.
	 */
	private boolean isFirst = true;

	/**
	 * A null wordBook is ignored. From an Activity, the screen starts for a result with request
	 * code 0 and a custom transition. From any other context a plain start is used, which needs
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void open(WordBook wordBook, Context context) {
		if (wordBook != null) {
			Intent intent = new Intent(context, WordBookDetailActivity.class);
			intent.putExtra("wordBook", wordBook);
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

    /**
     * A null word is ignored. On success the built entry holds only the word, the current time,
     * the meaning and both spellings, with no line or news id. A failure or an empty result shows
     * a toast and opens nothing.
     */
    public static void open(String word, Context context) {
        if (word != null) {
            SpeakDataMan.getSpeakDataMan().queryFromNetwork(word, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object input, String msg) {
                    ToastUtils.show("无法查看详情，请检查网络");
                }

                @Override
                public void onComplete(Object input, Object results) {
                    WordQuery wordQuery = (WordQuery) ((Map)results).get("wordResult");
                    if (wordQuery != null) {
                        WordBook wb = new WordBook();
                        wb.setWord(word);
                        wb.setTime(System.currentTimeMillis());
                        wb.setMeans(wordQuery.getMean());
                        wb.setSpell(wordQuery.getSpell());
                        wb.setSpellUS(wordQuery.getUsSpell());
                        open(wb, context);
                    }
                    else {
                        ToastUtils.show("无法查看详情");
                    }
                }
            });
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtranslate_wordbook_detail);

		// The extra must be present, because wordBook.getWord() is called below without a null
		// check.
		wordBook = (WordBook) getIntent().getSerializableExtra("wordBook");

		wordText = (TextView) findViewById(R.id.word);
		wordMeanText = (TextView) findViewById(R.id.wordMeans);
		wordSpellText = (TextView) findViewById(R.id.wordSpell);
        wordUsSpellText = (TextView) findViewById(R.id.wordUsSpell);
        demoText = (TextView) findViewById(R.id.demoText);
		demoPanel = findViewById(R.id.demoPanel);
		followReadPanel = (LinearLayout) findViewById(R.id.followReadPanel);

		readBtn = (ImageView) findViewById(R.id.readBtn);
        readUsBtn = (ImageView) findViewById(R.id.readUsBtn);

		favorBtn = (ImageView) findViewById(R.id.favorBtn);
		favorBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleWordBarStatus(wordBook);
			}
		});

		View dictBtn = findViewById(R.id.dictBtn);
		dictBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String queryUrl = String.format("http://m.youdao.com/dict?le=eng&q=%s", wordBook.getWord());
				ForwardHelper.toWebActivity(WordBookDetailActivity.this, queryUrl, "单词详情");
			}
		});
		// Both UK controls pass type 1 and both US controls pass type 2. playVoice builds its URL
		// from that type and the current word.
		wordSpellText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playVoice(wordBook.getUkSpeakResourceUrl(), 1);
			}
		});

		readBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playVoice(wordBook.getUkSpeakResourceUrl(), 1);
			}
		});

        wordUsSpellText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playVoice(wordBook.getSpeakResourceUrl(), 2);
            }
        });

		readUsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playVoice(wordBook.getSpeakResourceUrl(), 2);
			}
		});

		// Sets the favourite icon from the database before any lookup finishes.
		refreshWordBarStatus(wordBook.getWord());

		show();
	}

	/**
	 * An empty word or meaning leaves those views with their layout text, while an empty spelling
	 * hides both the spelling and its play button. Only one trailing newline is cut from the
	 * meaning: "n. book\n" shows as "n. book", but a second newline would stay.
	 */
	public void show() {
		if (wordBook != null) {
			if (!TextUtils.isEmpty(wordBook.getMeans())) {
				if (wordBook.getMeans().endsWith("\n")) {
					wordMeanText.setText(wordBook.getMeans().substring(0, wordBook.getMeans().length() - 1));
				} else {
					wordMeanText.setText(wordBook.getMeans());
				}
			}

			if (!TextUtils.isEmpty(wordBook.getWord())) {
				wordText.setText(wordBook.getWord());
			}

			if (!TextUtils.isEmpty(wordBook.getSpell())) {
				wordSpellText.setText(wordBook.getSpell());
				wordSpellText.setVisibility(View.VISIBLE);
				readBtn.setVisibility(View.VISIBLE);
			} else {
				wordSpellText.setVisibility(View.GONE);
				readBtn.setVisibility(View.GONE);
			}
            if (!TextUtils.isEmpty(wordBook.getSpellUS())) {
                wordUsSpellText.setText(wordBook.getSpellUS());
                wordUsSpellText.setVisibility(View.VISIBLE);
                readUsBtn.setVisibility(View.VISIBLE);
            } else {
                wordUsSpellText.setVisibility(View.GONE);
                readUsBtn.setVisibility(View.GONE);
            }
		}
	}

	private void refreshWordForLocal() {
		if (wordBook != null) {
			// Replaces wordBook with a fresh object holding the looked-up means and spells; the line,
			// newsId and speak URL carry over for a later favourite save.
			SpeakDataMan.getSpeakDataMan().query(wordBook.getWord(), new HttpModuleHandleListener() {
				// Failures are silent, so the entry passed in through open stays on screen.
				@Override
				public void onFail(Object input, String msg) {
				}

				@Override
				public void onComplete(Object input, Object results) {
					WordQuery wordQuery = (WordQuery) ((Map)results).get("wordResult");
                    if (wordQuery != null) {
                        WordBook wb = new WordBook();
                        wb.setWord(wordBook.getWord());
                        wb.setTime(System.currentTimeMillis());
                        wb.setMeans(wordQuery.getMean());
                        wb.setSpell(wordQuery.getSpell());
                        wb.setSpellUS(wordQuery.getUsSpell());
                        wb.setLine(wordBook.getLine());
                        wb.setNewsId(wordBook.getNewsId());
                        // getSpeakResourceUrl never returns null, so the copy always stores a URL,
                        // the type=2 fallback when none was set. Both speak getters on the copy
                        // then return that URL.
                        wb.setSpeakResourceUrl(wordBook.getSpeakResourceUrl());
                        WordBookDetailActivity.this.wordBook = wb;
                        show();
                    } else {
                        ToastUtils.show("无法查看详情");
                    }
				}
			});
		}
	}

	/**
	 * Rebuilds the entry the same way as refreshWordForLocal, but through queryFromNetwork. Both
	 * lookups start together in onResume, so whichever reply arrives last decides the entry shown.
	 */
	private void refreshWordFornetwork() {
		if (wordBook != null) {
			SpeakDataMan.getSpeakDataMan().queryFromNetwork(wordBook.getWord(), new HttpModuleHandleListener() {
				@Override
				public void onFail(Object input, String msg) {
				}

				@Override
				public void onComplete(Object input, Object results) {
					WordQuery wordQuery = (WordQuery) ((Map)results).get("wordResult");
                    if (wordQuery != null) {
                        WordBook wb = new WordBook();
                        wb.setWord(wordBook.getWord());
                        wb.setTime(System.currentTimeMillis());
                        wb.setMeans(wordQuery.getMean());
                        wb.setSpell(wordQuery.getSpell());
                        wb.setSpellUS(wordQuery.getUsSpell());
                        wb.setLine(wordBook.getLine());
                        wb.setNewsId(wordBook.getNewsId());
                        wb.setSpeakResourceUrl(wordBook.getSpeakResourceUrl());
                        WordBookDetailActivity.this.wordBook = wb;
                        show();
                    } else {
                        ToastUtils.show("无法查看详情");
                    }
				}
			});
		}
	}

	/**
	 * Builds numbered HTML from the examples, each sentence and then its meaning, each followed by
	 * <br/>. Two items give "1. s1<br/>m1<br/>2. s2<br/>m2<br/>". A failure hides the panel, a
	 * null list leaves the panel as the layout set it, and an empty list shows the panel with no
	 * text.
	 */
	private void queryWordDemo() {
		TranslateDataMan.getDataMan().queryWordDemo(wordBook.getWord(), new HttpModuleHandleListener() {
			@Override
			public void onFail(Object input, String msg) {
				demoPanel.setVisibility(View.GONE);
			}

			@Override
			public void onComplete(Object input, Object datas) {
				List<TranslateWord> items = (List<TranslateWord>) datas;
				if (items != null) {
					StringBuilder sb = new StringBuilder();
					int i = 1;
					for (TranslateWord item : items) {
						sb.append(i + ". ").append(item.getSentence()).append("<br/>").append(item.getMeans()).append("<br/>");
						i++;
					}
					demoText.setText(Html.fromHtml(sb.toString()));
					demoPanel.setVisibility(View.VISIBLE);
				} else {
					return;
				}
			}
		});
	}

	/**
	 * The voice URL comes from the current word and the given type; the word "apple" with type 1
	 * gives audio=apple&type=1. The toast appears before playback starts, and both playback
	 * callbacks do nothing.
	 */
	public synchronized void playVoice(String speakUrl, int type) {
		if (wordBook != null) {
			String voiceUrl = "http://dict.youdao.com/dictvoice?audio=" + wordBook.getWord() + "&type=" + type;

			ToastUtils.show("正在发音");
			AudioMgr.startPlayVoice(voiceUrl, new AudioMgr.SuccessListener() {
				@Override
				public void success() {}

				@Override
				public void playover() {}
			});
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;

			// All three queries start here without waiting on each other, so their callbacks can
			// arrive in any order.
			queryWordDemo();
            refreshWordForLocal();
            refreshWordFornetwork();
        }
    }

	/**
	 * Shows the add icon when the word is not saved and the delete icon when it is.
	 */
	public void refreshWordBarStatus(String word) {
		boolean isFavorWord = WordBookSQLDataMan.getDbDataManager().isExistWordBook(word);
		if (!isFavorWord) {
			favorBtn.setBackgroundResource(R.drawable.rtranslate_ic_quick_query_add_pressed);
		} else {
			favorBtn.setBackgroundResource(R.drawable.rtranslate_ic_quick_query_del_pressed);
		}
	}

	/**
	 * Saved state is checked by word alone, and removal also deletes by word. Saving stores a new
	 * copy holding the word, line, news id, meaning, spellings and speak URL, but not the id or
	 * time. The click handler passes the wordBook field as it stands at click time, so a favourite
	 * saved after a lookup has finished holds the refreshed data.
	 */
	public void toggleWordBarStatus(WordBook wordBook) {
		boolean isFavorWord = WordBookSQLDataMan.getDbDataManager().isExistWordBook(wordBook.getWord());
		if (isFavorWord) {
			WordBookSQLDataMan.getDbDataManager().deleteWordBook(wordBook.getWord());
			favorBtn.setBackgroundResource(R.drawable.rtranslate_ic_quick_query_add_pressed);
		} else {
			WordBook wb = new WordBook();
			wb.setWord(wordBook.getWord());
			wb.setLine(wordBook.getLine());
			wb.setNewsId(wordBook.getNewsId());
			wb.setMeans(wordBook.getMeans());
			wb.setSpell(wordBook.getSpell());
			wb.setSpellUS(wordBook.getSpellUS());
			wb.setSpeakResourceUrl(wordBook.getSpeakResourceUrl());
			WordBookSQLDataMan.getDbDataManager().saveWordbook(wb);
			favorBtn.setBackgroundResource(R.drawable.rtranslate_ic_quick_query_del_pressed);
		}
	}

	@Override
	public String getStatType() {
		return "wordbook_detail";
	}

	@Override
	public String getStatValue() {
		return wordBook.getWord();
	}

}
