/*
 * Feeds a list view with BatchValidation records. Each row shows the record's certificate subject
 * and a pass or fail message chosen from its result code. The record list comes in through a
 * constructor and is read by getCount, getItem and getView.
 */
package org.melrodex.ui.viewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import viewer.res.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 批量验签列表
 */
public class BatchValidationListViewAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<BatchValidation> list = new ArrayList<BatchValidation>();
    private String mSujectName;
    /**
     * Taken from the list size once, in the constructor; later additions to or removals from the
     * shared list do not change it.
     */
    int count;

    public BatchValidationListViewAdapter(Context context, ArrayList<BatchValidation> data) {
        this.context = context;
        // The caller's list is kept as is, not copied, and a null list throws on size().
        list = data;
        count = list.size();
        inflater = LayoutInflater.from(context);
    }

    public BatchValidationListViewAdapter(Context context, ArrayList<BatchValidation> data, String mSujectName) {
        this.context = context;
        list = data;
        count = list.size();
        inflater = LayoutInflater.from(context);
        this.mSujectName = mSujectName;
    }

    /**
     * 获取列表项的个数
     */
    public int getCount() {
        return count;
    }

    /**
     * 获取指定列表项
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call, even for a recycled view. Its views are looked up
        // again and it replaces the view's tag.
        final BatchValiViewHolder holder = new BatchValiViewHolder();
        // 绑定布局, 得到TextView对象
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the item layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.azt_batch_validation_list_item, null);
        }
        holder.num = (TextView) convertView.findViewById(R.id.num);
        holder.info = (TextView) convertView.findViewById(R.id.info);

        convertView.setTag(holder);
        BatchValidation batchValidation = list.get(position);
        if (batchValidation != null) {
            holder.num.setText(batchValidation.getCert_subject());
            String result = batchValidation.getResult();
            String text = "";
            // For example, result "0" shows the success text, while "1" or null shows the failure
            // text.
            if ("0".equals(result)) {
                text = "验签成功，文档未被篡改";
            } else {
                text = "验签失败，文档已被篡改";
            }
            holder.info.setText(text);
        }
        return convertView;
    }

    /**
     * 列表单击功能
     */
    public void onClick(List<Map<String, Object>> list, BatchValidationListViewAdapter adapter, int position) {
    }

}
