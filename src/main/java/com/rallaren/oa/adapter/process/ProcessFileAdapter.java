/*
 * Lists process attachments in a ListView, one name per row, with an extra hint view. The hint is
 * hidden only when the name equals the localized other_files string and is shown otherwise. Views
 * are reused through the convertView tag.
 */
package com.rallaren.oa.adapter.process;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.process.ProcessFileBean;

import java.util.List;

public class ProcessFileAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ProcessFileBean> files;

    public ProcessFileAdapter(Context context, List<ProcessFileBean> files) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Replaced by the tagged holder when the list passes in a recycled view.
        ProcessFileViewHolder viewHolder = new ProcessFileViewHolder();
        ProcessFileBean fileBean = files.get(position);
        if (view == null) {
            view = inflater.inflate(R.layout.processinfo_filename_list_item, null);
            viewHolder.nameText = view.findViewById(R.id.tv_filename);
            viewHolder.hintText = view.findViewById(R.id.tv_filename_hint);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ProcessFileViewHolder) view.getTag();
        }
        // The file name must be non-null, because equals is called on it next.
        String name = fileBean.getFiles();
        // Both branches set the visibility, so a recycled row never keeps the hint state of its
        // previous file.
        if (name.equals(context.getResources().getString(R.string.other_files))) {
            viewHolder.hintText.setVisibility(View.GONE);
        } else {
            viewHolder.hintText.setVisibility(View.VISIBLE);
        }
        // The name is shown as it is, including the other_files entry itself.
        viewHolder.nameText.setText(name);
        return view;
    }

    class ProcessFileViewHolder{
        TextView nameText;
        TextView hintText;
    }
}
