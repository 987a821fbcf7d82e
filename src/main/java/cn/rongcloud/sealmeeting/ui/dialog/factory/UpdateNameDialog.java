/*
 * Builds a vertically centered, full-width dialog for entering a new name, with cancel and confirm
 * buttons. Unlike the password dialog, it keeps the created Dialog in a field so that both buttons
 * can close it. Cancel just closes it; confirm first passes the typed text to the CallClickSubmit
 * callback and then closes it.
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

public class UpdateNameDialog implements View.OnClickListener {
    private Context context;
    private EditText inputText;
    private CallClickSubmit callClickSubmit;
    /**
     * Holds the dialog created by the latest dialog() call, which both buttons cancel.
     */
    private Dialog bottomDialog;

    /**
     * Uses one color while the field is empty and another once it has text.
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
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_update_name, null);
        inputText = view.findViewById(R.id.alert_update_name_input);
        Button cancelText = view.findViewById(R.id.alert_update_name_cancel);
        Button submitText = view.findViewById(R.id.alert_update_name_confirm);
        cancelText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        bottomDialog.setContentView(view);
        // Recolors after every edit, so clearing the field switches it back to the empty color.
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
        int id = v.getId();
        if (id == R.id.alert_update_name_cancel) {
            bottomDialog.cancel();
        } else if (id == R.id.alert_update_name_confirm) {
            try{
                // The name is passed exactly as typed, with no trimming and empty text allowed. A
                // throwing callback is logged and reported with an error toast.
                String text = inputText.getText().toString();
                if(callClickSubmit != null) {
                    callClickSubmit.onClickSubmit(text);
                }
            } catch(Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(R.string.error);
            }
            // Placed after the try/catch so the dialog closes on confirm whether the callback
            // succeeded or threw.
            bottomDialog.cancel();
        }
    }

    public void setCallClickSubmit(CallClickSubmit callClickSubmit) {
        this.callClickSubmit = callClickSubmit;
    }

    /**
     * Receives the raw text from the name field on each confirm tap.
     */
    public interface CallClickSubmit{
        void onClickSubmit(String updateName);
    }
}
