/*
 * Builds a dialog of colour swatches in six columns from the colour array it is given, and tells
 * its listener about each swatch tap, OK and Cancel. The caller can set selectedColor before
 * showing to mark a starting colour; taps change it and redraw every swatch, and OK reports it
 * with its hex text. The dialog stays open on a swatch tap and closes on either button.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * A grid of colour swatches with the selected one marked. A swatch selects its colour, OK picks the
 * selected colour, Cancel picks none.
 */
public class ColorPickerDialog extends AlertDialog {
    public static int[] defaultColors = {
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, 0xFF009688, Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA
    };

    public interface OnColorPickedListener {
        void onCancel();

        void onColorChanged(int color, String hex, int index);

        void onColorPicked(int color, String hex);
    }

    public OnColorPickedListener listener;
    /**
     * Compared by value in markSelected, so a colour absent from the array marks no swatch and a
     * repeated one marks each copy.
     */
    public int selectedColor;
    private final int[] colors;
    private final View[] swatches;

    protected ColorPickerDialog(Context context, int[] colors) {
        super(context);
        this.colors = colors;
        this.swatches = new View[colors.length];
    }

    public static ColorPickerDialog newInstance(Context context, int[] colors) {
        return new ColorPickerDialog(context, colors);
    }

    public static String toHex(int color) {
        // Drops alpha and pads to six digits: Color.RED, 0xFFFF0000, gives "#FF0000"; Color.BLUE
        // gives "#0000FF".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 36 dp in pixels; e.g. density 2 gives 72 px swatches with 9 px margins.
        int size = (int) (36 * getContext().getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(6);
        for (int i = 0; i < colors.length; i++) {
            final int index = i;
            swatches[i] = new View(getContext());
            swatches[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = colors[index];
                    markSelected();
                    if (listener != null) {
                        // The listener hears each change while the dialog stays open.
                        listener.onColorChanged(selectedColor, toHex(selectedColor), index);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatches[i], params);
        }
        // Marks a selectedColor the caller set before the dialog was shown.
        markSelected();
        setView(grid);
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onColorPicked(selectedColor, toHex(selectedColor));
                }
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // AlertDialog builds its layout from the view and buttons in onCreate, so these must be
        // set before this call.
        super.onCreate(savedInstanceState);
    }

    // Every swatch shows its colour; the selected one has a thick dark border.
    private void markSelected() {
        for (int i = 0; i < colors.length; i++) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(colors[i]);
            // Stroke widths are in pixels: 8 for the selected colour, 2 for the rest.
            swatch.setStroke(colors[i] == selectedColor ? 8 : 2, Color.DKGRAY);
            swatches[i].setBackground(swatch);
        }
    }
}
