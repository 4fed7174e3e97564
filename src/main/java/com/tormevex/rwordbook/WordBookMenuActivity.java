/*
 * Lists word-list menus below a header row and opens a menu's words only when they are already
 * cached. On the first onResume, loadFromServer shows any cached menus at once and then the list
 * fetched through WordMenuDataMan. Both paths go through refreshPullData, which refills the items
 * list the adapter was built with. downloadWords fetches one menu's words behind a progress dialog
 * and refreshes the adapter on success.
 */
package com.tormevex.rwordbook;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.rtranslate.R;

import java.util.ArrayList;
import java.util.List;

public class WordBookMenuActivity extends ETActivity {

    private WordbookMenuAdapter mAdapter;
    /**
     * This list is handed to the adapter in onCreate. refreshPullData clears and refills this same
     * list rather than replacing it, then notifies the adapter.
     */
    private ArrayList<WordBookMenu> items = new ArrayList<WordBookMenu>();
    private boolean isFirst = true;
    private ProgressDialog progressDialog = null;

    private View getHeaderView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        return layoutInflater.inflate(R.layout.rtranslate_word_menu_index_head, parent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtranslate_word_menu_index);

        View setttingBtn = findViewById(R.id.setttingBtn);
        setttingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.topicList);
        // The header is added before setAdapter, which older Android releases require for header
        // views.
        listView.addHeaderView(getHeaderView(listView));
        mAdapter = new WordbookMenuAdapter(WordBookMenuActivity.this, items);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the header view
                WordBookMenu news = mAdapter.getItem(position - 1);
                if (news != null) {
                    String code = news.getCode();
                    // Opening needs the menu's words in the cache; otherwise a toast tells the
                    // user to download the word list first.
                    if (WordMenuDataMan.getDataMan().isCachedMenuWords(code)) {
                        WordBookForwardHelper.toWordBookMenuDetailActivity(news, WordBookMenuActivity.this);
                    } else {
                        ToastUtils.show("请先下载单词库");
                    }
                } else {
                    return;
                }
            }
        });

        View title_dividerline = findViewById(R.id.title_dividerline);
        // The divider line is shown only on releases before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            title_dividerline.setVisibility(View.VISIBLE);
        }  else {
            title_dividerline.setVisibility(View.GONE);
        }
        progressDialog = new ProgressDialog(this);

        setOverScrollMode(listView);
    }

    /**
     * A failed download only closes the dialog and shows no message. On success the adapter is
     * notified, so the rows are redrawn.
     */
    public void downloadWords(String code) {
        showLoadingView("正在下载，请稍等");
        WordMenuDataMan.getDataMan().listMenuWords(code, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
                dismissLoadingView();
            }

            @Override
            public void onComplete(Object input, Object datas) {
                mAdapter.notifyDataSetChanged();
                ToastUtils.show("下载成功");
                dismissLoadingView();
            }
        });
    }

    private void showLoadingView(String text) {
        // Does nothing while the dialog is already showing, so a second download keeps the first
        // message.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    private void dismissLoadingView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Cached menus, if any, show at once, and the network list then replaces them. A failed or
     * null network reply leaves the cached list in place, while an empty list clears it.
     */
    public void loadFromServer() {
        List<WordBookMenu> menus = WordMenuDataMan.getDataMan().loadCacheWordMenus();
        if (menus != null && menus.size() > 0) {
            refreshPullData(menus);
        }

        WordMenuDataMan.getDataMan().listWordMenus(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
            }

            @Override
            public void onComplete(Object input, Object datas) {
                List<WordBookMenu> menus = (List<WordBookMenu>) datas;
                if (menus != null) {
                    refreshPullData(menus);
                } else {
                    return;
                }
            }
        });
    }

    public void refreshPullData(List<WordBookMenu> menus)
    {
        items.clear();
        items.addAll(menus);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * OVER_SCROLL_NEVER turns off over-scroll effects on the list. The lint suppression covers the
     * API level of this call.
     */
    @SuppressLint("NewApi")
    public void setOverScrollMode(ListView listView) {
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the menus only on the first resume; later resumes keep the current list.
        if (isFirst) {
            isFirst = false;
            loadFromServer();
        }
    }
}
