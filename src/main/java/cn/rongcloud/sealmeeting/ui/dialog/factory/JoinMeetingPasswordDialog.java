/*
 * Builds a vertically centered, full-width password dialog whose submit button hands the typed
 * text to a CallClickSubmit callback. The returned Dialog is not kept by this class, so showing
 * and dismissing it are left to the caller, and submit never closes it here. The text field
 * recolors itself on each edit, depending on whether it is empty.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.common.adapter.TextWatcherAdapter;
import cn.rongcloud.sealmeetingkit.R;

public class JoinMeetingPasswordDialog implements View.OnClickListener {

    private Context context;
    private EditText inputText;
    private JoinMeetingPasswordDialog.CallClickSubmit callClickSubmit;

    /**
     * Picks one text color for empty input and another for non-empty input.
     */
    private void setEditViewColor(EditText view, boolean isEmpty) {
        if(isEmpty) {
            view.setTextColor(ContextCompat.getColor(context, R.color.color8F9CA3));
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.color2E3538));
        }
    }

    public Dialog dialog(Context context) {
        this.context = context;
        Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_password, null);
        inputText = view.findViewById(R.id.alert_password_input);
        // onClick only reacts to the submit id, so taps on the input field reach this listener but
        // do nothing.
        inputText.setOnClickListener(this);
        Button submitText = view.findViewById(R.id.alert_password_submit);
        submitText.setOnClickListener(this);
        bottomDialog.setContentView(view);
        // The color is only updated after an edit, so until the first change the field keeps the
        // color set by the layout.
        inputText.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable s) {
                setEditViewColor(inputText, inputText.getText().toString().isEmpty());
            }
        });
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = bottomDialog.getWindow().getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = context.getResources().getDisplayMetrics().widthPixels; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        view.measure(0, 0);
        window.setAttributes(lp);
        return bottomDialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alert_password_submit) {
            // The text is passed unchanged, including an empty string. Anything the callback
            // throws is caught, logged and shown as an error toast.
            try{
                String text = inputText.getText().toString();
                if(callClickSubmit != null) {
                    callClickSubmit.onClickSubmit(text);
                }
            } catch(Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(R.string.error);
            }
        }
    }

    public void setCallClickSubmit(CallClickSubmit callClickSubmit) {
        this.callClickSubmit = callClickSubmit;
    }

    /**
     * Receives the raw password text on each submit tap.
     */
    public interface CallClickSubmit{
        void onClickSubmit(String password);
    }
}
