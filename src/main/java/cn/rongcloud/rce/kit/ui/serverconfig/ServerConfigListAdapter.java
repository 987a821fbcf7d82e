/*
 * Shows server configuration entries in a RecyclerView, one row per address with a selection
 * indicator and a divider, and passes taps to a CallClick listener. It keeps its own list: the
 * constructor and setData copy entries into an internal ArrayList, so the caller's list changes
 * show only after setData, which rebinds all rows. A row tap passes the whole entry; an indicator
 * tap passes only its address.
 */
package cn.rongcloud.rce.kit.ui.serverconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.serverconfig.bean.ServerConfigBean;

import java.util.ArrayList;
import java.util.List;

public class ServerConfigListAdapter extends RecyclerView.Adapter<ServerConfigListAdapter.ConfigViewHolder> {

    private Context context;
    /**
     * Holds its own list, though the entry objects are shared with the caller.
     */
    private List<ServerConfigBean> serverConfigBeans;

    /**
     * Stays null until setCallClick; the bound listeners call it directly, so it must be set
     * before any tap.
     */
    private CallClick callClick;

    public ServerConfigListAdapter(Context mContext, List<ServerConfigBean> serverConfigBeans) {
        this.context = mContext;
        this.serverConfigBeans = new ArrayList<>();
        this.serverConfigBeans.addAll(serverConfigBeans);
    }

    @Override
    public int getItemCount() {
        return serverConfigBeans == null ? 0 : serverConfigBeans.size();
    }

    public void setCallClick(CallClick callClick) {
        this.callClick = callClick;
    }

    /**
     * onClickItem gets the entry for a row tap; onClickRadio gets only the address for an
     * indicator tap.
     */
    public interface CallClick {

        void onClickItem(ServerConfigBean result);

        void onClickRadio(String item);

    }

    public void setData(List<ServerConfigBean> list) {
        // A null list is ignored and the current rows stay.
        if (list == null) {
            return;
        }
        if (serverConfigBeans == null) {
            serverConfigBeans = new ArrayList<>();
        }
        serverConfigBeans.clear();
        this.serverConfigBeans.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ConfigViewHolder holder, int position) {

        final ServerConfigBean serverConfigBean = serverConfigBeans.get(position);
        boolean ischeck = serverConfigBean.isCheck();
        // The check state is shown through the view's selected state.
        holder.radioCheck.setSelected(ischeck);
        holder.address.setText(serverConfigBean.getAddress());
        // Listeners are set again on every bind because holders are recycled, so each one captures
        // the entry at its current position.
        holder.radioCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callClick.onClickRadio(serverConfigBean.getAddress());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callClick.onClickItem(serverConfigBean);
            }
        });
        // Hides the divider under the last row only; with three entries, position 2 hides it.
        if (position == serverConfigBeans.size() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.viewLine.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public ConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against the parent without attaching, since RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.server_config_item, parent, false);

        return new ConfigViewHolder(view);
    }

    /**
     * Caches the address text, the indicator and the divider view for one row.
     */
    public static class ConfigViewHolder extends RecyclerView.ViewHolder {

        private final TextView address;
        private final ImageView radioCheck;
        private final View viewLine;

        public ConfigViewHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.server_config_item_address);
            radioCheck = itemView.findViewById(R.id.server_config_item_check);
            viewLine = itemView.findViewById(R.id.server_config_item_view);
        }
    }


}
