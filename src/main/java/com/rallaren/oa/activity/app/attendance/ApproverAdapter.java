/*
 * Binds a list of string maps to ListView rows, one row per map. Each row shows the map's "signer"
 * value next to an add icon and a remove icon. getView inflates R.layout.item only when no
 * recycled row is given, caches the three child views in an ApproverViewHolder stored as the row's
 * tag, and picks the visible icon by comparing the signer text with three string resources. The
 * list is kept by reference, not copied.
 */
package com.rallaren.oa.activity.app.attendance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

import java.util.List;
import java.util.Map;

public class ApproverAdapter extends BaseAdapter {

    /**
     * Each map must hold a non-null "signer" entry, because getView calls toString and equals on
     * it without a check.
     */
    protected List<Map<String, String>> items;

    private LayoutInflater inflater;

    private Context context;

    private static final String TAG = "ApplicationAdapter";

    @SuppressLint("UseSparseArrays")
    public ApproverAdapter(Context context, List<Map<String, String>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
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

    /**
     * A scratch field reassigned on every getView call; it carries nothing from one row to the
     * next.
     */
    private ApproverViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ApproverViewHolder();
            convertView = inflater.inflate(R.layout.item, null);
            holder.addButton = (ImageView) convertView.findViewById(R.id.add);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.remove);
            holder.signerText = (TextView) convertView.findViewById(R.id.textView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from setTag, so the findViewById lookups
            // are skipped.
            holder = (ApproverViewHolder) convertView.getTag();
        }
        holder.signerText.setText(items.get(position).get("signer").toString());
        // Rows whose signer equals the approver, att_members or att_executor string show only the
        // add icon, and every other row shows only remove. Both visibilities are set in each
        // branch because a recycled view keeps the state of the row it last showed.
        if (items.get(position).get("signer").equals(context.getString(R.string.approver)) || items.get(position).get("signer").toString().equals(context.getString(R.string.att_members)) || items.get(position).get("signer").toString().equals(context.getString(R.string.att_executor)))
        {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    protected class ApproverViewHolder {
        protected ImageView addButton;
        protected ImageView removeButton;
        protected TextView signerText;
    }
}
