/*
 * Hosts two pages in a ViewPager: page 0 is a WordBookByCharacterFragment and page 1 a
 * WordBookByDayFragment. The pager can be switched through a PagerSlidingTabStrip bound to it or
 * through two header views that call setCurrentItem. Page selections reported through the strip's
 * listener go to selectTab. selectTab restyles the two header texts so the current page's header
 * is dark on the selected background and the other is grey on white. initView must run before
 * initTabsValue, which restyles the strip that initView looks up.
 */
package com.tormevex.rwordbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tormevex.base.ETBackFragmentActivity;
import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.rtranslate.R;

public class WordBookTabActivity extends ETBackFragmentActivity {

    private ViewPager contentPager;
    private mPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private TextView localBookText;
    private TextView webHeadText;
    private View localTab, webTab;

    private View selectedLine;
    private View selectedLine2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtranslate_wordbooktab_activity);
        initView();
        initTabsValue();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        contentPager = (ViewPager) findViewById(R.id.socialpager);
        adapter = new mPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        // A limit of 1 keeps the neighbouring page alive, so with only two pages both fragments
        // stay created.
        contentPager.setOffscreenPageLimit(1);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.socialtabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);

        tabs.setViewPager(contentPager);
        // The listener is registered on the strip rather than on the pager. selectTab runs from
        // here for each page selection the strip reports.
        tabs.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selectedLine = findViewById(R.id.selectedLine);
        selectedLine2 = findViewById(R.id.selectedLine2);

        localBookText = (TextView) findViewById(R.id.localBookText);
        webHeadText = (TextView) findViewById(R.id.webHeadText);
        localTab = findViewById(R.id.localTab);
        webTab = findViewById(R.id.webTab);

        localTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(0);
            }
        });

        webTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });

        // selectTab(0) is called directly because setting item 0 on a pager already at 0 produces
        // no selection event to style the headers.
        selectTab(0);
        contentPager.setCurrentItem(0);
    }

    /**
     * Any position other than 0 or 1 changes nothing. Both branches hide selectedLine and
     * selectedLine2, so those views end up hidden whichever tab is chosen.
     */
    public void selectTab(int pos) {
        if (pos == 1) {
            webHeadText.setTextColor(0xff333333);
            localBookText.setTextColor(0xff808080);

            webHeadText.setBackgroundResource(R.drawable.rtranslate_btn_tab_selected);
            localBookText.setBackgroundColor(0xffffffff);
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);

        } else if (pos == 0) {
            localBookText.setTextColor(0xff333333);
            webHeadText.setTextColor(0xff808080);

            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.GONE);

            webHeadText.setBackgroundColor(0xffffffff);
            localBookText.setBackgroundResource(R.drawable.rtranslate_btn_tab_selected);

        }
    }

    private class mPagerAdapter extends FragmentStatePagerAdapter {
        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Any index other than 0 or 1 yields null. getCount limits the pager to those two indexes.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment ft = null;
            if (i == 0) {
                ft = new WordBookByCharacterFragment();
            } else if (i == 1) {
                ft = new WordBookByDayFragment();
            }
            return ft;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page reports the same title text.
            return "英语";
        }
    }

    /**
     * Overrides colours set in initView: the indicator turns white and the divider transparent
     * (0). The heights are converted from dp to pixels and truncated by the int cast. At density
     * 2.0, the 1 dp underline becomes 2 px and the 5 dp indicator becomes 10 px.
     */
    private void initTabsValue() {
        tabs.setIndicatorColor(0xffffffff);
        tabs.setDividerColor(0);
        tabs.setBackgroundColor(0xffffffff);

        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(0xff333333);
        tabs.setTextColor(0xffA0A0A0);
    }
}
