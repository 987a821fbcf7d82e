/*
 * Builds a pop-up menu with create-group, add-friend, scan and PIN rows, each forwarding its click
 * to a single listener set by the caller. Feature flags hide the add-friend and PIN rows at
 * construction. An English locale widens three rows to a fixed width. configPinDeleteMenu turns
 * the menu into a single PIN-delete action.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.imkit.utils.RongUtils;

import java.util.Locale;

public class OptionMenu extends PopupWindow {

    /**
     * 创建群
     */
    private LinearLayout layoutCreateGroup;
    /**
     * 添加好友
     */
    private LinearLayout layoutAddFriend;
    /**
     * 开始扫描
     */
    private LinearLayout layoutScanning;
    /**
     * PIN
     */
    private LinearLayout layoutPin;

    /**
     * Shared by all four rows; it receives the clicked row view, so the caller can tell rows apart
     * by view id. Clicks are ignored while it is null.
     */
    private View.OnClickListener onItemClickListener;

    private static final String LOCALE_EN = "en";
    /**
     * Width in dp, converted with dip2px, applied in an English locale.
     */
    private static final int LAYOUT_WIDTH_EN = 160;


    private TextView contentTextView;
    private ImageView leftImageView;
    public OptionMenu(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the pop-up's own wrap-content size set below governs the
        // layout.
        View view = inflater.inflate(R.layout.rce_pop_menu, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutCreateGroup = (LinearLayout) view.findViewById(R.id.menuItemCreateGroup);
        layoutCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        contentTextView =(TextView)view.findViewById(R.id.tv_right_text);
        leftImageView=(ImageView)view.findViewById(R.id.iv_left_prompt_icon);

        layoutAddFriend = (LinearLayout) view.findViewById(R.id.menuItemAddFriend);
        layoutAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(v);
                }
            }
        });

        // Rows are hidden, never removed, so they can still be looked up later.
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_FRIEND)){
            layoutAddFriend.setVisibility(View.GONE);
        }

        layoutScanning = (LinearLayout) view.findViewById(R.id.menuItemStartScanning);
        layoutScanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(v);
                }
            }
        });

        layoutPin = (LinearLayout)view.findViewById(R.id.menuItemCreatePIN);
        TextView createPinText = (TextView)view.findViewById(R.id.tvMenuItemCreatePIN);
        // The create-PIN label is a format string filled with the PIN title string.
        createPinText.setText(String.format(context.getString(R.string.rce_pin_create),
                                context.getString(R.string.rce_pin_title)));
        layoutPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onItemClickListener) {
                    onItemClickListener.onClick(view);
                }
            }
        });
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_PIN)){
            layoutPin.setVisibility(View.GONE);
        }


        if (Locale.getDefault().getLanguage().equalsIgnoreCase(LOCALE_EN)) {
            // One params object is shared by three rows, so a later change to it affects all
            // three. Example: dip2px(160) at density 2.0 gives a width of 320 px.
            ViewGroup.LayoutParams params = layoutCreateGroup.getLayoutParams();
            params.width = RongUtils.dip2px(LAYOUT_WIDTH_EN);
            layoutCreateGroup.setLayoutParams(params);
            layoutAddFriend.setLayoutParams(params);
            layoutScanning.setLayoutParams(params);
        }

        // The transparent background, outside-touchable and focusable settings let a tap outside
        // the pop-up or the back key dismiss it.
        setBackgroundDrawable(context.getResources().getDrawable(R.color.color_transparent));
        setOutsideTouchable(true);
        setFocusable(true);
    }


    /**
     * Hides every row except create-group and reuses the tv_right_text and iv_left_prompt_icon
     * views for the delete label and icon. It must be called after construction, since it relies
     * on the fields set there.
     */
    public void configPinDeleteMenu(){
        layoutAddFriend.setVisibility(View.GONE);
        layoutScanning.setVisibility(View.GONE);
        layoutPin.setVisibility(View.GONE);
        contentTextView.setText(R.string.rce_pin_delete_action);
        leftImageView.setImageResource(R.drawable.pin_delete_icon);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

}
