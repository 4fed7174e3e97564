/*
 * Takes a source id and source type from the Intent extras and loads that source's sentences
 * asynchronously through FollowReadDataMan. It refills a list it shares with NewFollowReadAdapter,
 * which renders and plays the rows. The previous, restart and next buttons only forward to the
 * adapter's playback calls. The screen title comes from the first sentence's fromTitle.
 */
package com.tormevex.readfollow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow-read sentences of one source (for example a listening article) in a list player:
 * a tap plays a row, the bar plays the previous or next one or the current one again.
 */
public class FollowReadBrowserActivity extends ETActivity {
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    List<FollowRead> items = new ArrayList<FollowRead>();
    NewFollowReadAdapter adapter;
    private String id;
    private String source;

    public static void open(String id, String source, Context ctx) {
        Intent intent = new Intent(ctx, FollowReadBrowserActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("source", source);
        // NEW_TASK lets ctx be a non-activity context. The transition applies only when ctx is an
        // Activity, because overridePendingTransition belongs to Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followread_browser);
        id = getIntent().getStringExtra("id");
        source = getIntent().getStringExtra("source");
        ListView listView = (ListView) findViewById(R.id.xListView);
        adapter = new NewFollowReadAdapter(this, items, listView);
        listView.setAdapter(adapter);
        findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.playPrev();
            }
        });
        findViewById(R.id.restartBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.restartPlay();
            }
        });
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.playNext();
            }
        });
        // Until onComplete runs, the list is empty and the title is whatever the layout holds.
        FollowReadDataMan.getDataMan().listFollowReads(id, source, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object request, Object result) {
                // Assumes the data manager answers with a List of FollowRead.
                List<FollowRead> list = (List<FollowRead>) result;
                items.clear();
                items.addAll(list);
                adapter.notifyDataSetChanged();
                // An empty result leaves the title unchanged.
                if (list.size() > 0) {
                    ((TextView) findViewById(R.id.titleText)).setText(list.get(0).getFromTitle());
                }
            }

            @Override
            public void onFail(Object request, String error) {
                // On failure the list keeps its earlier contents and only a toast is shown.
                ToastUtils.show("获取数据失败");
            }
        });
    }
}
