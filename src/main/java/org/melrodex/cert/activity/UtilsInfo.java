/*
 * Static helpers that keep one PFX certificate as a Base64 string under the preference key
 * "pfxDataBase64" and move it in and out of the app. Import, export and password change each first
 * ask PFXControl to open the certificate with the supplied password, and they write to the
 * preference or file only when a certificate comes back. The remaining helpers check a server
 * reply, give a timestamp, test the network, test for empty strings, prepare the SD export folder,
 * read the service URL and post a fixed message to a handler.
 */
package org.melrodex.cert.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.PFXControl;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.melrodex.pdfdroid.servert.ConnectionDetector;
import org.melrodex.pdfdroid.sql.SqlServlet;

/**
 * 工具类
 * */
public class UtilsInfo {

	// 返回 true表示服务器反馈信息 为true; false失败
	public static boolean ReturnServiceRelust(String sg) {
		boolean relust = false;
		// Only the exact, case-sensitive string "successful" counts as success; null or any other
		// text gives false.
		if ("successful".equals(sg)) {
			relust = true;
		}
		return relust;
	}

	/**
	 * 修改证书保护密码，用新密码重新生成证书并保存到首选项
	 * 
	 * @param signValue
	 *            　原证书保护密码
	 * @param timeStamp
	 *            　新证书保护密码
	 * 
	 **/
	@SuppressWarnings("static-access")
	public static void alertPFXCert(String signValue, String timeStamp,
			SharedPreferences sp, Context context) {
		// Any exception, such as a wrong old password, is swallowed, so the caller gets no signal;
		// commit is the last step, so a failure leaves the stored value unchanged.
		try {
			String pfxDataBase64 = sp.getString("pfxDataBase64", null);
			if (pfxDataBase64 != null) {
				byte[] pfxData = Xmlread.getFromBASE64Byte(pfxDataBase64);
				if (pfxData != null && pfxData.length > 0) {
					PFXControl mPFXControl = new PFXControl();
					Certificate cert = mPFXControl.getCertificate(pfxData,
							null, signValue);
					PrivateKey privKey = mPFXControl.getPrivateKey(pfxData,
							null, signValue);
					if (cert != null) {
						// The new PFX is built from the certificate and key read with the old
						// password and encrypted with timeStamp as its new password; the cast
						// requires an X.509 certificate.
						byte[] newPFXData = mPFXControl.createPfx(timeStamp,
								(X509Certificate) cert, privKey);
						String newpfxDataBase64 = Xmlread
								.getFromBASE64StringEncode(newPFXData);
						// commit() writes synchronously and overwrites the old entry under the
						// same key.
						sp.edit()
								.putString("pfxDataBase64", newpfxDataBase64)
								.commit();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 导出证书到指定目录
	 * 
	 * @param signValue
	 *            证书保护密码
	 * @param spath
	 *            证书保存路径
	 * */
	public static void exportPFXCert(String spath, String signValue,
			SharedPreferences sp, Context context) {
		byte[] PFXData = null;
		String pfxDataBase64 = sp.getString("pfxDataBase64", null);
		if (pfxDataBase64 != null) {
			PFXData = Xmlread.getFromBASE64Byte(pfxDataBase64);
			if (PFXData != null && PFXData.length > 0) {
				PFXControl mPFXControl = new PFXControl();
				Certificate cert = mPFXControl.getCertificate(PFXData, null,
						signValue);
				// The certificate is opened only to check the password; the stored bytes, not a
				// re-encoded copy, are written to spath.
				if (cert != null) {
					FileUtils fu = new FileUtils();
					fu.write2SDFromInput(spath, PFXData);
				}
			}
		}
	}

	/**
	 * 从首选项读取证书二进制数据
	 * 
	 * @return 证书二进制，未保存证书时为 null
	 * */
	public static byte[] exportPFXCert(String spath, SharedPreferences sp,
			Context context) {
		// spath and context are not read; the decoded bytes are returned without any password
		// check.
		String pfxDataBase64 = sp.getString("pfxDataBase64", null);
		if (pfxDataBase64 == null) {
			return null;
		}
		return Xmlread.getFromBASE64Byte(pfxDataBase64);
	}

	/**
	 * 导入证书到程序证书
	 * 
	 * @param pfx
	 *            证书二进制
	 * @param pass
	 *            证书保护密码
	 * */
	public static void importPFXCert(byte[] pfx, String pass,
			SharedPreferences sp, Context context) {
		PFXControl mPFXControl = new PFXControl();
		Certificate cert = mPFXControl.getCertificate(pfx, null, pass);
		if (cert != null) {

			// The raw input bytes are stored, so the saved copy keeps the password it was imported
			// with.
			String newpfxDataBase64 = Xmlread.getFromBASE64StringEncode(pfx);
			sp.edit().putString("pfxDataBase64", newpfxDataBase64).commit();
		}
	}

	/**
	 * 导入证书到程序证书
	 * 
	 * @param spath
	 *            证书路径
	 * @param pass
	 *            证书保护密码
	 * */
	public static void importPFXCert(String spath, String pass,
			SharedPreferences sp, Context context) {
		byte[] pfx = FileUtils.getPFXFileData(spath);
		// A missing or empty file is ignored, with no error reported.
		if (pfx != null && pfx.length > 0) {
			importPFXCert(pfx, pass, sp, context);
		}
	}

	/**
	 * 获取当前时间 精确到毫秒
	 * */
	public static String getDateTimeMillis() {

		// Milliseconds since the epoch as a decimal string.
		return Long.toString(System.currentTimeMillis());
	}

	/**
	 * 网络检测
	 * */
	public static boolean isIntent(Context context) {

		return new ConnectionDetector(context.getApplicationContext())
				.isConnectingToInternet();
	}

	/***
	 * 判断是否为 null 或空字符串
	 * 
	 * @param str
	 *            需要判断值
	 * @return str 值是否为空 ||或者空字符串 ture
	 * */
	public static boolean isNUll(String str) {

		// Whitespace such as " " counts as non-empty.
		return ((str == null) || "".equals(str)) ? true : false;
	}

	/*
	 * 在SD卡创建esa文件夹,返回文件路径
	 */
	public static String setPFXFilePath() {
		FileUtils fu = new FileUtils();
		String esaFilePath = fu.getSDPATH() + "esa";
		// The esa folder is created before esa/cert, because the child folder needs its parent.
		if (!fu.isFileExist(esaFilePath)) {
			fu.creatSDDir(esaFilePath);
		}
		String path = esaFilePath + "/cert";// 证书导出路径
		if (!fu.isFileExist(path)) {
			fu.creatSDDir(path);
		}
		return path;

	}

	/**
	 * 
	 * 从首选项读取服务地址，并设置应用版本
	 * 
	 * @return 首选项中获取服务地址
	 * */
	public static String getServceUrl(SharedPreferences sp, Context context) {
		String url = sp.getString("urlSign", null);
		String app = sp.getString("APP_VERSION", null);
		// Reading the URL also pushes the stored app version, which may be null, into SqlServlet.
		SqlServlet.setSofft(app);
		return url;
	}

	public static void setMessage(Handler mHandler) {

		Message msg = mHandler.obtainMessage();
		// Handlers must switch on what == 12 to react to this message.
		msg.what = 12;
		mHandler.sendMessage(msg);
	}
}
