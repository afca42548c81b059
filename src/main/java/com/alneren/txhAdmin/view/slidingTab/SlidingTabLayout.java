/*
 * Builds a horizontally scrolling row of tab titles from a ViewPager's adapter and keeps it in
 * step with the pager. setViewPager creates one TextView per page inside the inner TabStrip and
 * registers a page listener. Scroll callbacks move the strip's indicator and scroll the row, and
 * selection callbacks mark the chosen title. TabStrip holds the indicator's page and offset, and
 * its onDraw slides the bar between the current title and the next. setDistributeEvenly must be
 * called before setViewPager, because the titles' layout params are chosen only while they are
 * built.
 */
package com.alneren.txhAdmin.view.slidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of the pager's page titles. A tap selects that page; an indicator under the selected
 * title, in the colorizer's colour, follows the pager as it scrolls. The selected title is drawn
 * solid, the others faded.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for a page index. onDraw asks with the page the indicator starts
     * from, so during a swipe the bar takes the left page's colour.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, so evenly weighted titles fill
        // the row when they fit.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each title gets an equal share of the width instead of its own.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        // Redraws the strip so the indicator takes the new colour at once.
        tabStrip.invalidate();
    }

    public void setViewPager(final ViewPager viewPager) {
        // Drops the titles from an earlier call so child indices match the new adapter's pages.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(16);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.WHITE);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip equally, e.g. three titles on a 360-pixel
            // strip get 120 pixels each. Otherwise each title is as wide as its text plus 16dp
            // padding on each side.
            if (distributeEvenly)
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            else
                tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left and positionOffset runs from 0 toward 1 on the
                // way to the next page.
                tabStrip.moveIndicator(position, positionOffset);
                View tab = tabStrip.getChildAt(position);
                // Null if the position has no title; the scroll is then skipped while the
                // indicator still moves.
                if (tab != null)
                    scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - dp(48), 0);
            }

            @Override
            public void onPageSelected(int position) {
                tabStrip.select(position);
            }
        });
        // Marks the current page at once, because no selection callback arrives for the page
        // already showing.
        tabStrip.select(viewPager.getCurrentItem());
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 48dp at density 1.33
        // gives 63.84 + 0.5, which becomes 64.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class TabStrip extends LinearLayout {
        final Paint paint = new Paint();
        TabColorizer colorizer;
        int position;
        float offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; without this line the indicator would never
            // be drawn.
            setWillNotDraw(false);
        }

        /**
         * The chosen title is selected and opaque, the others unselected at 0.6 alpha, and the
         * indicator snaps to it with no offset.
         */
        void select(int selected) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == selected);
                getChildAt(i).setAlpha(i == selected ? 1f : 0.6f);
            }
            moveIndicator(selected, 0);
        }

        void moveIndicator(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null)
                return;
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(position + 1);
            // Interpolates both edges toward the next title, e.g. offset 0.25, this title 0–100
            // and next 100–220 gives left 25 and right 100 + 0.25 × 120 = 130.
            if (next != null && offset > 0) {
                left += (int) (offset * (next.getLeft() - left));
                right += (int) (offset * (next.getRight() - right));
            }
            // White when no colorizer has been set.
            paint.setColor(colorizer == null ? Color.WHITE : colorizer.getIndicatorColor(position));
            // A 3dp bar, truncated rather than rounded, drawn along the strip's bottom edge.
            int height = (int) (3 * getResources().getDisplayMetrics().density);
            canvas.drawRect(left, getHeight() - height, right, getHeight(), paint);
        }
    }
}
