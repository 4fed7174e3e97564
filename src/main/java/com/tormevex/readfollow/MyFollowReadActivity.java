/*
 * Lists the logged-in user's saved follow-read items from the local FollowReadHSQLDataMan store in
 * a swipe-to-refresh list. loadOldData does every load: on the first onResume, on each swipe
 * refresh or load-more, and after a long-press delete confirmed in a SwDialog. onCreate must build
 * mAdapter and mSwipeLayout before that first load, and the lifecycle ensures this because
 * onResume follows onCreate. Page start and end are reported to MobclickAgent on resume and pause.
 */
package com.tormevex.readfollow;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.base.view.SwDialog;
import com.tormevex.user.UserInfo2;
import com.tormevex.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFollowReadActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener,
        EListView.IXListViewListener {
    Handler handler = new Handler();
    /**
     * The list handed to the adapter in onCreate; the long-press handler looks rows up in it by
     * position.
     */
    List<FollowRead> items = new ArrayList<FollowRead>();
    private EListView mListView;
    private View listViewBtn;
    private FollowReadIndexAdapter mAdapter;
    private TextView desc;
    /**
     * With no login user, shows a toast and closes the screen. Otherwise it shows up to 1000
     * stored rows and stops the refresh spinner.
     */
    final void loadOldData() {
        UserInfo2 user = UserManager.getInstance().getLoginUser();
        if (user == null) {
            ToastUtils.show("请先登录，谢谢");
            finish();
        } else {
            List<FollowRead> list = FollowReadHSQLDataMan.getDbDataManager().listFollowReads(user.getUserId(), 0, 1000);
            // Each reload, after a delete or a refresh, replaces the rows shown.
            clearData();
            if (list != null && list.size() > 0) {
                refreshPullData(list);
            }
            mSwipeLayout.setRefreshing(false);
        }
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the rows before the current ones and shows listViewBtn; a null or empty list changes
     * nothing, and nothing in this class hides listViewBtn again.
     */
    public void refreshPullDataAtHead(List<FollowRead> list) {
        if (list != null && list.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAllAtHead(list);
        }
    }

    public void refreshPullData(List<FollowRead> list) {
        if (list != null && list.size() >= 1) {
            listViewBtn.setVisibility(View.VISIBLE);
            mAdapter.addAll(list);
        }
    }

    private SwipeRefreshLayout mSwipeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followread_favorite);

        listViewBtn = this.findViewById(R.id.noListViewBtn);
        desc = (TextView) findViewById(R.id.desc);
        mListView = (EListView) findViewById(R.id.xListView);
        mAdapter = new FollowReadIndexAdapter(this, items);
        mListView.setAdapter(mAdapter);
        // The list's own pull refresh and load-more are off; refreshing comes from the
        // SwipeRefreshLayout, whose listener is this activity's onRefresh.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.main_color,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_dark);

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The item index is the row position less the list's header rows.
                final FollowRead read = items.get(position - mListView.getHeaderViewsCount());
                if (read != null) {
                    SwDialog dialog = new SwDialog(MyFollowReadActivity.this, "删除操作", "你确定要删除此收藏吗?");
                    dialog.setOkListener(new SwDialog.DialogListener() {
                        @Override
                        public void handle() {
                            // Deletes by the item's digest, then reloads the whole list rather
                            // than removing one row.
                            FollowReadHSQLDataMan.getDbDataManager().deleteFollowRead(read.getDigest());
                            loadOldData();
                        }
                    });
                    dialog.show();
                }

                return false;
            }
        });
    }

    /**
     * Makes onResume load only once; returning to the screen later keeps the rows already shown
     * until a refresh.
     */
    private boolean isFirstFlag = true;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("indexfragment");
        if (isFirstFlag) {
            isFirstFlag = false;
            loadOldData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("indexfragment");
    }

    @Override
    public void onLoadMore() {
        loadOldData();
    }

    @Override
    public void onRefresh() {
        loadOldData();
    }
}
