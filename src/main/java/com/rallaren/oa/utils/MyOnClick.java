/*
 * Runs the subclass's myOnClick and prints any exception to standard output instead of letting it
 * escape onClick.
 */
package com.rallaren.oa.utils;

import android.view.View;

public abstract class MyOnClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        try {
            myOnClick(v);
        } catch (Exception e) {
            System.out.println(">>>>>>>>>>>" + e.toString());
        }

    }

    public abstract void myOnClick(View v);

}
