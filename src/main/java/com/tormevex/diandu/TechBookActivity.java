/*
 * Shows a grid of textbooks passed in through the intent, under a grade heading. Each cell shows a
 * cover and title and has a subscribe button that toggles the book in DianDuDao's favorites.
 * Before a book is saved, a cached copy is looked up, and if it is missing or has no pages the
 * full book is fetched from the network. Tapping a cell opens the book reader only when the book
 * has a type label.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.cache.DianDuDao;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ToastUtils;

import java.util.List;

public class TechBookActivity extends ETActivity {

    /**
     * Intent key for a Serializable List<DianDu>. It is required, because the adapter reads the
     * list with no null check.
     */
    public static final String TAG_BOOKS="tech_books";
    /**
     * Intent key for the heading text shown above the grid.
     */
    public static final String TAG_GRADE_TEXT="grade_text";

    private GridView mGrid;
    private List<DianDu> mBooks;
    private TechBookAdapter mAdapter;
    private String gradeText;
    private TextView mTvGrade;

    /**
     * 给状态栏设置颜色
     */
    @Override
    @SuppressLint("NewApi")
    public void setStatusColor(){
        // API 21 and up set the colour directly. API 19 and 20 make both bars translucent and draw
        // a tinted view under the status bar. Older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.status_color));
            } else { //4.4
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                SystemBarTintManager mTintManager = new SystemBarTintManager(this);
                mTintManager.setTintColor(getResources().getColor(R.color.status_color));
                mTintManager.setStatusBarTintEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before the content view is set.
        setStatusColor();
        setContentView(R.layout.activity_tech_book);
        // Unchecked cast, so the extra must really be a List of DianDu.
        mBooks= (List<DianDu>) getIntent().getSerializableExtra(TAG_BOOKS);
        gradeText=getIntent().getStringExtra(TAG_GRADE_TEXT);

        initView();

    }

    private void initView() {

        mGrid=(GridView)findViewById(R.id.grid_view);


        mAdapter=new TechBookAdapter();
        mGrid.setAdapter(mAdapter);
        mTvGrade=(TextView)findViewById(R.id.tv_grade);
        mTvGrade.setText(gradeText);
    }


    /**
     * Adapter that reads straight from mBooks, with one row per book.
     */
    class TechBookAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mBooks.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so callers read mBooks directly instead of asking the adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            final DianDu book=mBooks.get(position);
            // Inflates the row and caches its views in a ViewHolder only on first use. Recycled
            // rows reuse the holder stored in the tag.
            if(convertView==null){
                convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_tech_book_atc,parent,false);
                viewHolder=new ViewHolder();
                viewHolder.imgCover=(ImageView)convertView.findViewById(R.id.img_cover);
                viewHolder.tvTitle=(TextView)convertView.findViewById(R.id.tv_title);
                viewHolder.btnSub=(TextView)convertView.findViewById(R.id.btn_subscrib);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }

            ImageManager.bindImage(viewHolder.imgCover,book.getImgUrl());
            viewHolder.tvTitle.setText(book.getTitle());
            final TextView btnSub=viewHolder.btnSub;
            // A new listener is set on every bind, because a recycled button still holds the
            // previous book's listener.
            viewHolder.btnSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Already a favorite: remove it, restore the unsubscribed look and log an
                    // unfavor event under the book id.
                    if (DianDuDao.getInstance().isDianduFavorite(book.getId())) {
                        DianDuDao.getInstance().removeFavorite(book);
                        btnSub.setText("订阅本书");
                        btnSub.setBackgroundResource(R.drawable.bg_subscrib_not);
                        MonitorDataMan.getDataMan().transfer(book.getId()+"", UserConfig.product+"-diandu-unfavor");
                    } else {
                        // A book is stored as a favorite only with at least one page, so a missing
                        // or empty cached copy falls through to the network fetch.
                        DianDu dianDu = XiaoxueDataMan.getDataMan().loadCacheDianduById(("" + book.getId()));
                        if (dianDu == null || dianDu.getPages().size() == 0) {
                            XiaoxueDataMan.getDataMan().listDianDuById("" + book.getId(), new HttpModuleHandleListener() {
                                @Override
                                public void onFail(Object tag, String value) {
                                    ToastUtils.show("打开失败,请检查网络是否可用");
                                }

                                @Override
                                public void onComplete(Object tag, Object value) {
                                    DianDu dianDuFetche = (DianDu) value;
                                    // A null result or empty page list shows a server error toast
                                    // and stores nothing.
                                    if (dianDuFetche != null && dianDuFetche.getPages().size() > 0) {
                                        DianDuDao.getInstance().addFavorite(dianDuFetche);
                                        btnSub.setText("已订阅");
                                        btnSub.setBackgroundResource(R.drawable.bg_subscrib);
                                        ToastUtils.show("已订阅本书");
                                        MonitorDataMan.getDataMan().transfer(book.getId() + "", UserConfig.product + "-diandu-favor");
                                    } else {
                                        ToastUtils.show("服务器错误");
                                    }
                                }
                            });
                        } else {
                            DianDuDao.getInstance().addFavorite(dianDu);
                            btnSub.setText("已订阅");
                            btnSub.setBackgroundResource(R.drawable.bg_subscrib);
                            ToastUtils.show("已订阅本书");
                        }
                    }
                }
            });

            // Sets the button state on every bind, since a recycled TextView keeps the last row's
            // text and background.
            if (DianDuDao.getInstance().isDianduFavorite(book.getId())) {
                btnSub.setText("已订阅");
                btnSub.setBackgroundResource(R.drawable.bg_subscrib);
            } else {
                btnSub.setText("订阅本书");
                btnSub.setBackgroundResource(R.drawable.bg_subscrib_not);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Books with an empty type label ignore the tap.
                    if(!TextUtils.isEmpty(book.getTypeLabel())){

                        ImageClickReadTabActivity.open(book, TechBookActivity.this);
                    }
                }
            });
            return convertView;
        }
        class ViewHolder{
            ImageView imgCover;
            TextView tvTitle;
            TextView btnSub;
        }
    }
}
