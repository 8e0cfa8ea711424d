/*
 * Sets the gaps around each RecyclerView item from its adapter position and an itemType code fixed
 * at construction. Codes 1001 to 1006 choose among four spacing patterns; any other code keeps the
 * zero offsets the base class sets.
 */
package com.velvavio.babylisten.customview.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置item之间的间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int horizontalSpace;
    int verticalSpace;
    int itemType;
    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, int itemType) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.itemType = itemType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so an unmatched itemType adds no spacing.
        super.getItemOffsets(outRect, view, parent, state);
        // When a view has no adapter position, this returns -1; Java's % then gives -1, which the
        // parity checks below treat as odd.
        int position = parent.getChildAdapterPosition(view);

        if (itemType == 1001
                ||itemType == 1002
                ||itemType == 1003) {
            outRect.left = 0;
            // Positions 0 and 1 get no top gap, and each even position gets a right gap; for
            // example, position 4 gets verticalSpace on top and horizontalSpace on the right.
            if (position < 2) {
                outRect.top = 0;
            }else {
                outRect.top = verticalSpace;
            }
            if (position%2 == 0) {
                outRect.right = horizontalSpace;
            }else {
                outRect.right = 0;
            }
            outRect.bottom = 0;
        }else if (itemType == 1004) {
            outRect.left = 0;
            if (position == 0) {
                outRect.top = 0;
            }else {
                outRect.top = verticalSpace;
            }

            outRect.right = 0;
            outRect.bottom = 0;
        }else if (itemType == 1005) {
            outRect.left = 0;
            if (position > 0) {
                outRect.top = verticalSpace;
            }else {
                outRect.top = 0;
            }

            // This pattern uses the opposite parity: odd positions get the right gap, and every
            // position after 0 gets a top gap.
            if (position%2 != 0) {  //右边
                outRect.right = horizontalSpace;
            }else {
                outRect.right = 0;
            }
            outRect.bottom = 0;
        }else if (itemType == 1006) {
            if (position != 0) {
                // Every item except the first gets a left gap, and no vertical spacing is added.
                outRect.left = horizontalSpace;
            }else {
                outRect.left = 0;
            }
            outRect.top = 0;
            outRect.right = 0;

            outRect.bottom = 0;
        }

    }
}
