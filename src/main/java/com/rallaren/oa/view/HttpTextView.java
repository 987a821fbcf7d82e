/*
 * TextView with a helper that sets text and turns its web addresses into tappable links.
 */
package com.rallaren.oa.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天文字内容：网址显示为可点击的链接
 */
public class HttpTextView extends TextView {

	public HttpTextView(Context context) {
		super(context);
	}

	public HttpTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置文字，其中的网址可点击打开
	 */
	public void setUrlText(String text, TextView textView) {
		// Acts on the textView argument, which need not be this view. Links are added after the
		// text is set, and the movement method makes taps open them.
		textView.setText(text);
		Linkify.addLinks(textView, Linkify.WEB_URLS);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
