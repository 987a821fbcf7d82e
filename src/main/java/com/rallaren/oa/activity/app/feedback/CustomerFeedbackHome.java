/*
 * Shows a two-column grid of entry tiles for customer feedback and opens the matching list screen
 * when a tile is tapped. The "khfk" and "fuxzl" extras, set by start, decide which of the two
 * tiles are added, and a value other than "1" leaves that tile out. ServiceAdapter reads the
 * activity's items list and forwards taps to this activity through OnItemActionListener.
 * onItemClick then opens a screen chosen by the tapped tile's title id.
 */
package com.rallaren.oa.activity.app.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.OnItemActionListener;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.AppHideShowBean;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.GridDividerDecoration;
import com.rallaren.oa.view.CustomItemAnimator;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class CustomerFeedbackHome extends MyBaseActivity implements OnItemActionListener{

    private static final String TAG = "CustomerFeedbackHome";

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;

    @ViewInject(id = R.id.staff_service_recycleview)
    RecyclerView recyclerView;
    private ServiceAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Both defaults are replaced in initView by the "khfk" and "fuxzl" extras.
     */
    private String khfkType = "1";
    private String fuxzlType = "1";

    /**
     * Shared with the adapter by reference; its order sets each tile's position in the grid.
     */
    ArrayList<AppHideShowBean> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_feedback_home);
        initView();
        LogUtils.debugWithTag(TAG, "onCreate");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
    }

    /**
     * 初始化界面元素
     */
    private void initView(){
        Intent intent = getIntent();
        khfkType = intent.getStringExtra("khfk");
        fuxzlType = intent.getStringExtra("fuxzl");
        prefs = getSharedPreferences("config", MODE_PRIVATE);
        titleBar.initViewsVisible(true,true,false,
                false);
        titleBar.setAppTitle(R.string.khfk);

        // Tiles are added in a fixed order. With both values "1", complaints is position 0 and
        // help is position 1; with only fuxzl "1", help is position 0.
        if (khfkType.equals("1")){
            items.add(new AppHideShowBean("icon_fwztc_complaints_suggestions", "complaints_suggestions_title", false));
        }

        if (fuxzlType.equals("1")){
            items.add(new AppHideShowBean("icon_fwztc_help_service", "help_service_title", false));
        }

        adapter = new CustomerFeedbackHome.ServiceAdapter(this, items,false);
        // Two columns, filled top to bottom.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerDecoration(this,0,3,getResources().getColor(R.color.white)));
        RecyclerView.ItemAnimator itemAnimator = new CustomItemAnimator();
        // Add animations last 10000 ms, that is ten seconds.
        itemAnimator.setAddDuration(10000L);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);
        // clickListener is read only when a tile is tapped, so setting it after setAdapter works
        // as long as it happens before the first tap.
        adapter.setItemListener(this);
    }

    /**
     * 打开客户反馈首页，传入各入口的显示标识
     */
    public static void start(Activity source, String khfkType, String fuxzlType) {
        // initView reads these extras back under the same keys; passing "1" for a key shows that
        // tile.
        Intent intent = new Intent(source, CustomerFeedbackHome.class);
        intent.putExtra("khfk",khfkType);
        intent.putExtra("fuxzl",fuxzlType);
        source.startActivity(intent);
    }
    /**
     * whiteText turns tile titles white; editMode follows the isEdit value of the item bound last.
     */
    private class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private Context context;
        private ArrayList<AppHideShowBean> items;
        private boolean whiteText;
        private boolean editMode;
        private OnItemActionListener clickListener;
        private int currentPosition;

        public ServiceAdapter(Context context, ArrayList<AppHideShowBean> items, boolean whiteText) {
            this.context = context;
            this.items = items;
            this.whiteText = whiteText;
        }

        public ArrayList<AppHideShowBean> getItems() {
            return items;
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setItems(ArrayList<AppHideShowBean> items) {
            this.items = items;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        public void setItemListener(OnItemActionListener listener){
            clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            currentPosition = position;
            final ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });
            viewHolder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    clickListener.onItemLongClick(v, position);
                    return false;
                }
            });
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemButtonClick(v, position);
                }
            });
            // The icon and title are looked up through FileUtils2 from the resource names stored
            // in the bean, such as "icon_fwztc_help_service".
            viewHolder.iconView.setBackgroundResource(FileUtils2.getDrawableId(context, items.get(position).getIconId()));
            if (whiteText){
                viewHolder.titleView.setTextColor(Color.WHITE);
            }
            viewHolder.titleView.setText(FileUtils2.getStringByName(context, items.get(position).getTitleId()));
            // The delete icon shows only for items whose isEdit is true; both tiles built in
            // initView pass false, so it stays hidden.
            if (items.get(position).isEdit()){
                setEditMode(true);
                viewHolder.deleteView.setVisibility(View.VISIBLE);
            }else {
                setEditMode(false);
                viewHolder.deleteView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff_service, parent, false);
            return new ServiceViewHolder(view);
        }

        public class ServiceViewHolder extends RecyclerView.ViewHolder{
            public RelativeLayout rootLayout;
            public ImageView iconView;
            public TextView titleView;
            public ImageView deleteView;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
                iconView = (ImageView) itemView.findViewById(R.id.app_item_img);
                deleteView = (ImageView) itemView.findViewById(R.id.app_item_del_img);
                titleView = (TextView) itemView.findViewById(R.id.app_item_text);
            }
        }
    }

    /**
     * Dispatches on the title id rather than on position, so it opens the right screen whichever
     * tiles were added; an unknown id does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        String id = items.get(position).getTitleId();
        switch (id){
            case "complaints_suggestions_title":
                CustomerFeedbackList.start(this);
                break;
            case "help_service_title":
                HelpServiceList.start(this);
                break;
        }
    }

    /**
     * Long clicks and delete-button taps are ignored on this screen.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemButtonClick(View view, int position) {

    }
}
