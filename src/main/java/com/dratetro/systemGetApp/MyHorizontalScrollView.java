/*
 * Holds a horizontal LinearLayout as its single child and fills it with one view for each item of
 * an AppListAdapter. Each view gets a click handler that notifies the image-change listener and
 * then the item-click listener, passing the item's position.
 */
package com.dratetro.systemGetApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip that shows one view per adapter item and reports which item was tapped.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnCurrentImageChangeListener {
        void onCurrentImageChanged(int position, View viewIndicator);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnCurrentImageChangeListener imageChangeListener;
    private OnItemClickListener itemClickListener;
    /**
     * A HorizontalScrollView may have only one direct child, so the items go into this layout
     * instead of into the view itself.
     */
    private final LinearLayout container;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
    }

    public void setCurrentImageChangeListener(OnCurrentImageChangeListener listener) {
        this.imageChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdapter(AppListAdapter adapter) {
        // Every call rebuilds all the views from scratch; none are recycled, because getView is
        // passed null.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(i, null, container);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listeners are read when a view is clicked, so they can be set after
                    // setAdapter.
                    if (imageChangeListener != null) {
                        imageChangeListener.onCurrentImageChanged(position, v);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
            container.addView(view);
        }
    }
}
