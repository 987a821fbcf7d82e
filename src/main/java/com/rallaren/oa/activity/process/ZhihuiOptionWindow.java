/*
 * Drop-down popup offering three filter rows, each with its own check icon, and reporting the
 * chosen row to a single caller-supplied listener. The constructor inflates the layout and gives
 * each row a handler that first marks its own icon through selectFilter and then forwards the
 * clicked row view, so the caller can tell the rows apart by view id. selectFilter can also be
 * called directly to show the current filter before the menu opens. showMenu and
 * dismissAndCollapse mirror each other: showing drops the popup under the anchor, reveals the
 * arrow area and turns its icon up, and a click on the arrow area collapses it again.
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

import com.rallaren.oa.activity.R;

/**
 * 查询条件下拉菜单
 */
public class ZhihuiOptionWindow extends PopupWindow {
    /**
     * The three check icons. selectFilter keeps at most one of them visible.
     */
    private ImageView allIcon;
    private ImageView okIcon;
    private ImageView noIcon;
    private View.OnClickListener clickListener;

    public ZhihuiOptionWindow(final Activity activity) {
        super(activity);

        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.pop_zhihui_option_menu, null);
        setContentView(layout);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 全部
        final LinearLayout allLl = (LinearLayout) layout.findViewById(R.id.all_ll);
        allIcon = (ImageView) layout.findViewById(R.id.indox_selected_iv);
        allLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While no listener is set, a row click does nothing at all, not even moving the
                // check mark.
                if (clickListener != null) {
                    selectFilter("all");
                    clickListener.onClick(view);
                }
            }
        });

        // 已查看
        final LinearLayout okLl = (LinearLayout) layout.findViewById(R.id.ok_ll);
        okIcon = (ImageView) layout.findViewById(R.id.ok_selected_iv);
        okLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    selectFilter("ok");
                    clickListener.onClick(view);
                }
            }
        });

        // 未查看
        final LinearLayout noLl = (LinearLayout) layout.findViewById(R.id.no_ll);
        noIcon = (ImageView) layout.findViewById(R.id.no_selected_iv);
        noLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    selectFilter("no");
                    clickListener.onClick(view);
                }
            }
        });
    }

    public  void dismissAndCollapse(View btn_arrow_rl, ImageView holder_symbol_iv) {
        dismiss();
        btn_arrow_rl.setVisibility(View.GONE);
        holder_symbol_iv.setImageResource(R.drawable.icon_arrow_down_gray);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Hides all three icons first, then shows the matching one. For example, selectFilter("ok")
     * after "all" leaves only the ok icon visible. An unrecognised code leaves none visible, and
     * null throws from the switch.
     */
    public void selectFilter(String sbzt) {
        allIcon.setVisibility(View.GONE);
        okIcon.setVisibility(View.GONE);
        noIcon.setVisibility(View.GONE);
        switch (sbzt) {
            case "all":
                allIcon.setVisibility(View.VISIBLE);
                break;
            case "ok":
                okIcon.setVisibility(View.VISIBLE);
                break;
            case "no":
                noIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void showMenu(final View anchorView, final View btnArrow, final ImageView holderSymbol) {
        showAsDropDown(anchorView);

        btnArrow.setVisibility(View.VISIBLE);
        holderSymbol.setImageResource(R.drawable.icon_arrow_up_blue);

        // Binding on each show replaces the earlier handler rather than adding another one.
        btnArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndCollapse(btnArrow, holderSymbol);
            }
        });
    }
}
