/*
 * Placeholder for an empty list: inflates a layout with one image and one text into itself and
 * lets callers change both.
 */
package com.rallaren.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

/**
 * 列表无数据时显示的图片和提示文字
 */
public class EmptyView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this view, so the image and text found below are its children.
        LayoutInflater.from(context).inflate(R.layout.oa_empty_view, this, true);
        imageView = findViewById(R.id.ev_image);
        textView = findViewById(R.id.ev_text);
    }

    /**
     * Takes a drawable resource id.
     */
    public void setEmptyImageView(int resId) {
        imageView.setImageResource(resId);
    }

    public void setNoMessageText(String text) {
        textView.setText(text);
    }
}
