/*
 * Backs the breadcrumb list with a private copy of path nodes. Each row shows a name and, on every
 * row but the last, an arrow.
 */
package cn.rongcloud.contactx.organization;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.contact.R;

/**
 * The breadcrumb of the organization page: one crumb per organization on the path, the last one
 * being the organization shown.
 */
public class OrganizationPathAdapter extends BaseAdapter {
    private List<OrganizationPathNode> nodes = new ArrayList<>();

    public void setOrganizationNames(List<OrganizationPathNode> nodes) {
        // Copies the list, so later edits by the caller do not change the rows. The argument must
        // be non-null, and nothing is notified, so the caller must refresh the view.
        this.nodes = new ArrayList<>(nodes);
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public OrganizationPathNode getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rce_contactx_organization_path_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.rce_organization_path_name);
        name.setText(nodes.get(position).getName());
        // With nodes A, B, C, rows A and B are enabled and show arrows, while C is disabled and
        // has none. Both states are set every time, so a recycled row carries none over.
        boolean last = position == nodes.size() - 1;
        name.setEnabled(!last);
        convertView.findViewById(R.id.rce_organization_path_arrow).setVisibility(last ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
