/*
 * Shows products fetched through CustomerApi as a multi-select list and returns the picked product
 * names to the caller. onCreate binds the adapter to hzcpList and sends one request, and onSuccess
 * refills that same list and puts a false check entry in the adapter for every row. Row taps,
 * select-all, clear and invert each update two pieces of state together: the adapter's
 * position-to-checked map and selectedNames. The tv_select button returns selectedNames under the
 * extra "selectData" with RESULT_OK.
 */
package com.rallaren.oa.activity.app.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.business.HzcpListBean;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;

import app.config.CodeTable;
import app.office.request.CustomerApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class HzcpSelect extends MyBaseActivity implements View.OnClickListener,CodeTable, ResultCallback {

    @ViewInject(id = R.id.lv_content_list)
    ListView    listView;
    /**
     * The click attributes send these views to onClick below, which picks the action by view id.
     */
    @ViewInject(click = "onClick", id = R.id.ll_select_all)
    LinearLayout selectAllLayout;
    @ViewInject(click = "onClick", id = R.id.ll_select_no_all)
    LinearLayout selectNoAllLayout;
    @ViewInject(click = "onClick", id = R.id.ll_select_invert)
    LinearLayout invertLayout;
    @ViewInject(click = "onClick", id = R.id.imageView_back)
    ImageView backImage;
    @ViewInject(click = "onClick", id = R.id.tv_select)
    TextView selectButton;

    private static final String TAG = "HzcpSelect";

    /**
     * This list is shared with the adapter by reference. Filling it in onSuccess is what makes rows
     * appear.
     */
    private List<HzcpListBean.HzcpBean> hzcpList = new ArrayList<HzcpListBean.HzcpBean>();
    private SelectAdapter adapter;
    private CustomerApi requester;

    /**
     * Names picked so far, in pick order; this is the list handed back to the caller. addSelected
     * stores a name at most once, so two rows with the same cpmc share one entry.
     */
    private ArrayList<String> selectedNames = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hzcp_select);
        this.requester = new CustomerApi(this);

        this.adapter = new SelectAdapter(this, hzcpList);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickListener());

        requestData();
    }

    private void requestData(){
        // Message 1 is sent before the request, and onSuccess and onFailure each send 0, so every
        // request is paired with one 1 and one 0.
        progressHandler.sendEmptyMessage(1);
        // The reply comes back through onSuccess with this same request code. The code is checked
        // there, so both values must stay equal.
        requester.getProducts(2111241002);
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The state is read before toggling. A checked row is being unchecked, so its name
            // leaves selectedNames; otherwise the name is added. The map needs an entry for this
            // position, which onSuccess provides.
            boolean mChecked = adapter.getCheckStates().get(position);
            HzcpListBean.HzcpBean bean = hzcpList.get(position);
            if(mChecked){
                removeSelected(bean.getCpmc());
            }else {
                addSelected(bean.getCpmc());
            }
            // The map entry is flipped after the name list is updated, and notifyDataSetChanged
            // redraws the rows so getView reads the new value.
            adapter.toggle(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the name only if it is not already present, and shows the select button whenever a name
     * is actually added.
     */
    private void addSelected(String name){
        if(!selectedNames.contains(name)){
            selectedNames.add(name);
            selectButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the name if it is present. The button is hidden whenever the list ends up empty,
     * even when the name was not in it.
     */
    private void removeSelected(String name){
        if(selectedNames.contains(name)){
            selectedNames.remove(name);
        }
        if(selectedNames.size() == 0){
            selectButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds selectedNames from scratch in row order and marks every row checked. It uses add()
     * directly, without the duplicate check, so rows A, B, A give [A, B, A]. The button is shown
     * even when hzcpList is empty.
     */
    private void selectAll(){
        selectedNames.clear();
        for(int i = 0; i < hzcpList.size() ; i++){
            String name = hzcpList.get(i).getCpmc();
            selectedNames.add(name);
            adapter.setChecked(i ,true);
        }
        selectButton.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each row is flipped through addSelected and removeSelected, so the name list and the button
     * follow the map. Example: with A checked and B unchecked, A is removed and the button is
     * hidden once the list is empty, then B is added and the button shown, which leaves only B
     * selected.
     */
    private void invertSelection(){
        for(int i = 0; i < hzcpList.size() ; i++) {
            if(adapter.isChecked(i)){
                removeSelected(hzcpList.get(i).getCpmc());
                adapter.setChecked(i , false);
            }else{
                addSelected(hzcpList.get(i).getCpmc());
                adapter.setChecked(i , true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every row and hides the button. The map keeps its keys, so later isChecked and
     * toggle calls still find an entry.
     */
    private void clearSelection(){
        selectedNames.clear();
        selectButton.setVisibility(View.INVISIBLE);
        for(int i = 0; i < hzcpList.size() ; i++) {
            adapter.setChecked(i , false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the picker for a result; the caller reads "selectData" in onActivityResult under the
     * requestCode it passed.
     */
    public static void start(Activity activity , int requestCode){
        Intent intent = new Intent(activity, HzcpSelect.class);
        activity.startActivityForResult(intent , requestCode);
    }

    public static void startFromFragment(Fragment fragment , int requestCode){
        Intent intent = new Intent(fragment.getActivity(), HzcpSelect.class);
        fragment.startActivityForResult(intent , requestCode);
    }

    @Override
    public void onSuccess(int requestCode, String result) {
        progressHandler.sendEmptyMessage(0);
        // Replies with any other request code are ignored.
        if(requestCode == 2111241002){
            HzcpListBean resultBean = JSON.parseObject(result, HzcpListBean.class);
            // Only a ret of "1001" replaces the rows. Any other ret leaves the list as it was and
            // shows retyy as a toast.
            if (resultBean.getRet().equals("1001")) {
                hzcpList.clear();

                List<HzcpListBean.HzcpBean> hzcpBeans = resultBean.getData();
                // A false entry is stored for each index before the rows are added, because
                // isChecked, toggle and getView unbox the map value for a position. Indexes within
                // the new size lose any earlier checked state. Keys beyond it, left by a longer
                // earlier reply, stay in the map but are not read, since getCount follows the
                // list.
                for(int i = 0; i < hzcpBeans.size() ; i++){
                    adapter.getCheckStates().put(i , false);
                }
                hzcpList.addAll(resultBean.getData());
                adapter.notifyDataSetChanged();
            }else{
                ToastUtils.showShortToast(this, resultBean.getRetyy());
            }
        }
    }

    @Override
    public void onFailure(int requestCode) {
        progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_select_all:{
                selectAll();
                break;
            }
            case R.id.ll_select_no_all:{
                clearSelection();
                break;
            }
            case R.id.ll_select_invert:{
                invertSelection();
                break;
            }
            // Hands back the current selectedNames; ModifyClientActivity reads them under
            // "selectData".
            case R.id.tv_select:{
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectData" , selectedNames);
                setResult(RESULT_OK , intent);
                finish();
                break;
            }
            // Back finishes without setResult, so the caller does not get RESULT_OK and leaves its
            // products field as it was.
            case R.id.imageView_back:{
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Row adapter over the activity's product list with a check map keyed by row index, not by
     * product, so the map has to be refilled whenever the list is replaced.
     */
    private class SelectAdapter extends BaseAdapter {

        private HashMap<Integer, Boolean> checkStates;
        private List<HzcpListBean.HzcpBean> items = new ArrayList<>();
        private LayoutInflater inflater;

        public SelectAdapter(Context context, List<HzcpListBean.HzcpBean> friends){
            checkStates = new HashMap<Integer, Boolean>();
            this.inflater = LayoutInflater.from(context);
            items = friends;
        }

        public boolean isChecked(int i){
            // Requires an entry for i. See the fill step in onSuccess.
            return checkStates.get(i);
        }

        public HashMap<Integer, Boolean> getCheckStates() {
            return checkStates;
        }

        /**
         * Flips the stored value; like isChecked, it needs an existing entry for i.
         */
        public void toggle(int i){
            if(checkStates.get(i)){
                checkStates.put(i , false);
            }else{
                checkStates.put(i , true);
            }
        }

        public void setChecked(int position,boolean b){
            checkStates.put(position , b);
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new holder is made on every call, but for a recycled view it is replaced by the
            // one stored in the tag. Only newly inflated views get their holder filled and saved
            // with setTag.
            ViewHolder holder = new ViewHolder();
            final HzcpListBean.HzcpBean item = items.get(position);

            if (view == null) {
                view = inflater.inflate(R.layout.item_multi_select, null);
                holder.text = (TextView) view.findViewById(R.id.text_show);
                holder.text.setTextSize(18);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox_leader);
                holder.image = (ImageView) view.findViewById(R.id.imgGroup);

                holder.contentLayout = (LinearLayout) view.findViewById(R.id.content_ll);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.text.setText(item.getCpmc());

            holder.checkBox.setTag(position);
            // The checked state comes from the map rather than from the recycled CheckBox, so a
            // reused view shows the right state for its new position.
            holder.checkBox.setChecked(checkStates.get(
                    position));

            // Even positions get white and odd positions a light tint. Both branches set a color,
            // so a recycled view never keeps the other shade.
            if(position % 2 == 0){
                holder.contentLayout.setBackgroundColor(Color.WHITE);
            }else{
                holder.contentLayout.setBackgroundColor(Color.parseColor("#f3f7fb"));
            }

            return view;
        }

        private class ViewHolder {
            private TextView text;
            protected CheckBox checkBox;
            private ImageView image;
            private LinearLayout contentLayout;
        }
    }
}
