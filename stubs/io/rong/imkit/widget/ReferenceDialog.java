// Stand-in for the IM UI kit (io.rong.imkit, not served): shows a quoted text whole.
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ReferenceDialog extends DialogFragment {
    private final CharSequence text;

    public ReferenceDialog() {
        this.text = "";
    }

    public ReferenceDialog(Spannable text) {
        this.text = text;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(text).create();
    }

    public void show(FragmentManager manager) {
        show(manager, "ReferenceDialog");
    }
}
