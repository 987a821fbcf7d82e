/*
 * Builds a list dialog from labels added one at a time with addItem, each paired with its own tap
 * callback. The callback is stored under the label's position in the list, and the AlertDialog's
 * item click reports that same position, which is how a tap finds its callback.
 */
package io.rongcloud.moment.kit.views.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ListDialogFragment extends DialogFragment {

    private List<String> items;
    private SparseArray callbacks;

    public ListDialogFragment() {
        callbacks = new SparseArray();
        items = new ArrayList<>();
    }

    /**
     * Items must be added before the dialog is created, because onCreateDialog copies the list
     * into an array once.
     */
    public void addItem(String item, OnItemClickListener2 callback) {
        items.add(item);

        int index =  items.size() - 1;
        callbacks.put(index, callback);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String[] data = new String[items.size()];
        items.toArray(data);
        builder.setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position, matching the index addItem stored.
                OnItemClickListener2 callback = (OnItemClickListener2) callbacks.get(which);
                callback.onItemClick();
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface OnItemClickListener2 {
        void onItemClick();
    }
}
