/*
 * Shows a full-width drop-down popup whose single text line reports a status chosen from the
 * caller's flag and status string. The constructor inflates the layout, keeps its status TextView
 * and routes clicks on the main row to whichever listener setClickListener last stored. showMenu
 * sets the text, drops the popup below the anchor, reveals the arrow area and turns its icon up.
 * dismissAndCollapse reverses those three steps, and showMenu wires it as the arrow area's click
 * handler each time the menu opens.
 */
package com.rallaren.oa.activity.process;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

public class ProcessMenuWindow extends PopupWindow {
    private TextView statusText;
    /**
     * Read on every click rather than captured once, so a listener set after construction still
     * receives row clicks.
     */
    private View.OnClickListener clickListener;

    public ProcessMenuWindow(Activity activity) {
        super(activity);

        // 加载弹出菜单Layout
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.pop_process_yiban_menu, null);

        setContentView(layout);

        // 设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        statusText = (TextView) layout.findViewById(R.id.text_show);
        // 给layout添加点击事件
        LinearLayout mainLl = (LinearLayout) layout.findViewById(R.id.main_ll);
        mainLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Maps the three known status codes to display labels, and any other code gives an empty
     * label. A null code throws NullPointerException from the string switch.
     */
    private String statusLabel(String xzbq) {
        switch (xzbq) {
            case "no":
                return "未查看";
            case "all":
                return "全部";
            case "ok":
                return "已查看";
            default:
                return "";
        }
    }
    public  void dismissAndCollapse(View btn_arrow_rl, ImageView holder_symbol_iv) {
        dismiss();
        btn_arrow_rl.setVisibility(View.GONE);
        holder_symbol_iv.setImageResource(R.drawable.icon_arrow_down_gray);
    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    /**
     * For YIBAN, "ok" shows one label and every other value shows the other. For ZHIHUI the text
     * comes from statusLabel. Any other flag leaves the previous text in place. s must be non-null
     * in both branches.
     */
    public void showMenu(final View anchorView,final View btn_arrow_rl,final ImageView holder_symbol_iv, ProcessListActivity.ProcessFlag temptype, String s){
        if(temptype==ProcessListActivity.ProcessFlag.YIBAN) {
            statusText.setText(s.equals("ok") ? "未通过" : "已通过");
        }else if(temptype==ProcessListActivity.ProcessFlag.ZHIHUI){
            statusText.setText(statusLabel(s));
        }

        // 显示下拉菜单
        showAsDropDown(anchorView);

        btn_arrow_rl.setVisibility(View.VISIBLE);
        holder_symbol_iv.setImageResource(R.drawable.icon_arrow_up_blue);

        // 点击后关闭菜单
        btn_arrow_rl.setOnClickListener(new View.OnClickListener() {
            // The arrow area's listener is replaced on every show, so repeated calls don't stack
            // handlers.
            public void onClick(View v) {
                dismissAndCollapse(btn_arrow_rl, holder_symbol_iv);
            }
        });
    }
}
