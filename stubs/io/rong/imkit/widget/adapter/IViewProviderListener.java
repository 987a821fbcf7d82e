// Stand-in for the IM UI kit (io.rong.imkit, not served): callback from a list row to its screen.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
