/*
 * Receives the full colour int of the swatch tapped in ColorPickerDialogBuilder's dialog.
 */
package com.fenmevo.signature.ui.colorpicker;

/**
 * Called with the colour the user picked.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
