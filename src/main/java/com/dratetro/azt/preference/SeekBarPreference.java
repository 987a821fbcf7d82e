/*
 * A dialog preference that shows an optional message, a large numeric readout and a seek bar, with
 * its message, suffix, default and max read from android-namespace XML attributes in the
 * constructor. onCreateDialogView builds the views and loads the persisted value, and
 * onBindDialogView reapplies max and value each time the dialog is bound. Every progress change
 * the bar reports updates the readout, persists at once when persistence is on, and notifies the
 * change listener, without waiting for the dialog's positive button.
 */
package com.dratetro.azt.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference
    extends
        DialogPreference
    implements
        SeekBar.OnSeekBarChangeListener {

    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private String dialogMessage, valueSuffix;
    private int defaultValue, max, value = 0;

    private Context context;
    private SeekBar seekBar;
    private TextView dialogMessageView, valueView;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        dialogMessage = attrs.getAttributeValue(ANDROID_NAMESPACE, "dialogMessage");
        // The android:text attribute is reused as a suffix appended after the number; when it is
        // absent the readout shows the number alone.
        valueSuffix = attrs.getAttributeValue(ANDROID_NAMESPACE, "text");
        // Absent attributes fall back to a default of 0 and a max of 100.
        defaultValue = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "defaultValue", 0);
        max = attrs.getAttributeIntValue(ANDROID_NAMESPACE, "max", 100);

    }

    @Override
    public void onProgressChanged(SeekBar seekBarView, int progress, boolean fromUser) {

        String t = String.valueOf(progress);
        // With progress 42 and suffix "%", the readout shows "42%". valueView exists only after
        // onCreateDialogView, which is also where this listener is registered.
        valueView.setText(valueSuffix == null ? t : t.concat(valueSuffix));
        if (shouldPersist())
            persistInt(progress);
        callChangeListener(new Integer(progress));

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBarrogress) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBarrogress) {
    }

    public void setMax(int max) { this.max = max; }

    public int getMax() { return this.max; }

    /**
     * Before the dialog view exists only the field changes, and the bar picks it up when the view
     * is created or bound; this does not persist the value.
     */
    public void setValue(int value) {
        this.value = value;
        if (seekBar != null)
            seekBar.setProgress(value);

    }

    public int getValue() { return this.value; }

    @Override
    protected View onCreateDialogView() {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);

        dialogMessageView = new TextView(context);
        if (dialogMessage != null) {
            dialogMessageView.setText(dialogMessage);
            layout.addView(dialogMessageView);
        }

        LinearLayout layout_2 = new LinearLayout(context);
        layout_2.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(layout_2);

        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        valueView.setTextSize(24);
        valueView.setWidth(70);
        layout_2.addView(valueView);

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        layout_2.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        // When persisting, the stored int replaces value here, so a setValue call made before the
        // dialog opens is overwritten by the persisted value.
        if (shouldPersist())
            value = getPersistedInt(defaultValue);

        // Max is applied before progress so that a value above the bar's earlier max is not
        // clamped.
        seekBar.setMax(max);
        seekBar.setProgress(value);

        return layout;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        seekBar.setMax(max);
        seekBar.setProgress(value);
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        // On restore the persisted int is used, with the XML default as fallback, or 0 when not
        // persisting; otherwise the default object passed in is unboxed directly.
        if (restore)
            value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
        else
            value = (Integer) defaultValue;
    }
}
