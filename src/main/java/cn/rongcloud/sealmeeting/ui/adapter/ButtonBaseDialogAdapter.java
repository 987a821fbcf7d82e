/*
 * Supplies the text rows of a list dialog; the base adapter is built from the same string array,
 * and initView fills one row's text and hides the divider after the final row.
 */
package cn.rongcloud.sealmeeting.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.rongcloud.sealmeetingkit.R;

public class ButtonBaseDialogAdapter extends BaseDialogListAdapter {
    private static final String TAG = "ButtonBaseDialogAdapter";
    private String[] datas;

    private Context context;
    public ButtonBaseDialogAdapter(Context context, int type, String[] datas) {
        super(context, type, datas);
        this.datas = datas;
        this.context = context;
    }

    @Override
    public void initView(int position, View fillView) {
        try {
            TextView item = (TextView) fillView.findViewById(R.id.share_list_item);
        item.setText(datas[position]);
        View view = (View) fillView.findViewById(R.id.share_list_view);
        // Only the entry at index length-1 hides its divider; with three entries, positions 0 and
        // 1 show it and 2 hides it.
        if (position == datas.length - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        } catch (Exception exception) {
            // A binding error, such as a missing view id or a position past the array, is logged
            // and the row is left as it was.
            Log.e(TAG, "initView: ", exception.fillInStackTrace());
            exception.fillInStackTrace();
        }
    }

    /**
     * Swaps the array that supplies row text, then asks the list to redraw.
     */
    public void setDatas(String[] datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
