/*
 * Lays out ICRecyclerView lists in a plain activity at xhdpi and checks three things. The first is
 * the footer row's hint for each load-more state. The second is that scrolling to the end calls
 * the load-more handler once, and not at all when no more data is shown. The third is the item
 * offsets given by the divider and spacing decorations. list() places each list in a 400 by 500 px
 * frame and lays it out by hand so view holders exist; footer() and offsets() read their results
 * from those holders.
 */
package com.alneren.txhAdmin.view;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alneren.txhAdmin.R;
import com.alneren.txhAdmin.view.decoration.BaseDividerItemDecoration;
import com.alneren.txhAdmin.view.decoration.BaseDividerItemDecoration.DividerPadding;
import com.alneren.txhAdmin.view.decoration.BaseDividerItemDecoration.DividerType;
import com.alneren.txhAdmin.view.decoration.DividerItemDecoration;
import com.alneren.txhAdmin.view.decoration.SpacesItemDecoration;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerAdapter;
import com.alneren.txhAdmin.view.loadmore.ICRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RecyclerListTest {
    /**
     * Rebuilt in setUp before each test, so every list goes into a fresh content view.
     */
    private Activity activity;

    /**
     * A minimal ICRecyclerAdapter with count plain rows of one view type. count can be changed so
     * a test can empty or refill the list between layouts.
     */
    static class Rows extends ICRecyclerAdapter<RecyclerView.ViewHolder> {
        int count;

        Rows(int count) {
            this.count = count;
        }

        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // The fixed 100 px height sets how many rows fit in the 500 px list and how far the
            // scrolls below reach.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {};
        }

        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        public int getBasicItemCount() {
            return count;
        }

        public int getBasicItemViewType(int position) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // xhdpi gives density 2, which the dp-based offsets in baseDividerGapComesFromPreviousType
        // depend on.
        RuntimeEnvironment.setQualifiers("xhdpi");
        // setup() takes the activity through create, start and resume before lists are added.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A 400 by 500 px list of rows 100 px high, laid out. */
    private ICRecyclerView list(int rows, RecyclerView.LayoutManager manager) {
        ICRecyclerView view = new ICRecyclerView(activity);
        view.setLayoutManager(manager);
        view.setAdapter(new Rows(rows));
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(view, new FrameLayout.LayoutParams(400, 500));
        // Setting the frame as content attaches the list to the activity's window.
        activity.setContentView(frame);
        layout(view);
        return view;
    }

    private static void layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Measure and layout are called directly because no frame loop runs; each call places the
        // rows for the adapter's current state.
        view.layout(0, 0, 400, 500);
    }

    /** The shown hint in the footer row, or null when the last row is not a footer or hides it. */
    private static String footer(ICRecyclerView view) {
        // Notifying the adapter and laying out again rebinds the footer after a state change, so
        // the holder shows the new state and not the previous one.
        view.getAdapter().notifyDataSetChanged();
        layout(view);
        // findViewHolderForAdapterPosition is null when the last row is not laid out, so this
        // helper suits only lists short enough for that row to be on screen, as the 2-row and
        // 0-row lists here are.
        View last = view.findViewHolderForAdapterPosition(view.getAdapter().getItemCount() - 1).itemView;
        TextView hint = last.findViewById(R.id.tvLoadMore);
        return hint == null || hint.getVisibility() != View.VISIBLE ? null : hint.getText().toString();
    }

    @Test
    public void footerStates() {
        ICRecyclerView view = list(2, new LinearLayoutManager(activity));
        ICRecyclerAdapter adapter = view.getAdapter();
        view.showLoadMore();
        assertEquals("正在加载…", footer(view));
        assertTrue(adapter.isLoading());

        view.hideLoadMore();
        assertNull(footer(view));
        assertFalse(adapter.isLoading());

        view.showNoMoreData();
        assertEquals("没有更多数据了", footer(view));
        view.showBlank();
        assertEquals("暂无数据", footer(view));

        // After hiding the footer and emptying the list, the footer still shows the blank hint.
        view.hideLoadMore();
        ((Rows) adapter).count = 0;
        assertEquals("暂无数据", footer(view));

        // A blank footer without a hint hides the text; the next state shows its hint again.
        adapter.setHintForState(null, ICRecyclerAdapter.FooterState.FOOTER_STATE_BLANK);
        view.showBlank();
        assertNull(footer(view));
        ((Rows) adapter).count = 2;
        view.showLoadMore();
        assertEquals("正在加载…", footer(view));
    }

    /**
     * Counts onLoadMore calls; JUnit creates a new test instance for each test, so the count
     * starts at 0 in each one.
     */
    private int loads;

    /**
     * Builds 20 rows of 100 px, 2000 px of content in a 500 px view, with a counting handler. A
     * 300 px scroll stays far from the end and must not load; the 3000 px scroll then reaches the
     * end. When enabled is false, the footer is switched to no more data before scrolling.
     */
    private ICRecyclerView scrolledToEnd(boolean enabled) {
        ICRecyclerView view = list(20, new LinearLayoutManager(activity));
        view.setActionHandler(new ICRecyclerView.RecyclerActionHandler() {
            public void onLoadMore() {
                loads++;
            }
        });
        view.showLoadMore();
        if (!enabled)
            view.showNoMoreData();
        // Rebinding and laying out after the state change make the footer current before any
        // scroll.
        view.getAdapter().notifyDataSetChanged();
        layout(view);
        view.scrollBy(0, 300);
        assertEquals(0, loads);
        view.scrollBy(0, 3000);
        return view;
    }

    @Test
    public void loadMoreFiresOnceNearEnd() {
        ICRecyclerView view = scrolledToEnd(true);
        assertEquals(1, loads);
        // Nothing ends the loading state between these scrolls, and a small move back and forward
        // at the end leaves the count at 1.
        view.scrollBy(0, -200);
        view.scrollBy(0, 200);
        assertEquals(1, loads);
    }

    @Test
    public void noLoadMoreWhenDisabled() {
        scrolledToEnd(false);
        assertEquals(0, loads);
    }

    /**
     * The holder is looked up by layout position, so position must be one of the laid-out rows.
     */
    private static Rect offsets(RecyclerView.ItemDecoration decoration, RecyclerView view, int position) {
        Rect rect = new Rect();
        decoration.getItemOffsets(rect, view.findViewHolderForLayoutPosition(position).itemView, view,
                new RecyclerView.State());
        return rect;
    }

    @Test
    public void baseDividerGapComesFromPreviousType() {
        final DividerType[] types = {DividerType.DIVIDER_TYPE_SECTION, DividerType.DIVIDER_TYPE_LINE,
                DividerType.DIVIDER_TYPE_NONE, DividerType.DIVIDER_TYPE_SECTION_BIG};
        // The listener gives the type for each position, and the tops show that each type sets the
        // gap above the next item. That is why the SECTION_BIG type at the last position appears
        // in no offset.
        BaseDividerItemDecoration decoration = new BaseDividerItemDecoration(activity,
                android.R.drawable.divider_horizontal_bright, new BaseDividerItemDecoration.DrawDividerListener() {
            public DividerType getDividerHeight(int position) {
                return types[position];
            }

            public DividerPadding getDividerPadding(int position) {
                return DividerPadding.DIVIDER_PADDING_NONE;
            }
        });
        ICRecyclerView view = list(4, new LinearLayoutManager(activity));
        // Density 2: position 0 gets nothing, then 8 dp, 1 dp and 0 dp of the positions before.
        int[] tops = {0, 16, 2, 0};
        for (int i = 0; i < 4; i++)
            assertEquals(tops[i], offsets(decoration, view, i).top);
    }

    @Test
    public void spacesSkipLastColumnAndRow() {
        // Seven items in 3 columns form rows of 3, 3 and 1. Items 2 and 5 sit in the last column
        // and get no right space. Item 6 is alone in the last row, so it gets no bottom space but
        // keeps its right space in column 0.
        ICRecyclerView view = list(7, new GridLayoutManager(activity, 3));
        SpacesItemDecoration decoration = new SpacesItemDecoration(10);
        int[] right = {10, 10, 0, 10, 10, 0, 10};
        int[] bottom = {10, 10, 10, 10, 10, 10, 0};
        for (int i = 0; i < 7; i++)
            assertEquals(new Rect(0, 0, right[i], bottom[i]), offsets(decoration, view, i));
    }

    @Test
    public void dividerSpaceAfterAllButLast() {
        ICRecyclerView view = list(3, new LinearLayoutManager(activity));
        // With the third argument true, the last item gets no space; the decoration built below
        // with false gives the last item the same bottom space as the others.
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL_LIST, true, false);
        Rect first = offsets(decoration, view, 0);
        assertTrue(first.bottom > 0);
        assertEquals(new Rect(0, 0, 0, first.bottom), first);
        assertEquals(first, offsets(decoration, view, 1));
        assertTrue(offsets(decoration, view, 2).isEmpty());
        // An unknown orientation throws, and the offsets afterwards are unchanged, so the bad
        // value was not kept.
        try {
            decoration.setOrientation(2);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(first, offsets(decoration, view, 1));

        decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL_LIST, false, false);
        assertEquals(first, offsets(decoration, view, 2));
        // HORIZONTAL_LIST moves the space from the bottom edge to the right edge.
        decoration.setOrientation(DividerItemDecoration.HORIZONTAL_LIST);
        Rect side = offsets(decoration, view, 0);
        assertTrue(side.right > 0);
        assertEquals(new Rect(0, 0, side.right, 0), side);
    }
}
