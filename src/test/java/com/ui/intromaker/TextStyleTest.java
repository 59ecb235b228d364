/*
 * Checks the text styling panel of IntroMakerEditActivity under Robolectric, on an activity opened
 * through Templates.open before each test. Most tests open the AddTextFragment panel with the edit
 * button, drive one of its controls, and read the result back from three places: the preview
 * TextView, the text sticker and the panel's own swatch. openPanel idles the main looper after the
 * click so the panel's fragment transaction has run before the fragment is looked up. The last
 * test calls the activity's colour callbacks directly, with no panel open.
 */
package com.ui.intromaker;

import static com.ui.intromaker.IntroMakerEditActivityTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.videomaker.postermaker.R;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AddTextFragment;
import unnamed.ColorPickerDialog;

/** Opening the text style panel and styling the text from it, and the colour rules. */
@RunWith(RobolectricTestRunner.class)
public class TextStyleTest {
    /**
     * A new activity for each test, so state left by one test cannot reach another.
     */
    private IntroMakerEditActivity activity;

    @Before
    public void open() throws Exception {
        activity = Templates.open().get();
    }

    /**
     * Looks the panel up by its class-name tag; the result is null if the click added no fragment.
     */
    private AddTextFragment openPanel() {
        activity.editTextButton.performClick();
        // The panel's fragment is added asynchronously, so its transaction only runs once the main
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return (AddTextFragment) activity.getSupportFragmentManager().findFragmentByTag(AddTextFragment.class.getName());
    }

    @Test
    public void editButtonOpensThePanelOnceAndCloseRemovesIt() {
        AddTextFragment panel = openPanel();
        assertNotNull(panel);
        assertEquals(View.VISIBLE, activity.textFragmentLayout.getVisibility());
        // A second click hands back the same fragment and leaves one back stack entry, so the
        // panel is never stacked twice.
        assertSame(panel, openPanel());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        panel.requireView().findViewById(R.id.btnCloseText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.textFragmentLayout.getVisibility());
        // Closing sets fragmentState to -1, besides hiding the panel's layout.
        assertEquals(-1, activity.fragmentState);

        // With empty input the edit button shows only this snackbar message.
        activity.textInput.setText("");
        activity.editTextButton.performClick();
        assertEquals("Please Type Something!!", snackbar(activity));
    }

    @Test
    public void textColourPickedInTheDialogStylesPreviewStickerAndSwatch() {
        AddTextFragment panel = openPanel();
        panel.requireView().findViewById(R.id.btnTextColor).performClick();
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom frame holds the swatch grid as its first child.
        GridLayout swatches = (GridLayout) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        swatches.getChildAt(3).performClick(); // red
        // The colour is applied only from the positive button; idling lets any posted view updates
        // run before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, activity.previewText.getCurrentTextColor());
        // The sticker keeps its colour as a hex string rather than an int.
        assertEquals("#FF0000", activity.textSticker.getTextColor());
        assertEquals(Color.RED, ((ColorDrawable) panel.requireView().findViewById(R.id.viewTextColor).getBackground()).getColor());
    }

    @Test
    public void shadowXBarMovesThePreviewShadow() {
        AddTextFragment panel = openPanel();
        SeekBar shadowX = panel.requireView().findViewById(R.id.seekShadowX);
        // Calls the panel's listener directly with fromUser true; progress 15 gives a shadow
        // offset of 5 on both the preview and the sticker.
        panel.onProgressChanged(shadowX, 15, true);
        assertEquals(5f, activity.previewText.getShadowDx(), 0);
        assertEquals(5, activity.textSticker.getTextShadowX());
    }

    @Test
    public void pickedFontIsCopiedAndSetOnPreviewAndSticker() throws Exception {
        AddTextFragment panel = openPanel();
        RecyclerView fonts = panel.requireView().findViewById(R.id.listFonts);
        assertEquals(3, fonts.getAdapter().getItemCount());
        TextView item = (TextView) fonts.findViewHolderForAdapterPosition(1).itemView;
        item.performClick();
        File copy = new File(activity.storageHelper.getRootFolder(), "fonts/DejaVuSansMono.ttf");
        // A size above 100,000 bytes shows the font's content was written to the copy, not just an
        // empty file.
        assertTrue(copy.length() > 100_000);
        assertEquals(copy.getAbsolutePath(), activity.textSticker.getFontFile());
        // The preview receives the very Typeface object the list item is drawn with.
        assertSame(item.getTypeface(), activity.previewText.getTypeface());
    }

    @Test
    public void colourRules() {
        // The alpha byte is dropped and the RGB kept: 0x80336699 becomes "#336699".
        assertEquals("#336699", activity.colorToHex(0x80336699));
        activity.onTextColorChanged(Color.RED);
        activity.onBackgroundColorChanged(Color.YELLOW);
        // The two resets together undo both colours: the text goes back to black and the
        // background becomes an empty string on the sticker and transparent on the preview.
        activity.onColorReset(0);
        activity.onColorReset(1);
        assertEquals(Color.BLACK, activity.previewText.getCurrentTextColor());
        assertEquals("#000000", activity.textSticker.getTextColor());
        assertEquals("", activity.textSticker.getTextBkgColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.previewText.getBackground()).getColor());
    }
}
