/*
 * TranslateView calls doReply as this screen's ReplyListener. doReply picks the typed or
 * recognised text, and translate sends it to queryWord or queryLine depending on isEngWord. One
 * listener handles both answer shapes, shows the result, and adds the text to the history kept by
 * TranslateDataMan. The history list is then rebuilt from that store, and that rebuilt order is
 * what positions in the list refer to.
 */
package com.tormevex.rtranslate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.publish.view.ReplyListener;
import com.tormevex.publish.view.TranslateView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Translates what is typed or spoken in the composer: a single English word through the
 * dictionary, anything else as a line. Each translated text joins the history; a history entry
 * is translated again on tap and removed on long press.
 */
public class TranslateActivity extends ETActivity implements ReplyListener {

	private TranslateView translateView;
	private TextView resultText;
	private ArrayAdapter<String> historyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rtranslate_translate);
		translateView = (TranslateView) findViewById(R.id.translateView);
		translateView.setReplyListener(this);
		resultText = (TextView) findViewById(R.id.resultText);

		final TranslateDataMan dataMan = TranslateDataMan.getDataMan();
		// The flag is set as soon as the tip appears, so the tip shows only on the first visit.
		if (dataMan.isFirstUseTranslate()) {
			findViewById(R.id.firstUseTip).setVisibility(View.VISIBLE);
			dataMan.setTranslateUsed();
		}

		// Holds only the content strings, in the order listTranslate returns them.
		historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView historyList = (ListView) findViewById(R.id.historyList);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				translate(historyAdapter.getItem(position));
			}
		});
		historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the tapped position onto a fresh listTranslate call. This only works while
				// the adapter's order matches the store's order, as refreshHistory builds it.
				dataMan.deleteTranslate(dataMan.listTranslate().get(position));
				refreshHistory();
				return true;
			}
		});
		findViewById(R.id.clearBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataMan.deleteAllTranslate();
				refreshHistory();
			}
		});
		refreshHistory();
	}

	/**
	 * Rebuilds the list from the store after each change. The ArrayAdapter notifies the view on
	 * each clear and add.
	 */
	private void refreshHistory() {
		historyAdapter.clear();
		for (Translate translate : TranslateDataMan.getDataMan().listTranslate()) {
			historyAdapter.add(translate.getContent());
		}
	}

	/**
	 * The typed text, else the text recognised from the recording.
	 */
	@Override
	public void doReply() {
		// Typed text takes precedence over recognised speech. Both are trimmed, so whitespace-only
		// input counts as empty.
		String text = translateView.getComment().trim();
		if (TextUtils.isEmpty(text)) {
			text = translateView.getTranslateText().trim();
		}
		if (TextUtils.isEmpty(text)) {
			// When there is nothing to translate, a toast asks for input and no request is sent.
			ToastUtils.show("请输入要翻译的内容");
			return;
		}
		translate(text);
	}

	@Override
	public void onDisplayStatusChanged(int displayStatus) {
	}

	void translate(final String text) {
		// A placeholder shows until either callback replaces it.
		resultText.setText("正在翻译…");
		HttpModuleHandleListener listener = new HttpModuleHandleListener() {
			@Override
			public void onFail(Object request, String msg) {
				resultText.setText("翻译失败，请稍后再试");
			}

			@Override
			public void onComplete(Object request, Object result) {
				// queryWord answers a map holding "wordResult"; queryLine the WordQuery itself.
				WordQuery wq = (WordQuery) (result instanceof Map ? ((Map) result).get("wordResult") : result);
				// When there is no answer or the meaning is empty, a not-found message is shown
				// and the text does not enter the history.
				if (wq == null || TextUtils.isEmpty(wq.getMean())) {
					resultText.setText("没有找到“" + text + "”的释义");
					return;
				}
				// For "apple" with both phonetics, the result is "apple", then a line holding the
				// British and American phonetics separated by two spaces, then the meaning. With
				// neither phonetic, trim removes the trailing newline, leaving "apple" and the
				// meaning.
				StringBuilder sb = new StringBuilder(text).append("\n");
				if (!TextUtils.isEmpty(wq.getSpell())) {
					sb.append(wq.getSpell()).append("  ");
				}
				if (!TextUtils.isEmpty(wq.getUsSpell())) {
					sb.append(wq.getUsSpell());
				}
				resultText.setText(sb.toString().trim() + "\n" + wq.getMean().trim());
				Translate translate = new Translate();
				translate.setContent(text);
				// Only texts that were translated successfully join the history.
				TranslateDataMan.getDataMan().addTranslate(translate);
				refreshHistory();
			}
		};
		if (TranslateDataMan.isEngWord(text)) {
			TranslateDataMan.getDataMan().queryWord(text, listener);
		} else {
			TranslateDataMan.getDataMan().queryLine(text, listener);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the composer's recorder before the activity is torn down.
		translateView.releaseRecorder();
		super.onDestroy();
	}
}
