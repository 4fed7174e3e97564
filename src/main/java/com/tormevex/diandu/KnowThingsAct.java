/*
 * Shows one KnowThings entry with its name, description, a grid of its items' small images, and a
 * subscribe toggle kept in DianDuDao favorites. open() takes the cached entry from XiaoxueDataMan
 * when it has items, and otherwise fetches it over the network, opening the screen only if the
 * result has items. Either way the entry travels as the Serializable extra "knowThings", which
 * onCreate reads before initView builds every view from it. The Study button and each grid cell go
 * to the study screen through XiaoxueForwardHelper, a cell passing its index as the start
 * position.
 */
package com.tormevex.diandu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.cache.DianDuDao;
import com.calmetra.echild.data.KnowThings;
import com.calmetra.echild.data.KnowThingsItem;
import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.diandu.widget.MyGridView;

public class KnowThingsAct extends ETActivity {

    /**
     * Set in onCreate from the intent extra; every view, listener and the grid adapter read it, so
     * it must be set before initView runs.
     */
    KnowThings knowThings;
    private int id;
    private String type;

    TextView mBtnSub;
    private TextView mBtnStudy;
    private MyGridView mGridView;
    private TextView mTvType;
    private TextView mTvDescription;

    /**
     * A null context returns with nothing shown; the passed entry is used only for its id, and the
     * data shown comes from the cache or the server.
     */
    public static void open(KnowThings knowThings,final Context context) {
        if (context == null) {
            return;
        }

        final String id = String.valueOf(knowThings.getId());
        KnowThings knowThingsNew = XiaoxueDataMan.getDataMan().loadCacheKnowThingsById(id);

        // A cached entry with no items counts as missing and falls through to the network fetch.
        if (knowThingsNew != null && knowThingsNew.getDatas().size() > 0) {//缓存数据优先
            Intent intent = new Intent(context, KnowThingsAct.class);
            intent.putExtra("knowThings",knowThingsNew);
            // An Activity context also gets the open animation; any other context just starts the
            // screen.
            if (context instanceof Activity) {
                Activity aty = (Activity) context;
                aty.startActivity(intent);
                aty.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
            } else {
                context.startActivity(intent);
            }
            return;
        }
        //缓存没有数据时从网络获取
        XiaoxueDataMan.getDataMan().listKnowThingsById(id, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String err) {
                ToastUtils.show("打开失败,请检查网络是否可用");
            }

            @Override
            public void onComplete(Object request, Object result) {
                KnowThings item = (KnowThings) result;
                if(item!=null && item.getDatas().size()>0) {
                    Intent intent = new Intent(context, KnowThingsAct.class);
                    intent.putExtra("knowThings",item);
                    if (context instanceof Activity) {
                        Activity aty = (Activity) context;
                        aty.startActivity(intent);
                        aty.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
                    } else {
                        context.startActivity(intent);
                    }
                }else{
                    ToastUtils.show("服务器错误");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_things);
        // The key must match the one open() uses, or knowThings is null and initView fails on its
        // first use.
        knowThings = (KnowThings) getIntent().getSerializableExtra("knowThings");

        initView();
    }

    private void initView() {
        mBtnSub = (TextView) findViewById(R.id.btn_sub);
        mBtnStudy = (TextView) findViewById(R.id.btn_study);
        mTvDescription = (TextView) findViewById(R.id.tv_introduce);
        final View divider = findViewById(R.id.divider);
        // The button's first look follows the stored favorite state: subscribed hides the divider
        // and shows a filled background with white text, unsubscribed shows the divider with
        // orange text on a transparent background.
        if (DianDuDao.getInstance().isKnowThingsFavorite(knowThings.getId())) {
            divider.setVisibility(View.GONE);
            mBtnSub.setBackgroundResource(R.drawable.bg_subscrib2);
            mBtnSub.setTextColor(Color.WHITE);
            mBtnSub.setText("已订阅");
        } else {
            divider.setVisibility(View.VISIBLE);
            mBtnSub.setBackgroundColor(Color.TRANSPARENT);
            mBtnSub.setTextColor(Color.parseColor("#F37022"));
            mBtnSub.setText("订阅本课");
        }
        mBtnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the state from DianDuDao on every tap rather than keeping a flag, so each
                // tap flips whatever is stored; the view changes before the store call, and a
                // toast appears only when subscribing.
                if (DianDuDao.getInstance().isKnowThingsFavorite(knowThings.getId())) {
                    divider.setVisibility(View.VISIBLE);
                    mBtnSub.setBackgroundColor(Color.TRANSPARENT);
                    mBtnSub.setTextColor(Color.parseColor("#F37022"));
                    mBtnSub.setText("订阅本课");
                    DianDuDao.getInstance().removeFavorite(knowThings);
                } else {
                    divider.setVisibility(View.GONE);
                    mBtnSub.setBackgroundResource(R.drawable.bg_subscrib2);
                    mBtnSub.setTextColor(Color.WHITE);
                    mBtnSub.setText("已订阅");
                    ToastUtils.show("订阅成功");
                    DianDuDao.getInstance().addFavorite(knowThings);
                }
            }
        });
        mBtnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts study without a position, while a grid cell below passes its index i.
                XiaoxueForwardHelper.toStudyActivity(KnowThingsAct.this,knowThings);
            }
        });

        mGridView = (MyGridView) findViewById(R.id.content_view);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvType.setText(knowThings.getName());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                XiaoxueForwardHelper.toStudyActivity(KnowThingsAct.this,knowThings,i);
            }
        });
        // Set after knowThings is loaded, since MyAdapter reads it directly.
        mGridView.setAdapter(new MyAdapter());
        mTvDescription.setText(knowThings.getDescription());
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null item list gives zero cells, so getView's get(i) is only reached for indexes
            // below the list size.
            return knowThings.getDatas() != null ? knowThings.getDatas().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_know_things, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = (ImageView) view.findViewById(R.id.img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            KnowThingsItem knowThingsItem = knowThings.getDatas().get(i);
            ImageManager.bindCircleImage(viewHolder.imageView, knowThingsItem.getSmallImgUrl(),4);
            return view;
        }

        class ViewHolder {
            ImageView imageView;
        }
    }
}
