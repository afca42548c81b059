/*
 * Draws a horizontal divider under each visible child of a vertical list and reserves matching
 * space above each item. With no listener it uses the theme's list divider at its intrinsic height
 * and the list's full padded width. With a DrawDividerListener it asks, for each adapter position,
 * for a height category and which side to inset. The height from getDividerHeight(p) is drawn
 * below item p in onDraw and reserved as the top offset of item p+1 in getItemOffsets, so both
 * calls must agree for neighbouring positions.
 */
package com.alneren.txhAdmin.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Static, so every instance shares it, and the most recently constructed decoration's context
     * sets the value for all of them.
     */
    private static float density;

    private void initDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private DrawDividerListener listener;


    public BaseDividerItemDecoration(Context context) {
        initDensity(context);

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * When listener is non-null, the drawable is stretched to the listener's height rather than
     * drawn at its intrinsic height.
     */
    public BaseDividerItemDecoration(Context context, int drawableId,
                                     DrawDividerListener listener) {
        this.listener = listener;
        initDensity(context);

        divider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            int position = parent.getChildLayoutPosition(child);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int tmpLeft, tmpRight;
            // The divider starts at the child's bottom edge plus its bottom margin, so it sits in
            // the gap below the item.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = 0;

            if (listener != null) {
                // Heights are in dp: DIVIDER_TYPE_SECTION (8) at density 2.0 gives a 16 px
                // divider, and DIVIDER_TYPE_NONE gives zero height, so nothing shows.
                bottom = top + (int) (density * listener.getDividerHeight(position).value);

                DividerPadding padding = listener.getDividerPadding(position);
                // Insets come from the child's own padding, which lines the divider up with the
                // item's content edges. Any other value, including null, falls through to full
                // width.
                if (padding == DividerPadding.DIVIDER_PADDING_LEFT) {
                    tmpLeft = left + child.getPaddingLeft();
                    tmpRight = right;
                } else if (padding == DividerPadding.DIVIDER_PADDING_RIGHT) {
                    tmpLeft = left;
                    tmpRight = right - child.getPaddingRight();
                } else if (padding == DividerPadding.DIVIDER_PADDING_LEFT_RIGHT) {
                    tmpLeft = left + child.getPaddingLeft();
                    tmpRight = right - child.getPaddingRight();
                } else {
                    tmpLeft = left;
                    tmpRight = right;
                }
            } else {
                bottom = top + divider.getIntrinsicHeight();
                tmpLeft = left;
                tmpRight = right;
            }

            divider.setBounds(tmpLeft, top, tmpRight, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildLayoutPosition(view);
        if (listener != null) {
            // The first item has no divider above it. Each later item is pushed down by the height
            // of the divider drawn under the previous position, e.g. position 3 reserves the space
            // for getDividerHeight(2).
            if (position - 1 >= 0) {
                outRect.top = (int) (density * listener.getDividerHeight(position - 1).value);
            } else {
                outRect.top = 0;
            }
        } else {
            outRect.top = divider.getIntrinsicHeight();
        }
    }

    public enum DividerType {
        DIVIDER_TYPE_NONE(0), DIVIDER_TYPE_LINE(1),
        DIVIDER_TYPE_SECTION(8), DIVIDER_TYPE_SECTION_BIG(16);

        /**
         * Divider height in dp, scaled by density wherever it is used.
         */
        int value;

        DividerType(int value) {
            this.value = value;
        }
    }

    public enum DividerPadding {
        DIVIDER_PADDING_NONE,
        DIVIDER_PADDING_LEFT,
        DIVIDER_PADDING_RIGHT,
        DIVIDER_PADDING_LEFT_RIGHT
    }

    /**
     * Called for each visible child on every draw pass and for each laid-out item when offsets are
     * measured.
     */
    public interface DrawDividerListener {
        DividerType getDividerHeight(int position);

        DividerPadding getDividerPadding(int position);
    }
}
