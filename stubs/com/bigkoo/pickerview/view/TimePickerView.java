// Stand-in for the Android-PickerView library (not served): a dialog with the platform's date and time
// pickers, kept inside the range, that hands the picked moment to the listener on submit.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void setDate(Calendar date) {
        options.date = date;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * This stub always shows the platform's DatePicker, plus a 24-hour TimePicker when the hour or
     * minute flag is set, and ignores the seconds flag; the library draws its own wheels and shows
     * each one by its flag in type.
     */
    public void show() {
        Calendar now = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        LinearLayout box = new LinearLayout(options.context);
        box.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(options.context);
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        if (options.startDate != null) {
            datePicker.setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            datePicker.setMaxDate(options.endDate.getTimeInMillis());
        }
        box.addView(datePicker);
        boolean withTime = options.type.length > 3 && (options.type[3] || options.type[4]);
        if (withTime) {
            timePicker = new TimePicker(options.context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(now.get(Calendar.MINUTE));
            box.addView(timePicker);
        }
        // the two pickers are taller than a phone's screen: they scroll above the dialog's buttons
        ScrollView scroll = new ScrollView(options.context);
        scroll.addView(box);
        dialog = new AlertDialog.Builder(options.context)
                .setTitle(options.titleText)
                .setView(scroll)
                .setNegativeButton(options.cancelText, null)
                .setPositiveButton(options.submitText, (d, which) -> returnData())
                .create();
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
    }

    /** Hands the picked moment to the listener, as the submit button does. */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            picked.set(Calendar.HOUR_OF_DAY, options.type[3] ? timePicker.getHour() : 0);
            picked.set(Calendar.MINUTE, options.type[4] ? timePicker.getMinute() : 0);
        }
        if (options.startDate != null && picked.before(options.startDate)) {
            picked = (Calendar) options.startDate.clone();
        }
        if (options.endDate != null && picked.after(options.endDate)) {
            picked = (Calendar) options.endDate.clone();
        }
        if (options.listener != null) {
            // The view argument is always null here; the library passes the view it keeps from the
            // last click.
            options.listener.onTimeSelect(picked.getTime(), null);
        }
    }
}
