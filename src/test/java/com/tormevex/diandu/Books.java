package com.tormevex.diandu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.echild.TestSupport;
import com.tormevex.base.http.HttpModuleHandleListener;


import standin.StandInServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Shared steps of the textbook tests. */
final class Books {

    private Books() {
    }

    /** The class name of the activity the given one started last. */
    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when no activity was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Answer of one XiaoxueDataMan call: its result, or its failure text. */
    static Object call(Consumer<HttpModuleHandleListener> request) {
        final AtomicReference<Object> out = new AtomicReference<Object>();
        request.accept(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object req, String msg) {
                out.set(msg);
            }

            @Override
            public void onComplete(Object req, Object result) {
                // A null result is turned into the string "null" so waitFor, which waits for
                // non-null, still ends.
                out.set(result == null ? "null" : result);
            }
        });
        TestSupport.waitFor(() -> out.get() != null);
        return out.get();
    }

    static DianDu book(String id) {
        return (DianDu) call(l -> XiaoxueDataMan.getDataMan().listDianDuById(id, l));
    }

    /** The index's books of one grade, without pages, as the lists pass them on. */
    @SuppressWarnings("unchecked")
    static List<DianDu> grade(String grade) {
        List<DianDu> out = new ArrayList<DianDu>();
        // The index gives books without pages; keep those whose typeLabel equals the grade.
        for (DianDu d : (List<DianDu>) call(l -> XiaoxueDataMan.getDataMan().listDianDuIndex(l))) {
            if (grade.equals(d.getTypeLabel())) {
                out.add(d);
            }
        }
        return out;
    }

    /** Puts one more book (no pages) on the stand-in server. */
    static void addBook(int id, String grade, String publisher) {
        Map<String, Object> b = new HashMap<String, Object>();
        b.put("id", id);
        // Title is publisher, grade and id joined, e.g. ("G1", "P") with id 9 gives "PG19".
        b.put("title", publisher + grade + id);
        b.put("imgUrl", "http://files.example/files/dd/book" + id + ".png");
        b.put("publisher", publisher);
        b.put("typeLabel", grade);
        b.put("pages", new ArrayList<Object>());
        StandInServer.start().store.add("diandu_books", b);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The list's own adapter, inside the wrapper a footer puts round it. */
    static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A footer wraps the adapter in a HeaderViewListAdapter; unwrap it to reach the list's
        // own.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static void click(AdapterView<?> list, int position) {
        // Passes the position as both position and id.
        list.performItemClick(row(list, position), position, position);
    }
}
