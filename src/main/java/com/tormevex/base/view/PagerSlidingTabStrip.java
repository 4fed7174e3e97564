/*
 * Builds one equal-width TextView tab per adapter page inside a horizontal scroll view, and keeps
 * the selected tab in step with the pager. setViewPager takes over the pager's page-change
 * listener. It records the selected position and re-colours the tabs, then forwards every event to
 * the listener given to the strip. onDraw paints the underline, the indicator under the current
 * tab and one-pixel dividers from the same paint. setViewPager must come before
 * notifyDataSetChanged, which reads the pager's adapter.
 */
package com.tormevex.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page title, a tap selects the page, the current tab
 * shows the selected text colour over an indicator line; an underline runs along the bottom and
 * dividers stand between tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child; it holds exactly one TextView per adapter page after
     * notifyDataSetChanged.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * Index of the selected tab. onPageSelected and notifyDataSetChanged set it; updateTabStyles
     * and onDraw read it.
     */
    private int currentPosition;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    /**
     * Same as textColor by default, so until setSelectedTextColor is called only the indicator
     * marks the selected tab.
     */
    private int selectedTextColor = 0xFF666666;
    private int indicatorHeight;
    private int underlineHeight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the strip's width, so the weighted tabs share the whole width
        // instead of wrapping their text.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this, no underline, indicator or divider
        // would be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px with truncation: at density 2.0 the indicator is 6 px and the
        // underline 4 px.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (2 * density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The strip occupies the pager's listener slot, so other code must listen through
        // setOnPageChangeListener on the strip.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (delegateListener != null) {
                    delegateListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                // The indicator is drawn in onDraw, so a redraw is needed to move it to the new
                // tab.
                invalidate();
                if (delegateListener != null) {
                    delegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegateListener != null) {
                    delegateListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs right away, so the pager needs an adapter before this call.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so a changed title or page count shows after one call.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Each click listener needs its own final copy of the index, because the loop variable
            // changes.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share: four tabs on a 400 px strip
            // are 100 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Reads the selection from the pager, because rebuilding the tabs drops nothing but
        // colours.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentPosition ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without tabs there is no current view to measure, so nothing is drawn.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the container's full width, which can exceed the visible area when
        // scrolled.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        // Clamps to the last tab in case the position outruns the tab count: position 5 with 3
        // tabs uses tab 2.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        paint.setColor(indicatorColor);
        // Drawn after the underline so it covers it, and it is taller by default (3 dp against 2
        // dp).
        canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
        paint.setColor(dividerColor);
        // Dividers go only between tabs, so n tabs get n - 1 of them.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // Each divider is 1 px wide at a tab's right edge, over the middle half of the height:
            // at height 48 it runs from 12 to 36.
            canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + 1, height * 3 / 4f, paint);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    /**
     * Takes pixels, not dp, unlike the density-scaled default.
     */
    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    public void setTextColor(int color) {
        textColor = color;
        // Text colours live on the TextViews, which redraw themselves, so the strip is not
        // invalidated here.
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        setSelectedTextColor(getResources().getColor(resId));
    }
}
