package com.rallaren.oa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.bean.app.MyServiceListBean.MyServiceBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Shows a grid or list of services, each with an icon loaded from a URL by FinalBitmap and a name.
 * A string flag passed to the constructor chooses which of two row layouts is inflated. Both
 * layouts must contain the icon and name ids looked up after inflation. Rows are cached through a
 * holder in the row's tag and rebound on every getView call.
 */
public class ServiceAdapter extends BaseAdapter {

    private List<MyServiceBean> services = new ArrayList<MyServiceBean>();
    private LayoutInflater inflater;
    private Context context;
    private FinalBitmap bitmapLoader;
    private String viewType;

    public ServiceAdapter(Context context, List<MyServiceBean> services, FinalBitmap bitmapLoader, String viewType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.services = services;
        this.bitmapLoader = bitmapLoader;
        // Fixed for the adapter's lifetime, so every row uses the same layout and recycled views
        // always match it.
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the tagged holder when a recycled row is passed in.
        ViewHolder2 holder = new ViewHolder2();
        View view;
        MyServiceBean service = services.get(position);
        if (convertView == null) {

            // Only "0" selects the first layout; any other value selects the second. A null
            // viewType would throw here.
            if (viewType.equals("0"))
                view = inflater.inflate(R.layout.activity_app_forms_item, null);
            else
                view = inflater.inflate(R.layout.activity_app_forms_item2, null);

            // Both layouts must contain views with these ids, or the holder fields would be null.
            holder.iconView = (ImageView) view.findViewById(io.rong.contactcard.R.id.iv_icon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_jtbb);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder2) view.getTag();
        }

        // The image is loaded for every bind, so a recycled row shows the current service's
        // picture.
        bitmapLoader.display(holder.iconView, service.getPic());
        holder.nameView.setText(service.getPname());

        return view;
    }

    class ViewHolder2 {
        ImageView iconView;
        TextView nameView;
    }
}
