package com.rallaren.oa.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.process.DaibanInfoActivityTemp;
import com.rallaren.oa.activity.process.ProcessFragment;
import com.rallaren.oa.bean.process.ProcessBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName ProcessTodoAdapter
 * @Description 流程具体列表的适配器
 */
public class ProcessTodoAdapter extends BaseAdapter {

    private ProcessFragment fragment;
    private LayoutInflater inflater;
    private String category;
    private String mode = "todo";
    private List<ProcessBean> processes = new ArrayList<>();
    /**
     * Keyed by list position, not by pid. After the list's size or order changes, resetSelection
     * must run again before rows are drawn, because getView and toggleItem unbox the stored value
     * and throw NullPointerException for a position with no entry.
     */
    private HashMap<Integer, Boolean> checkedStates;
    private boolean selectable = false;

    public ProcessTodoAdapter(ProcessFragment fragment, List<ProcessBean> processes, String category) {
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.fragment = fragment;
        this.processes = processes;
        this.category = category;
        this.checkedStates = new HashMap<>();
        resetSelection();
    }

    public ProcessTodoAdapter(ProcessFragment fragment, List<ProcessBean> processes, String category, String mode) {
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.fragment = fragment;
        this.processes = processes;
        this.category = category;
        this.mode = mode;
        this.checkedStates = new HashMap<>();
        resetSelection();
    }

    public HashMap<Integer, Boolean> getCheckedStates() {
        return this.checkedStates;
    }

    /**
     * Writes false for every current position and empties the fragment's pid list, so both records
     * start equal. It needs the fragment field, which is why both constructors assign it before
     * calling here.
     */
    public void resetSelection() {
        for (int i = 0; i < processes.size(); i++) {
            checkedStates.put(i, false);
        }
        fragment.checkedPids.clear();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Clears checkedPids first, so the pids of all items replace any earlier picks instead of
     * adding to them.
     */
    public void selectAll() {
        fragment.checkedPids.clear();
        for (int i = 0; i < processes.size(); i++) {
            checkedStates.put(i, true);
            fragment.checkedPids.add(processes.get(i).getPid());
        }
    }

    /**
     * Flips one position and keeps checkedPids and the fragment's select-all label in step.
     * Unchecking always sets the label to false, while checking sets it to true only when the pid
     * count reaches the list size; for example, with 3 items and 2 checked, checking the third
     * gives 3 == 3.
     */
    public void toggleItem(int i) {
        if (checkedStates.get(i)) {
            checkedStates.put(i, false);
            fragment.checkedPids.remove(processes.get(i).getPid());
            fragment.setSelectAllText(false);
        } else {
            checkedStates.put(i, true);
            fragment.checkedPids.add(processes.get(i).getPid());
            if (fragment.checkedPids.size() == processes.size()) {
                fragment.setSelectAllText(true);
            }
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    // 自定义控件集合
    class TodoHolder {
        public TextView titleText;
        public TextView nameText;
        public LinearLayout detailLayout;
        public ImageView stateIcon;

        private CheckBox checkBox;

    }

    @Override
    public int getCount() {
        return processes.size();
    }

    @Override
    public Object getItem(int position) {
        return processes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodoHolder holder = new TodoHolder();

        final ProcessBean process = processes.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.newsprocess_item, null);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.tv_processname);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_named);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_goto_detail);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.tv_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (TodoHolder) convertView.getTag();
        }

        // The checkbox carries its position as its tag so code reading the tag can find its row.
        // setChecked restores the stored state on recycled rows.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(checkedStates.get(position));

        if (mode.equals("todo")) { // 待办管理的待办列表
            holder.checkBox.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.VISIBLE);
            // A state outside the three cases, or an empty one, shows the layout's default icon.
            holder.stateIcon.setImageResource(R.drawable.process_state3);
            String state = process.getDqzt();
            if (!TextUtils.isEmpty(state)) {
                switch (state) {
                    case "紧急":
                        holder.stateIcon.setImageResource(R.drawable.process_state1);
                        break;
                    case "催办":
                        holder.stateIcon.setImageResource(R.drawable.process_state2);
                        break;
                    case "待批":
                        holder.stateIcon.setImageResource(R.drawable.process_state3);
                        break;
                    default:
                        break;
                }
            }
        } else { // 待办批量操作的待办列表
            holder.detailLayout.setVisibility(View.GONE);
            holder.stateIcon.setImageResource(R.drawable.process_state4);

            if (selectable) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        holder.titleText.setText(process.getProcessname());
        holder.nameText.setText(process.getNamed());

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(process.getPid());
            }
        });

        return convertView;
    }

    private void openDetail(String pid) {

        DaibanInfoActivityTemp.start(fragment.getActivity(), category, pid);
    }
}
