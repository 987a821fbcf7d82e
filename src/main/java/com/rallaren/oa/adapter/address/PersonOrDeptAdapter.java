/*
 * Lists people and departments from a list of PersonOrDeptBean items, one row each. Rows alternate
 * between two background colours by position and show getFsystem as the name. Each row picks an
 * icon and a separator from the item's lx type code. Views are cached in a holder on the row's tag
 * for reuse.
 */
package com.rallaren.oa.adapter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.address.PersonOrDeptBean;

import java.util.ArrayList;
import java.util.List;

public class PersonOrDeptAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, which is held and read directly.
     */
    protected List<PersonOrDeptBean> items = new ArrayList<PersonOrDeptBean>();

    public PersonOrDeptAdapter(Context context, List<PersonOrDeptBean> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PersonOrDeptHolder holder = new PersonOrDeptHolder();
        PersonOrDeptBean personOrDeptBean = items.get(position);
        if(convertView == null) {
            holder = new PersonOrDeptHolder();
            convertView = inflater.inflate(R.layout.item_dept_person, null);
            holder.name = (TextView) convertView.findViewById(cn.rongcloud.rce.kit.R.id.organization_name);
            holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.number = (TextView) convertView.findViewById(R.id.organization_number);
            // The text size and the view lookups run once per inflated row. Values set per item
            // below must be reset on every call because rows are recycled.
            holder.name.setTextSize(18);
            holder.separator = (ImageView) convertView.findViewById(R.id.separator);
            holder.groupIcon = (ImageView) convertView.findViewById(R.id.imgGroup);
            convertView.setTag(holder);
        } else {
            holder = (PersonOrDeptHolder) convertView.getTag();
        }
        // Even positions get white and odd ones the clear text colour, so rows 0, 2 and 4 share
        // one shade.
        if(position % 2 == 0) {
            holder.content.setBackgroundColor(ContextCompat.getColor(context, cn.rongcloud.rce.kit.R.color.white));
        } else {
            holder.content.setBackgroundColor(ContextCompat.getColor(context, R.color.color_text_clear));
        }
        holder.name.setText(personOrDeptBean.getFsystem());
        holder.number.setVisibility(View.GONE);
        // lx "2" shows the staff icon without a separator, "1" and "3" show the organization group
        // icon with a separator, and "0" hides both. Any other code leaves both views as the
        // recycled row last set them.
        if(personOrDeptBean.getLx().equals("2")){
            holder.separator.setVisibility(View.INVISIBLE);
            holder.groupIcon.setVisibility(View.VISIBLE);
            holder.groupIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_mystaff));
        } else if(personOrDeptBean.getLx().equals("1") || personOrDeptBean.getLx().equals("3")){
            holder.separator.setVisibility(View.VISIBLE);
            holder.groupIcon.setVisibility(View.VISIBLE);
            holder.groupIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_organization_group));
        } else if(personOrDeptBean.getLx().equals("0")){
            holder.separator.setVisibility(View.INVISIBLE);
            holder.groupIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's views, which are looked up once when the row is inflated.
     */
    private class PersonOrDeptHolder{
        private TextView name;
        private LinearLayout content;
        private TextView number;
        private ImageView separator;
        private ImageView groupIcon; //组图标
    }

}
