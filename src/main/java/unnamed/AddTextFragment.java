/*
 * Style panel for a text sticker: it sets its bars from the sticker passed in the arguments, shows
 * the current colours from ColorState and forwards each button, bar change and font tap to the
 * public listener. The editor sets listener, and can push a new sticker through updateTextSticker
 * or new colours through the refresh methods. Values go out only through listener calls; the
 * fragment changes neither the sticker nor ColorState.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrono.obfontpicker.ui.view.ObFontAutofitRecyclerView;
import com.videomaker.postermaker.R;

import java.io.IOException;

/**
 * The editor's text style panel: colours, their resets, shadow offsets, line spacing and the font
 * grid. Each control reports to the editor through its TextEditListener.
 */
public class AddTextFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    // The shadow bars run from 0 to 20 for offsets -10 to 10.
    private static final int SHADOW_ZERO = 10;

    /**
     * Set by the editor; while it is null, buttons, bars and font taps report nothing, and the
     * close button does not close the panel either.
     */
    public TextEditListener listener;
    private TextJson textSticker;
    private View textColorSwatch, backgroundColorSwatch, shadowColorSwatch;
    private SeekBar shadowXBar, shadowYBar, lineSpacingBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);
        textColorSwatch = view.findViewById(R.id.viewTextColor);
        backgroundColorSwatch = view.findViewById(R.id.viewBackgroundColor);
        shadowColorSwatch = view.findViewById(R.id.viewShadowColor);
        shadowXBar = view.findViewById(R.id.seekShadowX);
        shadowYBar = view.findViewById(R.id.seekShadowY);
        lineSpacingBar = view.findViewById(R.id.seekLineSpacing);
        for (int id : new int[]{R.id.btnTextColor, R.id.btnTextColorReset, R.id.btnBackgroundColor,
                R.id.btnBackgroundColorReset, R.id.btnShadowColor, R.id.btnShadowReset, R.id.btnCloseText}) {
            view.findViewById(id).setOnClickListener(this);
        }
        shadowXBar.setOnSeekBarChangeListener(this);
        shadowYBar.setOnSeekBarChangeListener(this);
        lineSpacingBar.setOnSeekBarChangeListener(this);
        ObFontAutofitRecyclerView fontList = view.findViewById(R.id.listFonts);
        fontList.setAdapter(new FontAdapter());
        // Swatches show the colours kept in ColorState until the editor refreshes them.
        refreshTextColor();
        refreshBackgroundColor();
        refreshShadowColor();
        if (getArguments() != null) {
            updateTextSticker(getArguments());
        }
        return view;
    }

    // Takes the editor's sticker ("text_sticker") and sets the controls from it.
    public void updateTextSticker(Bundle bundle) {
        textSticker = (TextJson) bundle.getSerializable("text_sticker");
        // Before onCreateView the bars do not exist, so only the sticker is stored. Setting
        // progress here fires onProgressChanged with fromUser false, so the editor gets no echo of
        // its own values.
        if (textSticker != null && shadowXBar != null) {
            // Offset to bar position: -3 becomes 7.
            shadowXBar.setProgress(textSticker.getTextShadowX() + SHADOW_ZERO);
            shadowYBar.setProgress(textSticker.getTextShadowY() + SHADOW_ZERO);
            lineSpacingBar.setProgress(textSticker.getTextLineSpacing());
        }
    }

    public void refreshTextColor() {
        // Null until the view is inflated, so a refresh before that does nothing.
        if (textColorSwatch != null) {
            textColorSwatch.setBackgroundColor(ColorState.textColor);
        }
    }

    public void refreshBackgroundColor() {
        if (backgroundColorSwatch != null) {
            backgroundColorSwatch.setBackgroundColor(ColorState.backgroundColor);
        }
    }

    public void refreshShadowColor() {
        if (shadowColorSwatch != null) {
            shadowColorSwatch.setBackgroundColor(ColorState.shadowColor);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnTextColor) {
            // 0, 1 and 2 tell the editor which colour is meant: text, background or shadow.
            listener.onTextColorPickerRequested(0);
        } else if (id == R.id.btnBackgroundColor) {
            listener.onColorPickerRequested(1);
        } else if (id == R.id.btnShadowColor) {
            listener.onColorPickerRequested(2);
        } else if (id == R.id.btnTextColorReset) {
            listener.onColorReset(0);
        } else if (id == R.id.btnBackgroundColorReset) {
            listener.onColorReset(1);
        } else if (id == R.id.btnShadowReset) {
            // Bars go back to offset 0; set from code they send no change of their own, so
            // onShadowReset carries the reset.
            shadowXBar.setProgress(SHADOW_ZERO);
            shadowYBar.setProgress(SHADOW_ZERO);
            listener.onShadowReset();
        } else if (id == R.id.btnCloseText) {
            // The panel goes with the fragment.
            getParentFragmentManager().popBackStack();
            ((View) getView().getParent()).setVisibility(View.GONE);
            listener.onFragmentClosed(1);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || listener == null) {
            return;
        }
        if (seekBar == shadowXBar) {
            // E.g. progress 13 reports offset 3.
            listener.onShadowXChanged(progress - SHADOW_ZERO);
        } else if (seekBar == shadowYBar) {
            listener.onShadowYChanged(progress - SHADOW_ZERO);
        } else {
            // Any other bar is the line spacing bar, whose progress goes out unchanged.
            listener.onLineSpacingChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** The fonts in assets/fonts, each shown in itself; a tap hands "fonts/<name>" to the editor. */
    private class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] fonts;

        FontAdapter() {
            String[] names;
            try {
                // A missing or unreadable fonts folder gives an empty grid.
                names = requireContext().getAssets().list("fonts");
            } catch (IOException e) {
                names = new String[0];
            }
            fonts = names;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            // Padding is in raw pixels.
            item.setPadding(16, 24, 16, 24);
            item.setTextSize(16);
            // ViewHolder is abstract, hence the empty subclass.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            final String fontPath = "fonts/" + fonts[position];
            // The typeface is loaded from the asset on each bind and handed to the editor with the
            // tap.
            final Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), fontPath);
            TextView item = (TextView) holder.itemView;
            // Drops only the last extension: "Open.Sans.ttf" shows as "Open.Sans".
            item.setText(fonts[position].replaceFirst("\\.[^.]*$", ""));
            item.setTypeface(typeface);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFontChanged(position, fontPath, typeface);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return fonts.length;
        }
    }
}
