/*
 * Shows a full-width drop-down menu of four filter entries under an anchor view, with a check icon
 * marking the chosen entry. showAtTab opens it, marks the given entry and makes a separate overlay
 * view visible, so that tapping the overlay closes both. Tapping an entry while a listener is set
 * through setOnSelectListener first moves the check icon with selectTab and then passes the tapped
 * row to that listener. With no listener set, a tap changes nothing. The four icon fields are
 * filled in the constructor and shared by the click handlers and selectTab.
 */
package com.rallaren.oa.activity.app.collaborative;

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

public class CollaborativeFilterPopup extends PopupWindow {

    /**
     * Check-mark icons, one per entry; selectTab keeps at most one of them visible.
     */
    private ImageView indoxIcon;
    private ImageView todoIcon;
    private ImageView receivedIcon;
    private ImageView collectIcon;

    private View.OnClickListener selectListener;

    public CollaborativeFilterPopup(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout parameters are not applied; the
        // window's width and height are set just below instead.
        final View view = inflater.inflate(R.layout.pop_yy_option_menu, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the inflated layout's own drawing shows around the menu.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout indoxLayout = (LinearLayout) view.findViewById(R.id.indox_ll);
        indoxIcon = (ImageView) view.findViewById(R.id.indox_selected_iv);
        indoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check mark is moved before the listener runs, so the new selection is
                // already shown when the listener acts.
                if (selectListener != null) {
                    selectTab("indox");
                    selectListener.onClick(v);
                }
            }
        });

        LinearLayout todoLayout = (LinearLayout) view.findViewById(R.id.todo_ll);
        todoIcon = (ImageView) view.findViewById(R.id.todo_selected_iv);
        todoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectTab("todo");
                    selectListener.onClick(v);
                }
            }
        });

        LinearLayout receivedLayout = (LinearLayout) view.findViewById(R.id.received_ll);
        receivedIcon = (ImageView) view.findViewById(R.id.received_selected_iv);
        receivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectTab("received");
                    selectListener.onClick(v);
                }
            }
        });

        LinearLayout collectLayout = (LinearLayout) view.findViewById(R.id.collect_ll);
        collectIcon = (ImageView) view.findViewById(R.id.collect_selected_iv);
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectTab("collect");
                    selectListener.onClick(v);
                }
            }
        });
    }

    /**
     * Closes the popup and hides the overlay that showAtTab made visible.
     */
    public void dismissAndHide(View hideView) {
        dismiss();
        hideView.setVisibility(View.GONE);
    }

    public void setOnSelectListener(View.OnClickListener selectListener) {
        this.selectListener = selectListener;
    }

    public void selectTab(String type){
        indoxIcon.setVisibility(View.GONE);
        todoIcon.setVisibility(View.GONE);
        receivedIcon.setVisibility(View.GONE);
        collectIcon.setVisibility(View.GONE);
        switch (type){
            case "indox":
                indoxIcon.setVisibility(View.VISIBLE);
                break;
            case "todo":
                todoIcon.setVisibility(View.VISIBLE);
                break;
            case "received":
                receivedIcon.setVisibility(View.VISIBLE);
                break;
            case "collect":
                collectIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Drops the popup below anchor and marks type as selected, then shows hideView and makes a tap
     * on it close both; any click listener hideView had before is replaced.
     */
    public void showAtTab(View anchor, final View hideView, String type) {
        this.showAsDropDown(anchor);
        selectTab(type);

        hideView.setVisibility(View.VISIBLE);
        hideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndHide(hideView);
            }
        });
    }

}
