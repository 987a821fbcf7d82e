/*
 * Binds a list of approval records, each a map of string fields, to the rows of a list view, one
 * row per map. getView inflates a row layout only when no recycled view is offered, caches its
 * four child views in a ViewHolder stored as the view's tag, and fills them in. The date, state, a
 * shortened opinion and a pass/fail icon come from the keys fdate, finfo, freason and fresult.
 */
package com.rallaren.oa.activity.personcenter;

import android.text.TextUtils;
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

/**
 * @description 描述：审批签字列表页适配器类
 */
public class HandWriteAdapter extends BaseAdapter {
    private static final String TAG = "HandWriteAdapter";
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's own list, not a copy, so getCount and
     * getView always reflect that list's current contents.
     */
    protected List<HashMap<String, String>> fileData = new ArrayList<HashMap<String, String>>();
    private ViewHolder holder;

    public HandWriteAdapter(HandWriteApplicationList handWriteApplicationList, List<HashMap<String, String>> fileData) {
        this.fileData = fileData;
        inflater = LayoutInflater.from(handWriteApplicationList);
    }

    public int getCount() {
        return fileData.size();
    }

    public Object getItem(int position) {
        return fileData.get(position);
    }

    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes if the list is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {

        // A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.handwrite_list_item, null);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.textView_date);
            holder.stateTextView = (TextView) convertView.findViewById(R.id.textView_state);
            holder.opinionTextView = (TextView) convertView.findViewById(R.id.textView_opinion);
            holder.isPassImageView = (ImageView) convertView.findViewById(R.id.isPass);
            convertView.setTag(holder);
        } else {
            holder = (HandWriteAdapter.ViewHolder) convertView.getTag();
        }
        holder.dateTextView.setText(fileData.get(position).get("fdate").toString());
        holder.stateTextView.setText(fileData.get(position).get("finfo").toString());
        String opinion = fileData.get(position).get("freason").toString();
        // Opinions longer than 10 characters are cut to the first 10 plus "...", so a 14-character
        // opinion shows 10 characters and three dots, while 10 or fewer show unchanged.
        holder.opinionTextView.setText(opinion.length() > 10 ? opinion.substring(0,10) + "..." : opinion);
        String isPass = fileData.get(position).get("fresult").toString();
        // An empty result hides the icon entirely. A non-empty one makes it visible and picks the
        // pass or fail drawable by exact string match.
        if(!TextUtils.isEmpty(isPass)) {
            holder.isPassImageView.setVisibility(View.VISIBLE);
            if (isPass.equals("通过")) {
                holder.isPassImageView.setBackgroundResource(R.drawable.pass);
            } else if (isPass.equals("不通过")) {
                holder.isPassImageView.setBackgroundResource(R.drawable.fail_to_pass);
            }
        }else {
            holder.isPassImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView dateTextView;
        private TextView stateTextView;
        private TextView opinionTextView;
        private ImageView isPassImageView;
    }
}
