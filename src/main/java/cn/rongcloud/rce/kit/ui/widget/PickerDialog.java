/*
 * Dialog that shows a list of strings in a NumberPicker wheel and reports the chosen index through
 * a positive or a negative callback. Instances come only from PickerDialogBuilder, which collects
 * title, button texts, list and starting index. onCreate reads these values once when the dialog
 * is first created.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.List;

public class PickerDialog extends AlertDialog {
    private NumberPicker picker;
    private List<String> list;
    private String title;
    private String positiveText;
    private String negativeText;
    /**
     * Starting wheel position; it must lie between 0 and list.size() - 1.
     */
    private int selectedIndex;

    private OnButtonClickListener positiveListener;
    private OnButtonClickListener negativeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Fixes the window width to a dimension resource, with wrap-content height.
        getWindow().setLayout(getContext().getResources().getDimensionPixelSize(R.dimen.rce_dimen_size_300), ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.rce_picker_dialog);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvPositive = findViewById(R.id.tv_positive);
        TextView tvNegative = findViewById(R.id.tv_negative);

        picker = findViewById(R.id.picker);
        picker.setMinValue(0);
        // The list must be non-null. Entries map to picker values 0..n-1, so for three items the
        // maximum is 2; an empty list gives a maximum of -1.
        picker.setMaxValue(list.size() - 1);
        picker.setDisplayedValues(list.toArray(new String[]{}));
        picker.setValue(selectedIndex);
        picker.setSelectedTextSize(R.dimen.rce_text_size_18);
        picker.setSelectedTextColorResource(R.color.color_primary);

        picker.setTextSize(R.dimen.rce_text_size_15);
        picker.setTextColorResource(R.color.rce_conference_avatar_stroke);

        // Color 0 is fully transparent ARGB, so no divider lines are drawn.
        picker.setDividerColor(0);

        // The wheel stops at the first and last entries instead of wrapping around.
        picker.setWrapSelectorWheel(false);
        picker.setFadingEdgeEnabled(false);

        tvTitle.setText(title);
        tvPositive.setText(positiveText);
        tvNegative.setText(negativeText);

        // Both buttons read the listener at click time, report the current wheel index, and always
        // dismiss, so listeners may be set any time before the click.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(picker.getValue());
                }
                dismiss();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(picker.getValue());
                }
                dismiss();
            }
        });
    }

    public void setNegativeClickListener(OnButtonClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveClickListener(OnButtonClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Private, so callers must go through the builder; the dialog stores the builder's values as
     * given.
     */
    private PickerDialog(Context context, String title, String positiveText, String negativeText, List<String> list, int selectedIndex) {
        super(context);
        this.title = title;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.list = list;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Unset fields stay null and selectedIndex stays 0; setList must be called before the dialog
     * is shown.
     */
    public static class PickerDialogBuilder {
        private Context context;
        private List<String> list;
        private String title;
        private String positiveText;
        private String negativeText;
        private int selectedIndex;

        public PickerDialogBuilder(Context context) {
            this.context = context;
        }

        public PickerDialog build() {
            return new PickerDialog(context, title, positiveText, negativeText, list, selectedIndex);
        }

        public PickerDialogBuilder setList(List<String> list) {
            this.list = list;
            return this;
        }

        public PickerDialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public PickerDialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public PickerDialogBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public PickerDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Receives the zero-based index of the list item under the wheel when a button is tapped.
     */
    public interface OnButtonClickListener {
        void onClick(int index);
    }
}
