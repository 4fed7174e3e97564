package com.calmetra.echild;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.KnowThingsItemAdapter;

import java.util.List;

class KnowThingsLoadListener implements HttpModuleHandleListener {
  final TabHomeFragment fragment;

    KnowThingsLoadListener(TabHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(Object module, String errorMsg) {
        ToastUtils.show("加载失败，请检查网络");
    }

    @Override
    public void onComplete(Object module, Object data) {
        List knowthingses = (List) data;
        fragment.adapter = new KnowThingsItemAdapter(fragment.getActivity(), knowthingses);
        fragment.gridView.setAdapter(fragment.adapter);
    }
}
