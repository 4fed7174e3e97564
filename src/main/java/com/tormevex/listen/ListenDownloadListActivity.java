/*
 * Lists the downloaded articles from ListenDataMan, with the desc view shown when there are none.
 * A tap opens the player on the tapped article. The list is read from storage in onResume, each
 * time the screen becomes visible, not once in onCreate.
 */
package com.tormevex.listen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.ebase.data.ListenActicle;

import java.util.ArrayList;

/** The downloaded articles; a tap plays one. */
public class ListenDownloadListActivity extends ETActivity {

    private ListenFileListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_simple_list);
        ((TextView) findViewById(R.id.titleText)).setText(getIntent().getStringExtra("name"));
        ListView listView = (ListView) findViewById(R.id.xListView);
        listView.setEmptyView(findViewById(R.id.desc));
        // Starts empty; the adapter only gets its articles in onResume.
        mAdapter = new ListenFileListAdapter(this, new ArrayList<ListenActicle>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListenerBrowserActivity.open(mAdapter.getItem(position), ListenDownloadListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so articles downloaded while another screen was in front show
        // up.
        mAdapter.addAll(ListenDataMan.getListenDataMan().listDownloadListen());
    }
}
