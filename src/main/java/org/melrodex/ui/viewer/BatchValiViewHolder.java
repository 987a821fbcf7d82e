/*
 * Holds the text views of one row in the batch validation list.
 */
package org.melrodex.ui.viewer;

import android.widget.TextView;

/**
 *  文档批量验签列表
 */
public class BatchValiViewHolder {
    public TextView num;
    public TextView info;
    public TextView sealType;
}
