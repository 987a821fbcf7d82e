// Stand-in for the android-wheel library (kankan.wheel, not served): the items of a wheel, with the
// text sizes of the chosen and the other items.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private final int selectedTextSize;
    private final int textSize;

    public ArrayWheelAdapter(Context context, T[] items, int selectedTextSize, int textSize) {
        this.context = context;
        this.items = items;
        this.selectedTextSize = selectedTextSize;
        this.textSize = textSize;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (items == null || index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
