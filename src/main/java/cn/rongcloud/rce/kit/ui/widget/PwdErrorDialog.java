package cn.rongcloud.rce.kit.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import cn.rongcloud.rce.kit.R;

public class PwdErrorDialog extends AlertDialog {
    private Context context;
    private String title;
    private String leftTip;
    private TextView tips;
    private TextView iKnow;
    private TextView findPwd;
    private OnButtonClickedListener buttonClickedListener;

    public PwdErrorDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    public String getLeftTip() {
        return leftTip;
    }

    public String getTitle() {
        return title;
    }

    public PwdErrorDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    protected PwdErrorDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置dialog的布局
        this.setContentView(R.layout.rce_dialog_error_pwd);
        tips =(TextView)findViewById(R.id.rce_pwd_errors);
        iKnow =(TextView)findViewById(R.id.rce_pwd_know);
        findPwd =(TextView)findViewById(R.id.rce_pwd_find);

        // Values set after the first show do not update these views, because they are copied only
        // here.
        tips.setText(getTitle());
        iKnow.setText(getLeftTip());
        // The left button maps to onNegativeButtonClicked and the find-password button to
        // onPositiveButtonClicked; both dismiss even without a listener.
        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickedListener != null) {
                    buttonClickedListener.onNegativeButtonClicked();
                }
                dismiss();
            }
        });

        findPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickedListener != null) {
                    buttonClickedListener.onPositiveButtonClicked();
                }
                dismiss();
            }
        });
    }

    public void setButtonClickedListener(OnButtonClickedListener clickedListener) {
        this.buttonClickedListener = clickedListener;
    }

    public void setLeftTip(String leftTip) {
        this.leftTip = leftTip;
    }

    /**
     * This String overload only stores the text for the tips view and does not set the dialog's
     * window title; a non-String CharSequence argument reaches Dialog's own setTitle instead.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
