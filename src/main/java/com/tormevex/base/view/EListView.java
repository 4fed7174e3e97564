package com.tormevex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.util.DensityUtil;

/**
 * ListView with a "load more" footer: while pull-load is on, a tap on the footer asks the
 * listener for the next page; stopLoadMore ends the wait. Pull-to-refresh is left to an
 * enclosing SwipeRefreshLayout.
 */
public class EListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView footer;
    private boolean pullLoadEnable;
    private boolean pullRefreshEnable;
    private boolean loading;

    public EListView(Context context) {
        super(context);
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable == pullLoadEnable) {
            return;
        }
        pullLoadEnable = enable;
        if (enable) {
            if (footer == null) {
                footer = new TextView(getContext());
                footer.setGravity(Gravity.CENTER);
                footer.setHeight(DensityUtil.dip2px(getContext(), 48));
                footer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLoadMore();
                    }
                });
            }
            footer.setText("查看更多");
            addFooterView(footer, null, false);
        } else if (footer != null) {
            removeFooterView(footer);
            loading = false;
        }
    }

    public void stopLoadMore() {
        loading = false;
        if (footer != null) {
            footer.setText("查看更多");
        }
    }

    private void startLoadMore() {
        if (loading || listener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        listener.onLoadMore();
    }
}
