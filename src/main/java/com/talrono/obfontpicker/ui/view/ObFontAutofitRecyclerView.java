/*
 * A RecyclerView that lays its items out in a vertical grid whose column count follows the
 * measured width. The constructor reads android:columnWidth and installs a one-column
 * GridLayoutManager. Each measure pass then resets the span count from the width. Layout
 * animations receive grid row and column positions, so a grid layout animation can stagger items
 * by row and column.
 */
package com.talrono.obfontpicker.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ObFontAutofitRecyclerView extends RecyclerView {
    private GridLayoutManager gridManager;
    /**
     * A value of -1 means no column width was given, so onMeasure never changes the span count and
     * the grid stays at one column.
     */
    private int columnWidth = -1;

    public ObFontAutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initColumns(context, attrs);
    }

    private void initColumns(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // The attribute is read as a pixel size. A missing attribute yields -1.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        gridManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(gridManager);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();


        // Grid parameters are filled only when there is an adapter and the manager is a
        // GridLayoutManager. Every other case falls back to RecyclerView's default parameters.
        if ((getAdapter() != null) && (layoutManager instanceof GridLayoutManager)) {
            GridLayoutAnimationController.AnimationParameters animationParams =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            // The parameters are created once per child's layout params and reused on later layout
            // passes.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            int columns = ((GridLayoutManager) layoutManager).getSpanCount();

            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            animationParams.rowsCount = (count + columns - 1) / columns;

            // Positions are counted from the first child, row by row, as the grid lays them out;
            // a last row that is not full counts too. With count 7 and 3 columns, rowsCount is 3;
            // index 0 gives column 0, row 0, and index 6 gives column 0, row 2.
            animationParams.column = index % columns;
            animationParams.row = index / columns;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }


    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Integer division gives the number of whole columns that fit. A width of 1080 with
            // columnWidth 300 gives 3, and any width under 300 still gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            gridManager.setSpanCount(spanCount);
        }
    }
}
