/*
 * Adapts an array of any objects to a dialog's list. getView reuses a recycled row when one is
 * given and inflates the layout only otherwise, then hands the row and its position to the
 * subclass's initView to fill.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter of a dialog: each row is inflated from the given layout and filled by the subclass.
 */
public abstract class BaseDialogListAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    /**
     * May be null; getCount then reports 0, so the list never asks getItem for a row.
     */
    private Object[] items;

    public BaseDialogListAdapter(Context context, int layoutId, Object[] items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    /**
     * Called for fresh and recycled rows alike, so it must set every field of the row; otherwise a
     * reused row still shows the previous item.
     */
    public abstract void initView(int position, View fillView);

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay the same when the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false);
        initView(position, view);
        return view;
    }
}
