/*
 * Binds a list of string maps to list rows, each showing an icon loaded through FinalBitmap from
 * the map's "pic" value and a label from its "pname" value. The adapter reads the caller's list
 * directly, so later changes to it appear once the list view refreshes. A row is inflated only
 * when no convertView is given, and its child views travel with it in a ViewHolder tag.
 */
package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ListFormsAdapter extends BaseAdapter {
    private List<HashMap<String, String>> forms_list;
    private Context context;
    private LayoutInflater inflater;
    private FinalBitmap fb;

    public ListFormsAdapter(Context context, List<HashMap<String, String>> forms_list, FinalBitmap fb) {
        super();
        this.forms_list = new ArrayList<HashMap<String, String>>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.forms_list = forms_list;
        this.fb = fb;
    }

    @Override
    public int getCount() {
        return forms_list.size();
    }

    @Override
    public Object getItem(int position) {
        return forms_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On the recycled path this holder is replaced by the one stored in the tag, so the child
        // lookups run once per inflated row.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_app_forms_item, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_jtbb = (TextView) convertView.findViewById(R.id.tv_jtbb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every map must hold "pic" and "pname", since toString() on a missing key throws
        // NullPointerException.
        fb.display(holder.iv_icon, forms_list.get(position).get("pic").toString());

        holder.tv_jtbb.setText(forms_list.get(position).get("pname").toString());
        return convertView;
    }

    class ViewHolder {
        TextView tv_jtbb;
        ImageView iv_icon;
    }

}
