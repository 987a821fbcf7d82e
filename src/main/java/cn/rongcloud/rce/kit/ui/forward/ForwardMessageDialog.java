/*
 * Confirmation dialog with cancel and send buttons, built in onCreate from values the caller
 * stores through setters beforehand: layout, title, target name, portrait, an optional tag string
 * and a selected-contact list. A non-empty list shows a horizontal strip of portraits in place of
 * the single-target block. Both buttons report to an optional OnPromptButtonClickedListener and
 * then dismiss. Most setters only store their value, so they must run before the dialog is first
 * shown; setName and setPortraitUri also update views that already exist.
 */
package cn.rongcloud.rce.kit.ui.forward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.group.SelectedContactInfo;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.glide.RceGlideManager;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessageDialog extends AlertDialog {
    private Context context;
    /**
     * Must be non-zero before the dialog is shown; with 0, onCreate builds nothing and sets no
     * content view.
     */
    private int layoutRes;

    private String title, name, portraitUri;
    private Bitmap bitmap;
    private OnPromptButtonClickedListener buttonClickedListener;

    private int defaultPortraitIcon;

    private TextView nameShow;
    /**
     * 0 means no tag; onCreate treats any positive value as a string resource id.
     */
    private int departStringRes = 0;
    /**
     * Every constructor starts it as an empty list, which onCreate reads as the single-target
     * case.
     */
    private List<SelectedContactInfo> selectedContactInfoList;
    private ImageView imageView;

    public ForwardMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        selectedContactInfoList=new ArrayList<>();
    }

    public ForwardMessageDialog(Context context) {
        super(context);
        this.context = context;
        selectedContactInfoList=new ArrayList<>();
    }

    public ForwardMessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        selectedContactInfoList=new ArrayList<>();
    }

    private Bitmap getBitmap() {
        return bitmap;
    }

    private int getDefaultPortraitIcon() {
        return defaultPortraitIcon;
    }

    private int getLayoutRes() {
        return layoutRes;
    }

    private String getName() {
        return name;
    }

    private String getPortraitUri() {
        return portraitUri;
    }

    private String getTitle() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (getLayoutRes() != 0) {
            // Inflated without a parent because setContentView later attaches it to the dialog
            // window.
            View layout = layoutInflater.inflate(layoutRes, null);

            TextView titleShow = layout.findViewById(R.id.tv_title);
            nameShow = layout.findViewById(R.id.tv_selected_name);
            imageView = layout.findViewById(R.id.aiv_portrait);
            TextView cancelButton = layout.findViewById(R.id.tv_cancel);
            TextView sendButton = layout.findViewById(R.id.tv_send);
            TextView departIcon = layout.findViewById(R.id.rce_depart_icon);
            RelativeLayout selectedContactSingleLayout = layout.findViewById(R.id.rl_selected_forward_contact_container);
            HorizontalScrollView scrollView = layout.findViewById(R.id.hsv_container);
            scrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout horizontalScrollLayout = layout.findViewById(R.id.ll_selected_forward_contact_container);
            if (selectedContactInfoList.size() > 0) {
                scrollView.setVisibility(View.VISIBLE);
                selectedContactSingleLayout.setVisibility(View.GONE);


                ImageView contactHeadView;
                for (SelectedContactInfo contactInfo : selectedContactInfoList) {
                    // Inflated with attachToRoot false so the portrait gets layout params from the
                    // strip, then added explicitly below.
                    contactHeadView = (ImageView) LayoutInflater.from(context).inflate(R.layout.rce_dialog_forward_selected_contact_portrait, horizontalScrollLayout, false);
                    scrollView.setVisibility(View.VISIBLE);
                    // With no portrait URL, the contact id is passed to loadPortrait in its place.
                    if (TextUtils.isEmpty(contactInfo.getPortraitUrl())){
                        RceGlideManager.getInstance().loadPortrait(contactInfo.getId(), contactHeadView, R.drawable.rc_default_portrait);
                    }else {
                        RceGlideManager.getInstance().loadPortrait(contactInfo.getPortraitUrl(), contactHeadView, R.drawable.rc_default_portrait);
                    }
                    horizontalScrollLayout.addView(contactHeadView);
                }
            } else {
                scrollView.setVisibility(View.GONE);
                selectedContactSingleLayout.setVisibility(View.VISIBLE);
            }

            titleShow.setText(getTitle());
            nameShow.setText(getName());
            // Any positive resource id shows the tag; 0 or a negative value hides it.
            if (getDepartStringRes() > 0) {
                departIcon.setVisibility(View.VISIBLE);
                departIcon.setText(getDepartStringRes());
            } else {
                departIcon.setVisibility(View.GONE);
            }

            RceGlideManager.getInstance().loadPortrait(getPortraitUri(), imageView, getDefaultPortraitIcon());

            // A supplied bitmap is set on the same view right after the portrait load is
            // requested.
            if (getBitmap() != null) {
                imageView.setImageBitmap(getBitmap());
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; the dialog dismisses either way.
                    if (buttonClickedListener != null) {
                        buttonClickedListener.onNegativeButtonClicked();
                    }
                    ForwardMessageDialog.this.dismiss();
                }
            });

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickedListener != null) {
                        buttonClickedListener.onPositiveButtonClicked();
                        ForwardMessageDialog.this.dismiss();
                    }
                    ForwardMessageDialog.this.dismiss();
                }
            });

            setContentView(layout);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Width is the display width minus twice rce_dimen_size_40, leaving that margin on
            // each side; e.g. a 1080px display with the dimension at 120px gives 840px. The height
            // wraps the content.
            params.width = d.getWidth() - ((int) context.getResources().getDimension(R.dimen.rce_dimen_size_40) * 2);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setButtonClickedListener(OnPromptButtonClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    public void setDefaultPortraitIcon(int defaultPortraitIcon) {
        this.defaultPortraitIcon = defaultPortraitIcon;
    }

    public void setDepartStringRes(int departStringRes) {
        this.departStringRes = departStringRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * If onCreate has already run, the visible name updates at once; otherwise onCreate picks the
     * value up.
     */
    public void setName(String name) {
        this.name = name;
        if (nameShow != null) {
            nameShow.setText(name);
        }
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
        // An empty URI skips the reload so the image already shown is not replaced.
        if (imageView != null&&!TextUtils.isEmpty(portraitUri)) {
            RceGlideManager.getInstance().loadPortrait(getPortraitUri(), imageView, getDefaultPortraitIcon());
        }
    }

    /**
     * A String argument resolves to this overload rather than the inherited
     * setTitle(CharSequence), so the text goes to the layout's title view, not the window title.
     * It is read only in onCreate.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Callback for the two buttons; the dialog dismisses itself after calling either method.
     */
    public interface OnPromptButtonClickedListener {

        void onNegativeButtonClicked();

        void onPositiveButtonClicked();

    }

    public OnPromptButtonClickedListener getButtonClickedListener() {
        return buttonClickedListener;
    }

    public int getDepartStringRes() {
        return departStringRes;
    }

    /**
     * Replaces the list reference; onCreate reads it once, so it must be set before the dialog is
     * first shown.
     */
    public void setSelectedContactInfoList(List<SelectedContactInfo> selectedContactInfoList) {
        this.selectedContactInfoList = selectedContactInfoList;
    }

    public List<SelectedContactInfo> getSelectedContactInfoList() {
        return selectedContactInfoList;
    }
}
