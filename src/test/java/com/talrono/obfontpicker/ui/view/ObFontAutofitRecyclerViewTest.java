/*
 * Robolectric tests that build the font grid from an attribute set, measure it at a chosen width,
 * and check the span count its GridLayoutManager ends up with. A second test then lays out six
 * items over that grid and checks the column and row the view assigns in layout-animation
 * parameters.
 */
package com.talrono.obfontpicker.ui.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController.AnimationParameters;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** F1 and F2: the font grid's span count and its layout-animation parameters. */
@RunWith(RobolectricTestRunner.class)
public class ObFontAutofitRecyclerViewTest {

    /**
     * A null columnWidth leaves the attribute out entirely, so the grid has no column width.
     */
    private static ObFontAutofitRecyclerView grid(String columnWidth) {
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet();
        if (columnWidth != null) attrs.addAttribute(android.R.attr.columnWidth, columnWidth);
        AttributeSet set = attrs.build();
        return new ObFontAutofitRecyclerView(RuntimeEnvironment.getApplication(), set);
    }

    /**
     * Measures at an exact width and a fixed 500 px height, then reads back the span count the
     * measure produced.
     */
    private static int spansAt(ObFontAutofitRecyclerView grid, int width) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    @Test
    public void spanCountFollowsColumnWidth() {
        // 1080 / 300 is 3.6, giving 3 columns; at 200 px, narrower than one column, the expected
        // count is still 1, not 0.
        assertEquals(3, spansAt(grid("300px"), 1080));
        assertEquals(1, spansAt(grid("300px"), 200));
        // Without a column width, measuring is expected to keep a span count set by hand, so 4
        // stays 4.
        ObFontAutofitRecyclerView noColumnWidth = grid(null);
        ((GridLayoutManager) noColumnWidth.getLayoutManager()).setSpanCount(4);
        assertEquals(4, spansAt(noColumnWidth, 1080));
    }

    @Test
    public void layoutAnimationParametersCountFromTheLastChild() {
        ObFontAutofitRecyclerView grid = grid("300px");
        // Measured first so the span count is already 3 before any parameters are computed.
        spansAt(grid, 1080);
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 6; }
        });
        ViewGroup.LayoutParams first = new ViewGroup.LayoutParams(10, 10);
        ViewGroup.LayoutParams last = new ViewGroup.LayoutParams(10, 10);
        // Index 0 and index 5 out of a count of 6, the first and last positions.
        grid.attachLayoutAnimationParameters(new View(grid.getContext()), first, 0, 6);
        grid.attachLayoutAnimationParameters(new View(grid.getContext()), last, 5, 6);
        AnimationParameters p0 = (AnimationParameters) first.layoutAnimationParameters;
        AnimationParameters p5 = (AnimationParameters) last.layoutAnimationParameters;
        // Six items over 3 columns make 2 rows; index 5 lands at column 5 % 3 = 2 and row 5 / 3 =
        // 1, and index 0 at column 0, row 0.
        assertEquals(3, p0.columnsCount);
        assertEquals(2, p0.rowsCount);
        assertEquals(0, p0.column);
        assertEquals(0, p0.row);
        assertEquals(2, p5.column);
        assertEquals(1, p5.row);
    }
}
