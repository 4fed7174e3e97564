/*
 * Lists the favourite albums kept by ListenMenuDataMan, with the desc view shown when there are
 * none. A tap opens that album's article list. The favourites are read in onResume, so changes
 * made on other screens appear on return.
 */
package com.tormevex.listen;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.ebase.data.ListenMenu;

import java.util.ArrayList;

/** The favourite albums; a tap opens one. */
public class ListenFavorListActivity extends ETActivity {

    private ListenAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_simple_list);
        ((TextView) findViewById(R.id.titleText)).setText("我的收藏");
        ListView listView = (ListView) findViewById(R.id.xListView);
        listView.setEmptyView(findViewById(R.id.desc));
        mAdapter = new ListenAdapter(this, new ArrayList<ListenMenu>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album object is passed on with its id and name, so the album screen has it
                // without loading it by id.
                ListenMenu menu = mAdapter.getItem(position);
                ListenForwardHelper.toListenListFileActivity(ListenFavorListActivity.this, menu.getId(),
                        menu.getMenuName(), menu);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listFavorMenus puts the newest favourite first, and only albums whose JSON was saved
        // with saveMenu appear.
        mAdapter.addAll(ListenMenuDataMan.getDataMan().listFavorMenus());
    }
}
