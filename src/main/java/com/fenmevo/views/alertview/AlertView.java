/*
 * Builds a plain AlertDialog list from the button labels once, in the constructor. show then
 * displays that dialog, and each tap is forwarded to the listener with the item's index in the
 * combined list.
 */
package com.fenmevo.views.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice of actions: the destructive buttons come first, then the others, then cancel; the
 * listener gets the index of the tapped one in that order.
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        // Example: destructive {A}, others {B, C} and cancel D give the items A, B, C, D, so
        // cancel arrives as index 3; a null array or null cancel adds nothing.
        List<String> items = new ArrayList<String>();
        if (destructive != null) {
            for (String s : destructive) items.add(s);
        }
        if (others != null) {
            for (String s : others) items.add(s);
        }
        if (cancel != null) {
            items.add(cancel);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (msg != null) {
            builder.setMessage(msg);
        }
        builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // A null listener is allowed, and a tap then only closes the list.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, which);
                }
            }
        });
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
