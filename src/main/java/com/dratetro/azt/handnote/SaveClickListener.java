/*
 * Handles OK in the file-name dialog. It builds storageDir/HandNote/<name>.<imageType>, creates
 * the folder if it is missing, and then saves directly or, when the file already exists, first
 * asks through an OverwriteConfirmListener.
 */
package com.dratetro.azt.handnote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.io.File;

class SaveClickListener implements DialogInterface.OnClickListener {
	final HandNoteActivity activity;
	final EditText input;
	final String imageType;
	final String storageDir;
	final SharedPreferences prefs;

	SaveClickListener(HandNoteActivity activity, EditText input,
			String imageType, String storageDir, SharedPreferences prefs) {
		this.activity = activity;
		this.input = input;
		this.imageType = imageType;
		this.storageDir = storageDir;
		this.prefs = prefs;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// The name is used as typed, with the type appended: "note" and "PNG" give "note.PNG", and
		// an empty entry gives ".PNG".
		String fileName = input.getText() + "." + imageType;
		File file = new File(storageDir + "/HandNote/" + fileName);
		if (file.getParentFile().exists() == false) {
			// Creates the HandNote folder and any missing parent folders before the existence
			// check and the save.
			file.getParentFile().mkdirs();
		}
		OverwriteConfirmListener listener = new OverwriteConfirmListener(this,
				file);
		// An existing file is not replaced until the user confirms; answering No discards the
		// save.
		if (file.exists()) {
			new AlertDialog.Builder(activity).setTitle("提示").setIcon(
					android.R.drawable.ic_dialog_alert).setMessage("同名文件已经存在是否覆盖？").setPositiveButton("是", listener)
					.setNegativeButton("否", null).show();
		} else {
			activity.saveBitmap(prefs, imageType, file);
		}
	}
}
