/*
 * Turns each int colour into a list item showing its hex RGB code on a background of that colour,
 * and passes the colour of the tapped row to the listener. create() reads the title and colours
 * once, while the listener field is read when a row is tapped.
 */
package com.fenmevo.signature.ui.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

/**
 * Builds a dialog that lists the given colours as swatches and reports the one tapped.
 */
public class ColorPickerDialogBuilder {

    private final Context context;
    private String title;
    private int[] colors = new int[0];
    private OnColorSelectedListener listener;

    public ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        CharSequence[] items = new CharSequence[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // The alpha byte is masked off for the label only; for example, 0xFFFF0000 is labelled
            // #FF0000 while the span keeps full alpha.
            SpannableString swatch = new SpannableString(String.format("#%06X", 0xFFFFFF & colors[i]));
            swatch.setSpan(new BackgroundColorSpan(colors[i]), 0, swatch.length(), 0);
            items[i] = swatch;
        }
        return new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which is the tapped row index, and it matches colors because the
                            // items were built in the same order.
                            listener.onColorSelected(colors[which]);
                        }
                    }
                }).create();
    }
}
