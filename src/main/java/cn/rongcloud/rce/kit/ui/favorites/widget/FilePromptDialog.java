/*
 * Shows a confirmation dialog for a file, with its name, a type icon chosen from the name, and its
 * formatted size. The values are stored at construction, and the view is inflated and filled in
 * onStart each time the dialog starts. The window is then given the screen width minus a margin on
 * each side. Both buttons call the optional listener first and then dismiss the dialog.
 */
package cn.rongcloud.rce.kit.ui.favorites.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.common.application.MultiDexApp;
import cn.rongcloud.rce.kit.R;

import io.rong.imkit.utils.FileTypeUtils;

public class FilePromptDialog extends AlertDialog {

    private Context mContext;

    private int mLayoutResId;

    private String mFileName;
    private long mFileSize;

    private OnPromptButtonClickedListener mPromptButtonClickedListener;

    public FilePromptDialog(Context context, String fileName, long fileSize) {
        super(context);
        mContext = context;

        mLayoutResId = R.layout.rce_dialog_prompt_file;

        mFileName = fileName;
        mFileSize = fileSize;
    }

    /**
     * Margin subtracted on both sides; for example, a 1080 px wide screen with a 120 px dimension
     * gives 1080 - 240 = 840 px.
     */
    private int gePopupWidth() {
        int padding = (int) mContext.getResources().getDimension(R.dimen.rce_dimen_size_40);
        int width = getScreenWidth() - padding * 2;

        return width;
    }

    private int getScreenWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    public static FilePromptDialog newInstance(Context context, String fileName, long fileSize) {

        FilePromptDialog dialog = new FilePromptDialog(context, fileName, fileSize);

        return dialog;
    }

    /**
     * The content view is rebuilt on every start, so the window size is taken from the display
     * width at the moment the dialog is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                mContext.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(mLayoutResId, null);

        TextView okBtn = (TextView) contentView.findViewById(R.id.popup_dialog_button_ok);
        // This id is resolved through the imkit R class, so the inflated layout must contain it;
        // otherwise findViewById returns null and setting the click listener throws.
        TextView cancelBtn = (TextView) contentView.findViewById(io.rong.imkit.R.id.popup_dialog_button_cancel);
        ImageView fileIcon = (ImageView) contentView.findViewById(R.id.popup_dialog_image);
        TextView nameText = (TextView) contentView.findViewById(R.id.popup_dialog_title);
        TextView sizeText = (TextView) contentView.findViewById(R.id.popup_dialog_subtitle);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onPositiveButtonClicked();
                }
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPromptButtonClickedListener != null) {
                    mPromptButtonClickedListener.onNegativeButtonClicked();
                }
                dismiss();
            }
        });

        // An empty name leaves the layout's default title, but the icon below is still looked up
        // from the same name.
        if (!TextUtils.isEmpty(mFileName)) {
            nameText.setText(mFileName);
        }

        fileIcon.setImageResource(FileTypeUtils.fileTypeImageId(MultiDexApp.getContext(), mFileName));

        sizeText.setText(FileTypeUtils.formatFileSize(mFileSize));

        setContentView(contentView);

        // The width and height are applied after setContentView, and the height wraps the content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = gePopupWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Returns this, so the call can be chained onto newInstance(...).
     */
    public FilePromptDialog setPromptButtonClickedListener(
            OnPromptButtonClickedListener listener) {

        mPromptButtonClickedListener = listener;

        return this;
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();
        void onNegativeButtonClicked();
    }
}
