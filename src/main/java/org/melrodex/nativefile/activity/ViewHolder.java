/*
 * Plain holder of one list row's image, three text views and a check box, filled and read directly
 * through public fields.
 */
package org.melrodex.nativefile.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public ImageView img;

    public TextView  title;

    public TextView  info;

    public TextView  time;

    public CheckBox  item_cb;
}
