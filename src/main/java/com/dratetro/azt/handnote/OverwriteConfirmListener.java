/*
 * Handles a Yes answer in the overwrite prompt by saving to the chosen file, using the activity,
 * preferences and image type of the SaveClickListener that created it.
 */
package com.dratetro.azt.handnote;

import android.content.DialogInterface;

import java.io.File;

class OverwriteConfirmListener implements DialogInterface.OnClickListener {
	final SaveClickListener saveListener;
	final File file;

	OverwriteConfirmListener(SaveClickListener saveListener, File file) {
		this.saveListener = saveListener;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		saveListener.activity.saveBitmap(saveListener.prefs,
				saveListener.imageType, file);

	}
}
