/*
 * Inflates its layout into itself through view binding and routes the two image taps to optional
 * callbacks read at tap time, so they can be swapped whenever needed. The centre title can come
 * from android:text in the layout. Getters hand out the bound views so callers restyle them
 * directly, while leftImgResourceId only mirrors what setLeftImgResource last set.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.CustomTitleBarBinding;

/**
 * Title bar of the meeting screens: a back image on the left, a centred title and an image or
 * text on the right. The back image finishes the screen unless a listener takes the tap.
 */
public class CustomTitleBar extends RelativeLayout {
    private final CustomTitleBarBinding binding;
    private CallLeftImgClick callLeftImgClick;
    private CallRightImgClick callRightImgClick;
    /**
     * Reported by getLeftImgResourceId; only setLeftImgResource updates it, so until then it holds
     * the back drawable id.
     */
    private int leftImgResourceId = R.drawable.meeting_title_back;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this RelativeLayout the parent of the inflated views.
        binding = CustomTitleBarBinding.inflate(LayoutInflater.from(context), this, true);
        // A set callback replaces the default. Without one, a tap finishes the host screen when
        // the context is an Activity and does nothing for any other context.
        binding.titleImgBack.setOnClickListener(v -> {
            if (callLeftImgClick != null) {
                callLeftImgClick.onClickLeftImg();
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        binding.titleImgRight.setOnClickListener(v -> {
            if (callRightImgClick != null) {
                callRightImgClick.onClickRightImg();
            }
        });
        if (attrs != null) {
            // Looked up by namespace and name; a missing attribute gives null and leaves the title
            // empty.
            CharSequence title = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            if (title != null) {
                setText(resolve(context, title.toString()));
            }
        }
    }

    private static String resolve(Context context, String value) {
        // Only values starting with '@' are looked up by name in this app's package; when
        // getIdentifier finds nothing it returns 0, and the raw text, '@' included, becomes the
        // title.
        if (value.startsWith("@")) {
            int id = context.getResources().getIdentifier(value.substring(1), null, context.getPackageName());
            return id == 0 ? value : context.getString(id);
        }
        return value;
    }

    public void setText(String text) {
        binding.titleTvCenterText.setText(text);
    }

    public TextView getCenterText() {
        return binding.titleTvCenterText;
    }

    public TextView getRightText() {
        return binding.titleTvRightText;
    }

    public ImageView getLeftImg() {
        return binding.titleImgBack;
    }

    public int getLeftImgResourceId() {
        return leftImgResourceId;
    }

    public void setLeftImgResource(int resourceId) {
        leftImgResourceId = resourceId;
        binding.titleImgBack.setImageResource(resourceId);
    }

    public RoundImageView getRightImg() {
        return binding.titleImgRight;
    }

    /**
     * visible false uses GONE, so the image also gives up its space in the layout.
     */
    public void setRightImgResource(int resourceId, boolean visible) {
        binding.titleImgRight.setImageResource(resourceId);
        binding.titleImgRight.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCallLeftImgClick(CallLeftImgClick callLeftImgClick) {
        this.callLeftImgClick = callLeftImgClick;
    }

    public void setCallRightImgClick(CallRightImgClick callRightImgClick) {
        this.callRightImgClick = callRightImgClick;
    }

    public interface CallLeftImgClick {
        void onClickLeftImg();
    }

    public interface CallRightImgClick {
        void onClickRightImg();
    }
}
