/*
 * Drives three WheelView columns found in a given view, either as a linked cascade or as three
 * independent lists. In linked mode setPicker stores a tree: the second wheel shows
 * options2Items.get(first index) and the third shows options3Items.get(first).get(second), so
 * scrolling a wheel swaps the adapters of the wheels after it and clamps their positions.
 * setNonLinkagePicker gives each wheel its own flat list instead. Scrolls report the three indexes
 * to the OnOptionsSelectListener, which should be set before the picker data because some wheel
 * listeners are attached only if it already exists. A null list for the second or third level
 * hides that wheel.
 */
package app.picker.wheel;

import android.graphics.Typeface;
import android.view.View;

import com.contrarywind.view.WheelView;

import app.picker.res.PickerViewIds;
import app.picker.adapter.ArrayWheelAdapter;
import app.picker.listener.OnOptionsSelectListener;
import app.wheelview.listener.OnItemSelectedListener;

import java.util.List;

public class WheelOptions<T> {

    private WheelView firstWheel;
    private WheelView secondWheel;
    private WheelView thirdWheel;

    private View view;//整个弹出框的视图

    //条目选择变化监听(滚轮滑动实时监听)
    private OnItemSelectedListener firstSelectListener;
    /**
     * Kept as a field because the first wheel's linked listener calls it directly to cascade a
     * change down into the third wheel.
     */
    private OnItemSelectedListener secondSelectListener;


    /**
     * Only setPicker stores these. setNonLinkagePicker leaves them untouched, so they keep
     * whatever an earlier setPicker call put there, or null if it was never called.
     */
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;


    /**
     * Starts true. It decides whether setPicker attaches the cascading listeners and whether
     * setCurrentItems rebuilds the dependent adapters.
     */
    private boolean linkage; //联动
    private OnOptionsSelectListener optionsSelectListener;
    /**
     * When false, a cascade keeps the lower wheel's current index, clamped to its new list; when
     * true, the cascade resets the lower wheel to 0.
     */
    private boolean keepPosition;

    /**
     * Rebuilds the second and third adapters from the given parent indexes before setting each
     * position, so the lists match the chosen path. The indexes must be in range of the stored
     * lists, and any level whose list is null is skipped.
     */
    private void applyLinkedItems(int option1, int option2, int option3){
        if (this.options1Items != null){
            firstWheel.setCurrentItem(option1);
        }
        if (this.options2Items != null){
            secondWheel.setAdapter(new ArrayWheelAdapter<>(this.options2Items.get(option1)));
            secondWheel.setCurrentItem(option2);
        }
        if (this.options3Items != null){
            thirdWheel.setAdapter(new ArrayWheelAdapter<>(this.options3Items.get(option1).get(option2)));
            thirdWheel.setCurrentItem(option3);
        }

    }


    public WheelOptions(View view, boolean keepPosition) {
        super();
        this.linkage = true;
        this.keepPosition = keepPosition;
        this.view = view;

        firstWheel = (WheelView) view.findViewById(PickerViewIds.options1);
        secondWheel = (WheelView) view.findViewById(PickerViewIds.options2);
        thirdWheel = (WheelView) view.findViewById(PickerViewIds.options3);
    }

    public void setTextColorCenter(int textColorCenter) {
        firstWheel.setTextColorCenter(textColorCenter);
        secondWheel.setTextColorCenter(textColorCenter);
        thirdWheel.setTextColorCenter(textColorCenter);
    }

    public void setTextColorOut(int textColorOut) {
        firstWheel.setTextColorOut(textColorOut);
        secondWheel.setTextColorOut(textColorOut);
        thirdWheel.setTextColorOut(textColorOut);
    }

    public void setTextSize(int textSize) {
        firstWheel.setTextSize(textSize);
        secondWheel.setTextSize(textSize);
        thirdWheel.setTextSize(textSize);
    }

    public void setTextXOffset(int xOffset1, int xOffset2, int xOffset3) {
        firstWheel.setTextXOffset(xOffset1);
        secondWheel.setTextXOffset(xOffset2);
        thirdWheel.setTextXOffset(xOffset3);
    }

    public void setTypeface(Typeface font) {
        firstWheel.setTypeface(font);
        secondWheel.setTypeface(font);
        thirdWheel.setTypeface(font);
    }

    /**
     * Only replaces the stored view; the three wheels stay the ones looked up from the
     * constructor's view.
     */
    public void setView(View view){
        this.view = view;
    }

    /**
     * The second and third slots fall back to 0 when the wheel's position lies past the end of the
     * sublist for the current parent. Example: first wheel at 1, options2Items.get(1) holding 3
     * items and second wheel at 5 gives 0 for the second slot. When no lists are stored, the raw
     * wheel positions are returned.
     */
    public int[] getCurrentItems() {
        int[] currentItems = new int[3];
        currentItems[0] = firstWheel.getCurrentItem();
        if (options2Items != null && options2Items.size() > 0) {
            currentItems[1] = secondWheel.getCurrentItem() > (options2Items.get(currentItems[0]).size() - 1) ? 0 : secondWheel.getCurrentItem();

        } else {
            currentItems[1] = secondWheel.getCurrentItem();
        }

        if (options3Items != null && options3Items.size() > 0) {
            currentItems[2] = thirdWheel.getCurrentItem() > (options3Items.get(currentItems[0]).get(currentItems[1]).size() - 1) ? 0 : thirdWheel.getCurrentItem();
        } else {
            currentItems[2] = thirdWheel.getCurrentItem();
        }

        return currentItems;

    }

    public View getView() {
        return view;
    }

    public void setCurved(boolean curved) {
        firstWheel.i(curved);
        secondWheel.i(curved);
        thirdWheel.i(curved);
    }

    public void setAlphaGradient(boolean isAlphaGradient) {
        firstWheel.setAlphaGradient(isAlphaGradient);
        secondWheel.setAlphaGradient(isAlphaGradient);
        thirdWheel.setAlphaGradient(isAlphaGradient);
    }

    /**
     * With linkage on, positions are applied only to levels whose lists setPicker stored, so after
     * setNonLinkagePicker alone the wheels stay put unless setLinkage(false) was called first.
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        if (linkage) {
            applyLinkedItems(option1, option2, option3);
        } else {
            firstWheel.setCurrentItem(option1);
            secondWheel.setCurrentItem(option2);
            thirdWheel.setCurrentItem(option3);
        }
    }


    public void setCyclic(boolean cyclic) {
        firstWheel.setCyclic(cyclic);
        secondWheel.setCyclic(cyclic);
        thirdWheel.setCyclic(cyclic);
    }

    public void setCyclicEach(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        firstWheel.setCyclic(cyclic1);
        secondWheel.setCyclic(cyclic2);
        thirdWheel.setCyclic(cyclic3);
    }


    public void setDividerColor(int dividerColor) {
        firstWheel.setDividerColor(dividerColor);
        secondWheel.setDividerColor(dividerColor);
        thirdWheel.setDividerColor(dividerColor);
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        firstWheel.setDividerType(dividerType);
        secondWheel.setDividerType(dividerType);
        thirdWheel.setDividerType(dividerType);
    }

    public void setItemsVisibleCount(int visibleCount) {
        firstWheel.setItemsVisibleCount(visibleCount);
        secondWheel.setItemsVisibleCount(visibleCount);
        thirdWheel.setItemsVisibleCount(visibleCount);
    }

    /**
     * 设置选项的单位
     *
     * @param label1 单位
     * @param label2 单位
     * @param label3 单位
     */
    public void setLabels(String label1, String label2, String label3) {
        // A null label leaves that wheel's existing label unchanged.
        if (label1 != null)
            firstWheel.setLabel(label1);
        if (label2 != null)
            secondWheel.setLabel(label2);
        if (label3 != null)
            thirdWheel.setLabel(label3);
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        firstWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        secondWheel.setLineSpacingMultiplier(lineSpacingMultiplier);
        thirdWheel.setLineSpacingMultiplier(lineSpacingMultiplier);

    }

    /**
     * setPicker reads this flag when it attaches listeners, so the flag must be set before that
     * call to affect them.
     */
    public void setLinkage(boolean linkage){
        this.linkage = linkage;
    }

    /**
     * The lists here are independent: a scroll on one wheel reports its new index together with
     * the other two wheels' positions and changes no adapters.
     */
    public void setNonLinkagePicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        //添加数据源
        firstWheel.setAdapter(new ArrayWheelAdapter<>(options1Items));
        firstWheel.setCurrentItem(0);
        if (options2Items != null) {
            secondWheel.setAdapter(new ArrayWheelAdapter<>(options2Items));
        }
        // Re-applies the wheel's existing position to the new adapter instead of resetting it to
        // 0.
        secondWheel.setCurrentItem(secondWheel.getCurrentItem());
        if (options3Items != null) {
            thirdWheel.setAdapter(new ArrayWheelAdapter<>(options3Items));
        }
        thirdWheel.setCurrentItem(thirdWheel.getCurrentItem());

        firstWheel.setIsOptions(true);
        secondWheel.setIsOptions(true);
        thirdWheel.setIsOptions(true);

        // Listeners are attached only if optionsSelectListener is already set, so it must be set
        // before this call.
        if (this.optionsSelectListener != null) {
            firstWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(int index) {
                    int opt1Select = index;
                    int opt2Select = secondWheel.getCurrentItem();
                    int opt3Select = thirdWheel.getCurrentItem();
                    optionsSelectListener.onOptionsSelect(opt1Select, opt2Select, opt3Select);
                }
            });
        }


        // A null list hides the wheel and registers no listener on it.
        if (options2Items == null) {
            secondWheel.setVisibility(View.GONE);
        } else {
            secondWheel.setVisibility(View.VISIBLE);
            if (this.optionsSelectListener != null) {
                secondWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(int index) {
                        int opt1Select = firstWheel.getCurrentItem();
                        int opt2Select = index;
                        int opt3Select = thirdWheel.getCurrentItem();
                        optionsSelectListener.onOptionsSelect(opt1Select, opt2Select, opt3Select);

                    }
                });
            }
        }
        if (options3Items == null) {
            thirdWheel.setVisibility(View.GONE);
        } else {
            thirdWheel.setVisibility(View.VISIBLE);
            if (this.optionsSelectListener != null) {
                thirdWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(int index) {
                        int opt1Select = firstWheel.getCurrentItem();
                        int opt2Select = secondWheel.getCurrentItem();
                        int opt3Select = index;
                        optionsSelectListener.onOptionsSelect(opt1Select, opt2Select, opt3Select);

                    }
                });
            }
        }
    }

    /**
     * setPicker and setNonLinkagePicker read this callback when they wire the wheels.
     */
    public void setOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * When options2Items or options3Items is non-null, it needs an entry at index 0, and
     * options3Items also needs one at index 0 inside that, because the first adapters are built
     * from them. The first wheel starts at 0.
     */
    public void setPicker(List<T> options1Items,
                          List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;

        // 添加数据源
        firstWheel.setAdapter(new ArrayWheelAdapter<>(options1Items));
        firstWheel.setCurrentItem(0);
        if (options2Items != null) {
            secondWheel.setAdapter(new ArrayWheelAdapter<>(options2Items.get(0)));
        }
        secondWheel.setCurrentItem(secondWheel.getCurrentItem());
        if (options3Items != null) {
            thirdWheel.setAdapter(new ArrayWheelAdapter<>(options3Items.get(0).get(0)));
        }
        thirdWheel.setCurrentItem(thirdWheel.getCurrentItem());

        firstWheel.setIsOptions(true);
        secondWheel.setIsOptions(true);
        thirdWheel.setIsOptions(true);

        if (this.options2Items == null) {
            secondWheel.setVisibility(View.GONE);
        } else {
            secondWheel.setVisibility(View.VISIBLE);
        }

        if (this.options3Items == null) {
            thirdWheel.setVisibility(View.GONE);
        } else {
            thirdWheel.setVisibility(View.VISIBLE);
        }

        //联动监听器
        firstSelectListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {

                // Without a second level the scroll is reported as (index, 0, 0). Otherwise the
                // second adapter is swapped to the sublist for the new first index, and its
                // position is kept or reset according to keepPosition. Example: second wheel at 4
                // and a new sublist of 3 items gives 2.
                int opt2Select = 0;
                if (WheelOptions.this.options2Items == null) {//单选模式
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelect(firstWheel.getCurrentItem(), opt2Select, 0);
                    }
                } else {
                    if (!keepPosition) {
                        opt2Select = secondWheel.getCurrentItem();
                        if (opt2Select >= WheelOptions.this.options2Items.get(index).size() - 1) {
                            opt2Select = WheelOptions.this.options2Items.get(index).size() - 1;
                        }
                    }
                    secondWheel.setAdapter(new ArrayWheelAdapter<>(WheelOptions.this.options2Items.get(index)));
                    secondWheel.setCurrentItem(opt2Select);
                    // With a third level the change is passed to secondSelectListener, which
                    // rebuilds the third wheel and makes the report itself; otherwise the report
                    // is made here.
                    if (WheelOptions.this.options3Items != null) {
                        secondSelectListener.onItemSelected(opt2Select);
                    } else {
                        if (optionsSelectListener != null) {
                            optionsSelectListener.onOptionsSelect(index, opt2Select, 0);
                        }
                    }
                }
            }
        };

        secondSelectListener = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                if (WheelOptions.this.options3Items != null) {
                    int opt1Select = firstWheel.getCurrentItem();
                    // Clamps the first index to the last entry of options3Items and the second to
                    // the last entry of its sublist. Example: index 6 in a sublist of 4 items
                    // becomes 3.
                    opt1Select = opt1Select >= WheelOptions.this.options3Items.size() - 1 ? WheelOptions.this.options3Items.size() - 1 : opt1Select;

                    int opt2Select = index;
                    opt2Select = opt2Select >= WheelOptions.this.options2Items.get(opt1Select).size() - 1 ? WheelOptions.this.options2Items.get(opt1Select).size() - 1 : opt2Select;

                    int opt3Select = 0;
                    // When keepPosition is false, the third wheel keeps its position clamped to
                    // the new list; when it is true, the third wheel resets to 0.
                    if (!keepPosition) {
                        opt3Select = thirdWheel.getCurrentItem() >= WheelOptions.this.options3Items.get(opt1Select).get(opt2Select).size() - 1 ?
                                WheelOptions.this.options3Items.get(opt1Select).get(opt2Select).size() - 1 : thirdWheel.getCurrentItem();
                    }

                    // The third adapter is picked by the first wheel's current position and the
                    // clamped second index.
                    thirdWheel.setAdapter(new ArrayWheelAdapter<>(WheelOptions.this.options3Items.get(firstWheel.getCurrentItem()).get(opt2Select)));
                    thirdWheel.setCurrentItem(opt3Select);

                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelect(firstWheel.getCurrentItem(), opt2Select, opt3Select);
                    }
                } else {
                    // Without a third level only the first two indexes are reported, with 0 for
                    // the third.
                    if (optionsSelectListener != null) {
                        optionsSelectListener.onOptionsSelect(firstWheel.getCurrentItem(), index, 0);
                    }
                }
            }
        };

         /*
          * 添加联动监听
		 */
        if (options1Items != null && this.linkage) {
            // Linked listeners go on only while linkage is true; when it is false, this call gives
            // the wheels no listener.
            firstWheel.setOnItemSelectedListener(firstSelectListener);
        }
        if (options2Items != null && this.linkage) {
            secondWheel.setOnItemSelectedListener(secondSelectListener);
        }
        if (options3Items != null && this.linkage) {
            // The third wheel's listener is attached only if the callback is already set, unlike
            // the first two, which check for it when a scroll happens.
            if (optionsSelectListener != null) {
                thirdWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index) {
                        int opt1Select = firstWheel.getCurrentItem();
                        int opt2Select = secondWheel.getCurrentItem();
                        int opt3Select = index;
                        optionsSelectListener.onOptionsSelect(opt1Select, opt2Select, opt3Select);
                    }
                });
            }
        }
    }

}
