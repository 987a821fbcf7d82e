/*
 * Builds explicit ACTION_VIEW intents that hand a local PDF to an external print app, addressed by
 * its package and a receiver class name. Each of the four builders first checks that the file
 * exists and returns null if not, then sets the same component, flags, file URI and PDF MIME type.
 * Only the four-argument openFilePrint adds the user name, id and login flag as extras. Callers
 * must start the returned intent themselves and handle null.
 */
package org.melrodex.pdfdroid.pdfprint;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * ESAInterface工具类
 */
public class ESAInterface {
	public static final String PRINT_ACTION = "com.sec.print.mobileprint.UI.RequestReceiverPDF";
	private static final String PACKAGE_NAME = "com.sec.print.mobileprint";
	/**
	 * PRINT_ACTION is used as the class name here, so the intent resolves only to that one class
	 * in that package and not through action matching.
	 */
	private static ComponentName getComponentName() {
		return new ComponentName(PACKAGE_NAME, PRINT_ACTION);
	}

	/**
	 * 
	 * @param fileUri
	 *            文件路径
	 * @param name
	 *            用户名
	 * @param id
	 *            用户id
	 * @param isLogin
	 *            是否登录
	 * @return
	 */
	public static Intent openApplication(String fileUri, String name,
			String id, boolean isLogin) {
		// Only existence is checked; a directory path passes as well.
		File file = new File(fileUri);
		if (!file.exists()) {
			// 如果文件不存在，直接返回
			return null;
		}

		Intent intent = new Intent();
		intent.setComponent(getComponentName());
		intent.setAction(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets a caller without an activity context, such as a service,
		// start the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}

	/**
	 * 启动打印的intent
	 * 
	 * @param fileUri
	 *            本地文件路径
	 * @param name
	 *            用户名
	 * @param id
	 *            用户id
	 * @param isLogin
	 *            是否登录
	 * @return intent对象，用来启动打印 如果文件找不到会返回null
	 */
	public static Intent openFilePrint(String fileUri, String name, String id,
			boolean isLogin) {
		File file = new File(fileUri);
		if (!file.exists()) {
			// 如果文件不存在 直接返回
			return null;
		}
		Intent intent = new Intent();
		intent.setComponent(getComponentName());
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/pdf");
		// These extras are the only difference from the other builders; name and id are passed as
		// given, null included, and module is always empty.
		intent.putExtra("module", "");
		intent.putExtra("username", name);
		intent.putExtra("userId", id);
		intent.putExtra("isLogin", isLogin);
		return intent;

	}
	
	/**
	 * 
	 * @param fileUri
	 *            文件路径
	 * @return
	 */
	public static Intent openApplication(String fileUri) {
		// Produces exactly the same intent as the four-argument openApplication, and
		// openFilePrint(String) below does the same again.
		File file = new File(fileUri);
		if (!file.exists()) {
			// 如果文件不存在，直接返回
			return null;
		}
		Intent intent = new Intent();
		intent.setComponent(getComponentName());
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}
	
	/**
	 * 启动打印的intent
	 * 
	 * @param fileUri
	 *            本地文件路径
	 * @return intent对象，用来启动打印 如果文件找不到会返回null
	 */
	public static Intent openFilePrint(String fileUri) {
		File file = new File(fileUri);
		if (!file.exists()) {
			// 如果文件不存在 直接返回
			return null;
		}
		Intent intent = new Intent();
		intent.setComponent(getComponentName());
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/pdf");
		return intent;

	}
}
