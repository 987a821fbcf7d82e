package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.process.ShareLookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists share records, one row per ShareLookBean. Each row shows who shared, who was shared with,
 * a read flag and the share time. The flag's text color is green when the flag equals the
 * localized "have read" label and uses org_text otherwise. Rows are cached with a holder in the
 * row's tag and fully rebound on each getView call.
 */
public class ShareLookAdapter extends BaseAdapter {

    private List<ShareLookBean> shares = new ArrayList<ShareLookBean>();
    private LayoutInflater inflater;
    private Context context;

    public ShareLookAdapter(Context context, List<ShareLookBean> shares) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Keeps the caller's list itself, so the caller must refresh the adapter after changing
        // it.
        this.shares = shares;
    }

    @Override
    public int getCount() {
        return shares.size();
    }

    @Override
    public Object getItem(int position) {
        return shares.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the recycled view's tagged holder when one exists.
        ViewHolder2 holder = new ViewHolder2();
        View view;
        ShareLookBean share = shares.get(position);
        // Only a new row inflates the layout and looks up its four text views.
        if (convertView == null) {

            view = inflater.inflate(R.layout.lookshare_list_item, null);

            holder.nameView = (TextView) view.findViewById(R.id.tv_shareName);
            holder.cyNameView = (TextView) view.findViewById(R.id.tv_cyName);
            holder.flagView = (TextView) view.findViewById(R.id.tv_shareFlag);
            holder.timeView = (TextView) view.findViewById(R.id.tv_share_time);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        holder.nameView.setText(share.getFxren());
        holder.cyNameView.setText(share.getCyren());
        holder.flagView.setText(share.getCyflag());

        // An exact string match against the localized label decides the color; any other flag
        // text, such as a different language or extra spaces, gets org_text. Both branches set the
        // color because a recycled row may carry the other one.
        if (share.getCyflag().equals(context.getResources().getString(R.string.have_read_btn)))
            holder.flagView.setTextColor(ContextCompat.getColor(context,R.color.green));
        else
            holder.flagView.setTextColor(ContextCompat.getColor(context,R.color.org_text));

        holder.timeView.setText(share.getFxrq());

        return view;
    }

    class ViewHolder2 {
        public TextView nameView;
        public TextView cyNameView;
        public TextView flagView;
        public TextView timeView;
    }
}
