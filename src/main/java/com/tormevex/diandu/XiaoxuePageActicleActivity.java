/*
 * Lists the pages of the book passed as the "book" extra, and a tapped page opens the reader on
 * it. loadBook fills the adapter once, from whichever of three sources first has pages: the extra,
 * the cached book or a server request. It replaces the book field with that copy, so the click
 * handler passes on the book that holds the pages.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.ArrayList;

/**
 * The pages of one book (extra "book"); a tap opens the reader at that page.
 */
public class XiaoxuePageActicleActivity extends ETActivity {

    /**
     * Starts as the extra and is swapped for the cached or downloaded copy when the extra has no
     * pages.
     */
    private DianDu book;
    private XiaoxueDianDuPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxue_page_acticle);
        // The title is set from the extra, so it doesn't change when the book is replaced later.
        book = (DianDu) getIntent().getSerializableExtra("book");
        ((TextView) findViewById(R.id.titleText)).setText(book.getTitle());
        // Starts empty; loadBook adds the pages, at once or when the server answers.
        mAdapter = new XiaoxueDianDuPageAdapter(this, new ArrayList<DianDuPage>());
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the reader opens a book at its last page
                XiaohaiDataMan.getDataMan().saveLastPos(book.getId(), position);
                // Reads the book field at tap time, which after loading is the copy that has
                // pages.
                ImageClickReadTabActivity.open(book, mAdapter.getItem(position), XiaoxuePageActicleActivity.this);
            }
        });
        loadBook();
    }

    /** The book's pages: from the extra, else the cached book, else the server. */
    private void loadBook() {
        if (book.getPages() == null || book.getPages().size() == 0) {
            // The cache is looked up with the id as a string.
            DianDu cached = XiaoxueDataMan.getDataMan().loadCacheDianduById(String.valueOf(book.getId()));
            if (cached != null && cached.getPages() != null && cached.getPages().size() > 0) {
                book = cached;
            } else {
                // The answer arrives later in a callback; onComplete treats a null result or one
                // without pages as a server error.
                XiaoxueDataMan.getDataMan().listDianDuById(String.valueOf(book.getId()), new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object request, String msg) {
                        ToastUtils.show("打开失败,请检查网络是否可用");
                    }

                    @Override
                    public void onComplete(Object request, Object result) {
                        DianDu data = (DianDu) result;
                        if (data != null && data.getPages() != null && data.getPages().size() > 0) {
                            book = data;
                            mAdapter.addAll(book.getPages());
                        } else {
                            ToastUtils.show("服务器错误");
                        }
                    }
                });
                // Returns so the empty page list of the extra isn't added; the callback adds the
                // pages itself.
                return;
            }
        }
        // Runs when the extra or the cached copy already had pages.
        mAdapter.addAll(book.getPages());
    }
}
