// Stand-in for the android-wheel library (kankan.wheel, not served): a wheel of text items, on the
// platform's NumberPicker.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int visibleItems = 5;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                    listener.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        String[] texts = new String[Math.max(1, adapter.getItemsCount())];
        for (int i = 0; i < texts.length; i++) {
            CharSequence text = adapter.getItemText(i);
            texts[i] = text == null ? "" : text.toString();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public int getCurrentItem() {
        return getValue();
    }

    /** Moves to the item and tells the listeners, as a turn of the wheel does. */
    public void setCurrentItem(int index) {
        int old = getValue();
        setValue(index);
        if (old != getValue()) {
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, getValue());
            }
        }
    }
}
