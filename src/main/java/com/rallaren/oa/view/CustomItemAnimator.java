package com.rallaren.oa.view;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 应用列表使用的条目动画
 */
public class CustomItemAnimator extends DefaultItemAnimator {
}
