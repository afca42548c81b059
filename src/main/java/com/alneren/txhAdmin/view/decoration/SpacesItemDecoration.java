/*
 * Adds a fixed gap between the cells of a GridLayoutManager grid by giving each cell right and
 * bottom spacing. Cells in the last column get no right gap, and cells in the last row get no
 * bottom gap. It treats each item as filling one span. With 3 columns and 7 items there are 3
 * rows: position 5 (row 1, column 2) gets only a bottom gap, and position 6 (row 2, column 0) gets
 * only a right gap.
 */
package com.alneren.txhAdmin.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

        int position = parent.getChildLayoutPosition(view);

        int itemCount = parent.getAdapter().getItemCount();

        // last column
        int lastColumn = column - 1;

        int rows = itemCount / column + (itemCount % column > 0 ? 1 : 0);
        int lastRow = rows - 1;

        // 行索引
        int rowIndex = position / column;

        // 列索引
        int columnIndex = position % column;

        outRect.top = 0;
        outRect.left = 0;

        outRect.right = space;
        outRect.bottom = space;

        // last column
        if (columnIndex == lastColumn) {
            outRect.right = 0;
        }

        // last row
        if (rowIndex == lastRow) {
            outRect.bottom = 0;
        }
    }
}
