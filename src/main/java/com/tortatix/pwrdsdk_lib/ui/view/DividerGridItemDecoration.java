/*
 * Lays a divider grid over a RecyclerView's cells using the theme's listDivider drawable, whose
 * intrinsic height is the line thickness in both directions. getItemOffsets reserves that
 * thickness on each child's right and bottom, and onDraw paints both lines into that space. A null
 * drawable turns both steps off.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid lines under and right of every cell, drawn with the theme's list divider.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // The attribute is resolved through the context's theme, and the TypedArray is recycled at
        // once because only the drawable is kept.
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = array.getDrawable(0);
        array.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider != null) {
            outRect.set(0, 0, mDivider.getIntrinsicHeight(), mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int size = mDivider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom line runs one thickness past the right edge so it fills the corner: for a
            // cell spanning x 0 to 100 with size 2, the bottom line covers x 0 to 102, while the
            // vertical line covers only x 100 to 102 from top to bottom.
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size);
            mDivider.draw(canvas);
            mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
            mDivider.draw(canvas);
        }
    }
}
