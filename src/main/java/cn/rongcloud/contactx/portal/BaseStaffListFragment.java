/*
 * Abstract staff-list screen: the subclass inflates the view and supplies the adapter, and this
 * class wires them together once the view exists. onViewCreated calls initBaseView, which finds
 * recyclerView and creates a fresh adapter each time the view is created, so setStaffList works
 * only after that point.
 */
package cn.rongcloud.contactx.portal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

/**
 * 员工列表页
 */
public abstract class BaseStaffListFragment extends Fragment {

    protected RecyclerView recyclerView;
    protected BaseStaffListAdapter baseStaffListAdapter;
    /**
     * Stored for subclasses to use; nothing in this class passes it to the adapter.
     */
    protected OnStaffItemClickListener onStaffItemClickListener;

    @Nullable
    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);


    /**
     * 初始化基础布局
     */
    private void initBaseView(View view) {
        // The subclass layout must contain a view with the id recyclerView.
        recyclerView = view.findViewById(R.id.recyclerView);
        baseStaffListAdapter = onResolveAdapter();
        recyclerView.setAdapter(baseStaffListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBaseView(view);
    }

    /**
     * 监听员工点击事件
     */
    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    /**
     * 设置数据列表
     */
    protected void setStaffList(List<StaffInfo> staffList) {
        baseStaffListAdapter.setStaffList(staffList);
        // The whole list is redrawn after each replacement.
        baseStaffListAdapter.notifyDataSetChanged();
    }

    /**
     * 注册子 Adapter
     */
    protected abstract BaseStaffListAdapter onResolveAdapter();
}
