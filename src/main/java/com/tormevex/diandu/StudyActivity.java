/*
 * Shows a set of study items as swipeable full-screen pages, with a thumbnail strip inside a
 * pull-up drawer. onCreate reads the serialized item set and a start position from the Intent,
 * then builds one StudyFragment per item. That list is shared by the pager adapter, the
 * next-button end check and the thumbnail clicks. Page changes drive the rest: onPageSelected
 * updates the "n/total" label, scrolls and highlights the strip, and saves the position on a
 * background thread. Going past the last page, by the next button or by an overscroll drag, opens
 * the test screen and finishes this one, while opening or closing the drawer shifts the pager area
 * up or down.
 */
package com.tormevex.diandu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmetra.echild.R;
import com.calmetra.echild.data.KnowThings;
import com.calmetra.echild.data.KnowThingsItem;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.diandu.widget.PullUpDragLayout;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends FragmentActivity {

    /**
     * Item set passed in the Intent. Its getDatas() list gives both the page count and the
     * thumbnail data, so its order defines every page index used here.
     */
    KnowThings mKnowThings;
    FragmentAdapter mAdapter;
    ViewPager mViewPager;
    PullUpDragLayout mDragLayout;
    private RecyclerView mList;
    LinearLayoutManager mLayoutManager;
    ListAdapter mListAdapter;
    ImageView mImgHandler;
    FrameLayout mPageLayout;
    TextView mTvProgress;
    private ImageView mBtnLast;
    private ImageView mBtnNext;
    private ImageView mBtnBack;

    /**
     * True while the drawer is open and the pager's bottom margin carries the extra 45dp. open and
     * close both check it, so the margin changes only once per real state change, even if a
     * callback repeats.
     */
    boolean mIsUp = false;
    private FragmentManager mFragMan;
    /**
     * Start page from the Intent, 0 when the extra is absent. It is used only for the first
     * setCurrentItem and the first progress label.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before the layout is set and is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_study);
        mKnowThings = (KnowThings) getIntent().getSerializableExtra("knowThings");
        position = getIntent().getIntExtra("position",0);
        // Without the item set there is nothing to page through. The activity closes and returns
        // early, so initView, which dereferences mKnowThings, is never reached.
        if (null == mKnowThings) {
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        mImgHandler = (ImageView) findViewById(R.id.img_handle);
        mTvProgress = (TextView) findViewById(R.id.progressText);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        // One fragment per item, in data order, so pager page i, thumbnail i and mFragments index
        // i all refer to the same item.
        mFragments = new ArrayList<>();
        for (KnowThingsItem item : mKnowThings.getDatas()) {
            mFragments.add(StudyFragment.newInstance(item));
        }
        mAdapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Leaves a 120dp gap between neighbouring pages while swiping.
        mViewPager.setPageMargin(DensityUtil.dip2px(this, 120));
        mViewPager.setAdapter(mAdapter);
        mPageLayout = (FrameLayout) findViewById(R.id.pager_layout);
        mBtnLast = (ImageView) findViewById(R.id.btn_last);
        mBtnNext = (ImageView) findViewById(R.id.btn_next);
        mBtnLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = mViewPager.getCurrentItem() - 1;
                // On the first page index is -1, so the click does nothing.
                if (index >= 0){
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = mViewPager.getCurrentItem() + 1;
                // On the last page index equals the size. For example, with 5 items on page 4,
                // index is 5, so instead of paging, the test screen opens with the same item set
                // and this activity finishes.
                if (index != mFragments.size()) {
                    mViewPager.setCurrentItem(index);
                } else {
                    XiaoxueForwardHelper.toStudyTestActivity(StudyActivity.this, mKnowThings);
                    finish();
                }
            }
        });

        mDragLayout = (PullUpDragLayout) findViewById(R.id.drawer);
        findViewById(R.id.handle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDragLayout.toggleBottomView();
            }
        });
        mDragLayout.setOnStateListener(new PullUpDragLayout.OnStateListener() {
            @Override
            public void open() {
                if (!mIsUp) {
                    // Raises the pager area by 45dp while the drawer is open, so the opened strip
                    // does not cover the page.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPageLayout.getLayoutParams();
                    params.bottomMargin += DensityUtil.dip2px(StudyActivity.this, 45);
                    mPageLayout.setLayoutParams(params);
                    mIsUp = true;
                    mImgHandler.setBackgroundResource(R.drawable.ic_handle_down);
                }
            }

            @Override
            public void close() {
                if (mIsUp) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPageLayout.getLayoutParams();
                    // Takes back exactly the 45dp added in open, which returns the margin to its
                    // starting value.
                    params.bottomMargin += -DensityUtil.dip2px(StudyActivity.this, 45);
                    mPageLayout.setLayoutParams(params);
                    mIsUp = false;
                    mImgHandler.setBackgroundResource(R.drawable.ic_handle_up);
                }
            }
        });

        mList = (RecyclerView) findViewById(R.id.horizontal_list);
        // With change animations off, the notifyItemChanged calls from setCurrentIndex rebind the
        // thumbnail in place rather than cross-fading it.
        mList.getItemAnimator().setSupportsChangeAnimations(false);
        mListAdapter = new ListAdapter();
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mList.setLayoutManager(mLayoutManager);
        mList.setAdapter(mListAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Reset to false when a drag begins and set when the pager starts settling. At IDLE it
            // tells whether the last drag ended without the pager moving toward any page.
            private boolean settled;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        settled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        settled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // a drag on the last page that did not settle anywhere opens the test
                        if (mViewPager.getCurrentItem() == mAdapter.getCount() - 1 && !settled) {
                            XiaoxueForwardHelper.toStudyTestActivity(StudyActivity.this, mKnowThings);
                            finish();
                        }
                        break;
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // The int addition runs before the string concatenation, so position 2 with 5
                // items shows "3/5".
                mTvProgress.setText(position + 1 + "/" + mKnowThings.getDatas().size());
                // Brings the matching thumbnail on screen and moves the enlarged highlight to it.
                mLayoutManager.scrollToPosition(position);
                mListAdapter.setCurrentIndex(position);
                // The save runs off the main thread. position is final, so the background task
                // sees the page that was just selected.
                ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                    @Override
                    public void background() {
                        XiaohaiDataMan.getDataMan().savaLastPosKnowthings(mKnowThings.getId(), position);
                    }
                });
            }
        });

        // ViewPager fires onPageSelected only when this differs from the current item. A nonzero
        // start position therefore updates the label, strip and saved position through that
        // listener, while position 0 relies on the direct label below and on currentIndex starting
        // at 0.
        mViewPager.setCurrentItem(position);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Same format as onPageSelected. For example, start position 0 with 4 items shows "1/4".
        mTvProgress.setText(position +1+"/"+mKnowThings.getDatas().size());
    }

    @Override
    protected void onDestroy() {
        // Removes the fullscreen flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
    }

    /**
     * Filled once in initView and then only read: by the pager adapter, the next button's end
     * check and the thumbnail clicks.
     */
    List<Fragment> mFragments;

    /**
     * A state adapter can drop and later re-add fragments, but getItem always returns the instance
     * from mFragments. After a restore the pager shows the fragments the system recreated, and the
     * list holds twins of them with the same items.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Thumbnail strip over the same item list. currentIndex marks the enlarged thumbnail and
     * follows the pager through setCurrentIndex.
     */
    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        private int currentIndex = 0;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int index) {
            String imgUrl = mKnowThings.getDatas().get(index).smallImgUrl;
            // The tag holds the URL last bound to this view. Rebinding the same item, as each
            // highlight change does, skips reloading the image, while a recycled view showing
            // another URL is reloaded.
            if (holder.view.getTag() == null) {
                holder.view.setTag(imgUrl);
                ImageManager.bindImage(holder.imageView, imgUrl);
            } else {
                if (!((String) holder.view.getTag()).equals(imgUrl)) {
                    holder.view.setTag(imgUrl);
                    ImageManager.bindImage(holder.imageView, imgUrl);
                }
            }
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is the position this holder was bound at. Tapping a thumbnail pages
                    // smoothly to that item and plays its English voice through the fragment at
                    // the same index.
                    mViewPager.setCurrentItem(index, true);
                    ((StudyFragment) mFragments.get(index)).playEnVoice();
                }
            });
            // The selected thumbnail is 92dp with a 13dp top margin, and the others are 80dp with
            // 19dp. Both centres sit 59dp below the top (13+46 and 19+40), so the enlarged one
            // stays on the same centre line.
            if (index == currentIndex){
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.view.getLayoutParams();
                params.width = DensityUtil.dip2px(StudyActivity.this,92);
                params.height = DensityUtil.dip2px(StudyActivity.this,92);
                params.topMargin = DensityUtil.dip2px(StudyActivity.this,13);
                holder.view.setLayoutParams(params);
            }else{
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.view.getLayoutParams();
                params.width = DensityUtil.dip2px(StudyActivity.this,80);
                params.height = DensityUtil.dip2px(StudyActivity.this,80);
                params.topMargin = DensityUtil.dip2px(StudyActivity.this,19);
                holder.view.setLayoutParams(params);
            }
        }

        @Override
        public int getItemCount() {
            // A null item list counts as zero thumbnails.
            return mKnowThings.getDatas() != null ? mKnowThings.getDatas().size() : 0;
        }

        public void setCurrentIndex(int position){
            // Both the old and new positions are rebound, so one shrinks and the other grows. When
            // they are equal, the same item is simply rebound twice.
            int temp = currentIndex;
            currentIndex = position;
            notifyItemChanged(currentIndex);
            notifyItemChanged(temp);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            View view;
            View bg;

            public ViewHolder(View itemView) {
                super(itemView);
                view = itemView;
                imageView = (ImageView) itemView.findViewById(R.id.img_main);
                bg = itemView.findViewById(R.id.bg_select);
            }
        }
    }

}
