/*
 * Draws the theme's list divider, tinted with an app colour, after each item of a list laid out
 * vertically or horizontally, and reserves the same space in the item offsets. The orientation
 * picks drawVertical, which lays a bar under each child across the list's padded width, or
 * drawHorizontal, which lays a bar to the right of each child across its padded height. hideLast
 * suppresses both the drawing and the reserved space for the adapter's final item. includePadding
 * insets the bar by the child's own padding.
 */
package com.alneren.txhAdmin.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alneren.txhAdmin.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private Drawable divider;
    /**
     * Package-private rather than private, so other classes in this package can toggle it after
     * construction.
     */
    boolean hideLast;
    private int orientation;
    private boolean includePadding; // 是否包含Padding


    public DividerItemDecoration(Context context, int orientation, boolean hideLast, boolean
            includePadding) {
        this.hideLast = hideLast;
        this.includePadding = includePadding;

        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();

        // set the color of divider
        int color = context.getResources().getColor(R.color.color_dividers);
        // OVERLAY blends the colour with the drawable's own pixels rather than replacing them, so
        // the result depends on the theme divider's colour.
        divider.setColorFilter(color, PorterDuff.Mode.OVERLAY);

        // Goes through the setter so an invalid orientation throws at construction instead of
        // silently drawing nothing.
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only the two constants are accepted; any other int throws IllegalArgumentException.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left;
        final int right;

        int tmpLeft;

        int tmpRight;

        left = parent.getPaddingLeft();
        right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();


        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The bar runs from the child's bottom (plus margin) down by the drawable's intrinsic
            // height, exactly filling the bottom offset that getItemOffsets reserves.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            if (includePadding) {
                // Child padding narrows the bar; e.g. a 16 px left padding starts the bar 16 px in
                // from the list's own left padding.
                tmpLeft = left + child.getPaddingLeft();
                tmpRight = right - child.getPaddingRight();
            } else {
                tmpLeft = left;
                tmpRight = right;
            }

            if (parent.getAdapter() != null) {
                // When hideLast is set, the bounds collapse to zero width for the adapter's last
                // item, so nothing visible is drawn. Without an adapter, every child gets a
                // divider.
                if (!hideLast || parent.getChildLayoutPosition(child) != parent.getAdapter()
                        .getItemCount() - 1) {
                    divider.setBounds(tmpLeft, top, tmpRight, bottom);
                } else {
                    divider.setBounds(0, top, 0, bottom);
                }
            } else {
                divider.setBounds(tmpLeft, top, tmpRight, bottom);
            }

            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {

        final int top;
        final int bottom;

        int tmpTop;

        int tmpBottom;

        top = parent.getPaddingTop();
        bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();


        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Mirror of the vertical case: the bar begins just past the child's right edge plus
            // its margin and is as wide as the drawable's intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            if (includePadding) {
                tmpTop = top + child.getPaddingTop();
                tmpBottom = bottom - child.getPaddingBottom();
            } else {
                tmpTop = top;
                tmpBottom = bottom;
            }

            if (parent.getAdapter() != null) {
                if (!hideLast || parent.getChildLayoutPosition(child) != parent.getAdapter()
                        .getItemCount() - 1) {
                    divider.setBounds(left, tmpTop, right, tmpBottom);
                } else {
                    // Zero height rather than zero width here, which gives the same invisible
                    // result for the hidden last item.
                    divider.setBounds(left, 0, right, 0);
                }
            } else {
                divider.setBounds(left, tmpTop, right, tmpBottom);
            }


            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        // Same rule as drawing: space is reserved after every item, except the adapter's last when
        // hideLast is set. getAdapter() must be non-null here.
        if (!hideLast || position != parent.getAdapter().getItemCount() - 1) {
            // set padding
            if (orientation == VERTICAL_LIST) {
                // The offset goes on the bottom for vertical lists and on the right for horizontal
                // ones, matching where drawVertical and drawHorizontal place the bar.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }else {
            // The last item gets no extra space, so the list ends flush with it.
            outRect.setEmpty();
        }
    }
}
