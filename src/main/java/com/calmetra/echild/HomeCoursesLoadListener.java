package com.calmetra.echild;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.IndexItemAdapter;

import java.util.List;

class HomeCoursesLoadListener implements HttpModuleHandleListener {
   final TabHomeFragment fragment;

    HomeCoursesLoadListener(TabHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object module, String errorMsg) {
        ToastUtils.show("加载失败，请检查网络");
    }

    @Override
    public void onComplete(Object module, Object data) {
        // fragment.adapter must already be an IndexItemAdapter, or the cast throws.
        List courses = (List) data;
        ((IndexItemAdapter) fragment.adapter).setCourses(courses);
    }
}
