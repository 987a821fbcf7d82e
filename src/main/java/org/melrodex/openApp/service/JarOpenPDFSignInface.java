package org.melrodex.openApp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.fenmevo.bean.AztReaderBeans;

import org.melrodex.ui.viewer.ViewerActivity;

/**
 * 不起服务activity,直接调用看pdf的类，并实现拉起pdf使用类
 * */
public class JarOpenPDFSignInface {
    /**
     * Sent as the "ocationMode" extra by the coordinate-based launches, next to docX/docY when
     * those are given.
     */
    final private  int     coorOcationMode     = 1;                         // 坐标加盖定位方式
    /**
     * Sent as "ocationMode" by every keyword-based launch, which pass theKeyword, offX, offY and
     * position instead of docX/docY.
     */
    final private  int     theKeyWordOcationMode 		= 2;                 // 关键字定位方式
	/**
	 * Must be an Activity, because every launch casts it to Activity before calling
	 * startActivityForResult; any other Context throws ClassCastException there.
	 */
	Context context;
	/**
	 * Only the four-argument constructor assigns this; with the other two it stays null, and that
	 * null is what goes out under "loginname".
	 */
	private String loginname;//登录用户名
	/**
	 * Stays null until setCertificate runs, and is reassigned on each call.
	 */
	SharedPreferences mPre = null; 
	private static String  DATASTORAGE_Preference_FILE_NAME= "preferenceTest";
	private boolean isTitleShow = false;
	/**
	 * Every constructor assigns this, so the initializer value true never survives construction;
	 * the one-argument constructor leaves it false.
	 */
	private boolean isInface = true;

	/**
	 * Both flags become false here, and loginname stays null.
	 */
	public JarOpenPDFSignInface(Context context){
		this.context = context;
		this.isTitleShow = false;
		this.isInface = false;
	}
	
	public JarOpenPDFSignInface(Context context,boolean isshowtitel,boolean isInface){
		this.context = context;
		this.isTitleShow = isshowtitel;
		this.isInface = isInface;
	}
	
	public JarOpenPDFSignInface(Context context,boolean isshowtitel,String loginname,boolean isInface){
		this.context = context;
		this.loginname = loginname;
		this.isTitleShow = isshowtitel;
		this.isInface = isInface;
	}
	
	/**
	 * 以 requestCode 1 启动阅读界面
	 */
	private void openPDFSignInface(Context context, Intent intent) {
		((Activity)context).startActivityForResult(intent, 1);
	}
	
	/**
	 * 以坐标定位加盖图片，默认第一页坐标(0,0)，需要用户确定位置
	 * @Param docId 文件ID
	 * @Param sourcefilePath 文件路径
	 * @Param fileName 文件名
	 * @Param bitmap 数据流
	 */
	public void addSealFormImageInface(String docId, String sourcefilePath, String fileName,byte[] bitmap) {
		// Defaults place the image at (0,0) on page 1.
		int docX = 0;
		int docY = 0;
		int page = 1;
		// Any value other than "1" means the viewer gets isPassSignLocation false, so the user
		// still has to choose the position.
		String locationtype = "2";
		addSealFormImageOrCoor(docId,sourcefilePath,fileName,docX,docY, page,locationtype,bitmap);
	}
	
	/** coor:以坐标进行定位
	 * @Param docId 文件ID
	 * @Param sourcefilePath 文件路径
	 * @Param fileName 文件名
	 * @Param page 加盖页
	 * @Param locationtype  1--不需要用户确定位置，其他--需要用户确定盖章位置。
	 * @Param bitmap 数据流
	 */
	public void addSealFormImageOrCoor(String docId, String sourcefilePath, String fileName,
			int docX,int docY,int page,String locationtype,byte[] bitmap) {
		int ocationMode2  = coorOcationMode;
			    Intent intent = new Intent(context, ViewerActivity.class);
				intent.putExtra("docId", docId);
				intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
				intent.putExtra("fileName", fileName);
				intent.putExtra("docX", docX);
				intent.putExtra("docY", docY);
				intent.putExtra("page", page);
				intent.putExtra("loginname", loginname);
				// Calling equals on the literal keeps a null locationtype from throwing, and null
				// counts as false like any value other than "1".
				if("1".equals(locationtype)){
				intent.putExtra("isPassSignLocation",true);
				}else{
				intent.putExtra("isPassSignLocation",false);
				}
				// 需要盖的图片
				byte[] bitmapbyte = bitmap;
				// The whole image array travels inside the Intent extras, so its size counts
				// toward the platform's limit on Intent data.
				intent.putExtra("Bitmap", bitmapbyte);
				intent.putExtra("ocationMode", ocationMode2);
				// Every launch in this class sends module "-1"; infaceType is "2" from the seal
				// and image methods, "3" from the notation methods, "6" from the text methods and
				// "7" from batchValidation.
				intent.putExtra("module", "-1");
				intent.putExtra("infaceType", "2");
				intent.putExtra("isInface", isInface);
				openPDFSignInface(context,intent);
	}
	
	/** coor:以坐标进行定位
	 * @Param docId 文件ID
	 * @Param sourcefilePath 文件路径
	 * @Param fileName 文件名
	 * @Param page 加盖页
	 * @Param locationtype  1--不需要用户确定位置，其他--需要用户确定盖章位置。
	 */
	public void addSealFormCoordInface(String docId, String sourcefilePath, String fileName,
			int docX,int docY,int page,String locationtype) {
		// Same extras as addSealFormImageOrCoor except that no "Bitmap" extra is set.
		int ocationMode2  = coorOcationMode;
			    Intent intent = new Intent(context, ViewerActivity.class);
				intent.putExtra("docId", docId);
				intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
				intent.putExtra("fileName", fileName);
				intent.putExtra("docX", docX);
				intent.putExtra("docY", docY);
				intent.putExtra("page", page);
				if("1".equals(locationtype)){
				intent.putExtra("isPassSignLocation",true);
				}else{
				intent.putExtra("isPassSignLocation",false);
				}
				intent.putExtra("ocationMode", ocationMode2);
				intent.putExtra("module", "-1");
				intent.putExtra("infaceType", "2");
				intent.putExtra("loginname", loginname);
				intent.putExtra("isInface", isInface);
				openPDFSignInface(context,intent);
	}
	
	/** 以坐标定位加盖印章，默认第一页坐标(0,0)，需要用户确定位置
	 * @Param docId 文件ID
	 * @Param sourcefilePath 文件路径
	 * @Param fileName 文件名
	 */
	public void addSealInface(String docId, String sourcefilePath, String fileName) {
		// Shortcut with (0,0), page 1 and locationtype "2", so isPassSignLocation goes out as
		// false.
		addSealFormCoordInface(docId,sourcefilePath,fileName,0,0,1,"2");
	}

	/*
	 * 根据关键字加盖印章 
	 * @Param docId 文件ID
	 * @Param sourcefilePath 文件路径
	 * @Param fileName 文件名
	 * @Param theKeyword 关键字
	 * @Param offX 关键字/坐标X上偏移量
	 * @Param offY 关键字/坐标Y上偏移量
	 * @Param position 偏移量方向（上下左右）
	 * */
	public void addSignFormTheKeyWord(String docId, String sourcefilePath,
			String fileName, String theKeyword, int offX, int offY, int position,
			int page) {
		// Keyword launches set no isPassSignLocation and no docX/docY; placement comes from
		// theKeyword plus offX, offY and position.
		final int ocationMode = theKeyWordOcationMode;// 关键字定位方式
	    Intent intent = new Intent(context, ViewerActivity.class);
		intent.putExtra("docId", docId);
		intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
		intent.putExtra("fileName", fileName);
		intent.putExtra("offX", offX);
		intent.putExtra("offY", offY);
		intent.putExtra("position", position);
		intent.putExtra("page", page);
		intent.putExtra("ocationMode", ocationMode);
		intent.putExtra("module", "-1");
		intent.putExtra("infaceType", "2");
		intent.putExtra("loginname", loginname);
		intent.putExtra("isInface", isInface);
		intent.putExtra("theKeyword", theKeyword);//关键字
		openPDFSignInface(context,intent);
	}
	
	/*
	 * 根据关键字添加批注
	 * @Param docId 文件ID
	 * @Param sourcefilePath 文件路径
	 * @Param fileName 文件名
	 * @Param theKeyword 关键字
	 * @Param offX 关键字/坐标X上偏移量
	 * @Param offY 关键字/坐标Y上偏移量
	 * @Param position 偏移量方向（上下左右）
	 * */
	public void addNotationFormTheKeyWord(String docId, String sourcefilePath,
			String fileName, String theKeyword, int offX, int offY, int position,
			int page) {
		// Extras match addSignFormTheKeyWord except infaceType, which is "3" here.
		final int ocationMode = theKeyWordOcationMode;// 关键字定位方式
	    Intent intent = new Intent(context, ViewerActivity.class);
		intent.putExtra("docId", docId);
		intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
		intent.putExtra("fileName", fileName);
		intent.putExtra("offX", offX);
		intent.putExtra("offY", offY);
		intent.putExtra("position", position);
		intent.putExtra("page", page);
		intent.putExtra("module", "-1");
		intent.putExtra("infaceType", "3");
		intent.putExtra("ocationMode", ocationMode);
		intent.putExtra("loginname", loginname);
		intent.putExtra("isInface", isInface);
		intent.putExtra("theKeyword", theKeyword);//关键字
		openPDFSignInface(context,intent);
	}
	
	/**
	 * Uses ocationMode 1 but sends no docX/docY, only the page, with isPassSignLocation false.
	 */
	public void addNotationInface(String docId, String sourcefilePath, String fileName,int page) {
	    Intent intent = new Intent(context, ViewerActivity.class);
		intent.putExtra("docId", docId);
		intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
		intent.putExtra("fileName", fileName);
		intent.putExtra("isPassSignLocation",false);
		intent.putExtra("page", page);
		intent.putExtra("ocationMode", coorOcationMode);
		intent.putExtra("module", "-1");
		intent.putExtra("infaceType", "3");
		intent.putExtra("loginname", loginname);
		intent.putExtra("isInface", isInface);
		openPDFSignInface(context,intent);
	}
	
	/**
	 * Same extras as addNotationInface except infaceType "6".
	 */
	public void addTextInface(String docId, String sourcefilePath, String fileName,int page) {
			    Intent intent = new Intent(context, ViewerActivity.class);
				intent.putExtra("docId", docId);
				intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
				intent.putExtra("fileName", fileName);
				intent.putExtra("page", page);
				intent.putExtra("isPassSignLocation",false);
				intent.putExtra("ocationMode", coorOcationMode);
				intent.putExtra("module", "-1");
				intent.putExtra("infaceType", "6");
				intent.putExtra("loginname", loginname);
				intent.putExtra("isInface", isInface);
				openPDFSignInface(context,intent);
	}
	
	/**
	 * 根据关键字加盖图片
	 * @Param docId 文件ID
	 * @Param sourcefilePath 文件路径
	 * @Param fileName 文件名
	 * @Param theKeyword 关键字
	 * @Param offX 关键字/坐标X上偏移量
	 * @Param offY 关键字/坐标Y上偏移量
	 * @Param position 偏移量方向（上下左右）
	 * @Param bytes 数据流
	 */
	public void addSignFormTheKeyWordOrBitmap(String docId, String sourcefilePath,
			String fileName, String theKeyword, int offX, int offY, int position,
			byte[] bytes,int page) {
		// Same as addSignFormTheKeyWord with an added "Bitmap" extra carrying the image bytes.
		int ocationMode = theKeyWordOcationMode;// 关键字定位方式
	    Intent intent = new Intent(context, ViewerActivity.class);
		intent.putExtra("docId", docId);
		intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
		intent.putExtra("fileName", fileName);
		intent.putExtra("offX", offX);
		intent.putExtra("offY", offY);
		intent.putExtra("position", position);
		intent.putExtra("page", page);
		// 需要盖的图片
		byte[] bitmap = bytes;
		intent.putExtra("Bitmap", bitmap);
		intent.putExtra("ocationMode", ocationMode);
		intent.putExtra("module", "-1");
		intent.putExtra("infaceType", "2");
		intent.putExtra("loginname", loginname);
		intent.putExtra("theKeyword", theKeyword);
		intent.putExtra("isInface", isInface);
		openPDFSignInface(context,intent);
	}

	/*
	 * 根据关键字添加文字
	 * @Param docId 文件ID
	 * @Param sourcefilePath 文件路径
	 * @Param fileName 文件名
	 * @Param theKeyword 关键字
	 * @Param offX 关键字/坐标X上偏移量
	 * @Param offY 关键字/坐标Y上偏移量
	 * @Param position 偏移量方向（上下左右）
	 * */
	public void addTextFormTheKeyWord(String docId, String sourcefilePath,
			String fileName, String theKeyword, int offX, int offY, int position,
			int page) {
		// Extras match addSignFormTheKeyWord except infaceType "6".
		final int ocationMode = theKeyWordOcationMode;// 关键字定位方式
	    Intent intent = new Intent(context, ViewerActivity.class);
		intent.putExtra("docId", docId);
		intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
		intent.putExtra("fileName", fileName);
		intent.putExtra("offX", offX);
		intent.putExtra("offY", offY);
		intent.putExtra("position", position);
		intent.putExtra("page", page);
		intent.putExtra("ocationMode", ocationMode);
		intent.putExtra("module", "-1");
		intent.putExtra("infaceType", "6");
		intent.putExtra("loginname", loginname);
		intent.putExtra("isInface", isInface);
		intent.putExtra("theKeyword", theKeyword);//关键字
		openPDFSignInface(context,intent);
	}

	/**
	 * Sends no docId, infaceType or ocationMode; besides the URI, the raw path also goes out under
	 * "filePath", and isLongTermOrTemporary is 2.
	 */
	public void aztOpenPDF(String filePath,String isTitle,AztReaderBeans AztReaderBeans){
		Intent intent = new Intent(context, ViewerActivity.class);
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/pdf");
		intent.putExtra("filePath", filePath);
		intent.putExtra("isPassSignLocation",false);
		intent.putExtra("module", "-1");
		intent.putExtra("isInface", isInface);
		intent.putExtra("isLongTermOrTemporary", 2);
		// TextUtils.isEmpty is true for both null and "", so in either case titlePDFName is left
		// out.
		if(!TextUtils.isEmpty(isTitle)){
		intent.putExtra("titlePDFName", isTitle);
		}
		intent.putExtra("AztReaderUiBean", AztReaderBeans);
		openPDFSignInface(context,intent);
	}
	
	/**
	 * Unlike the other launches, ocationMode comes from the caller, and the keys "keyWord",
	 * "setPage", "setX" and "setY" replace "theKeyword", "page", "docX" and "docY".
	 */
	public void aztPDFSingAPPInface(String filePath,byte[] byteCert,byte[] pdfBitmap,Boolean isNeedSign,int ocationMode,String keyWord,int setPage,int setX,int setY,
			int limitHeight,int annotType,String annotAuthor,AztReaderBeans aztReaderBeans){
		Intent intent = new Intent(context, ViewerActivity.class);
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/pdf");
		intent.putExtra("isPassSignLocation",false);
		intent.putExtra("module", "-1");
		intent.putExtra("isInface", isInface);
		intent.putExtra("isLongTermOrTemporary", 2);
		intent.putExtra("pfxData",byteCert);
		intent.putExtra("Bitmap",pdfBitmap);
		// A Boolean object resolves to the Serializable overload of putExtra without unboxing, so
		// a null isNeedSign is stored as null instead of throwing.
		intent.putExtra("isNeedSign",isNeedSign);
		intent.putExtra("ocationMode",ocationMode);
		intent.putExtra("keyWord",keyWord);
		intent.putExtra("setPage",setPage);
		intent.putExtra("setX",setX);
		intent.putExtra("setY",setY);
		intent.putExtra("AztReaderUiBean", aztReaderBeans);
		intent.putExtra("limitHeight",limitHeight);
		intent.putExtra("annotType",annotType);
		intent.putExtra("annotAuthor",annotAuthor);
		openPDFSignInface(context,intent);
	}
	
	/**
     * 将 Base64 编码的数字证书保存到 SharedPreferences
     * @Param
     * pfxDataBase64       数字证书
     * */
	public boolean setCertificate(String pfxDataBase64) {  
		// Only null is rejected; an empty string is stored and the method returns true.
		if(pfxDataBase64 != null) {  
			// Mode 0 is Context.MODE_PRIVATE; the key is "pfxDataBase64" in the file named by
			// DATASTORAGE_Preference_FILE_NAME.
			mPre = context.getSharedPreferences(DATASTORAGE_Preference_FILE_NAME, 0);  
        // commit writes synchronously; its boolean result is ignored, so true is returned even if
        // the write fails.
        mPre.edit().putString("pfxDataBase64", pfxDataBase64).commit();  
        return true;
		 }
        return false;
	}

	/**
	 * Certificate bytes, their password and an image all go out as extras, with
	 * isLongTermOrTemporary 2; the four-argument overload below sends 1 and no certificate.
	 */
	public void openAPPInface(String docId, String sourcefilePath,
			String fileName, String url, byte[] pfxData, String certPassword,byte[] bitmap) {
		    Intent intent = new Intent(context, ViewerActivity.class);
			intent.putExtra("docId", docId);
			intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
			intent.putExtra("fileName", fileName);
			intent.putExtra("isPassSignLocation",false);
			intent.putExtra("loginname", loginname);
			intent.putExtra("module", "-1");
			intent.putExtra("isInface", isInface);
			intent.putExtra("conUrl", url);
			intent.putExtra("isLongTermOrTemporary", 2);
			intent.putExtra("pfxData", pfxData);//数字证书
			intent.putExtra("certPassword", certPassword);//数字证书密码
			intent.putExtra("Bitmap", bitmap);//图片
			openPDFSignInface(context,intent);
	} 
	
	/**
     * PDF签章
     * @Param
     * sourcefilePath        文件路径
     * pfxData				数字证书
     * bitmap                图片
     * thirdpartyInfo		第三方返回信息
     * isNeedSign			是否需要在指定位置进行加盖
     * */
	public void pdfSingAPPInface(String sourcefilePath,byte[] pfxData,byte[] bitmap,String thirdpartyInfo,Boolean isNeedSign) {  
			    Intent intent = new Intent(context, ViewerActivity.class);
				intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
				intent.putExtra("isPassSignLocation",false);
				intent.putExtra("module", "-1");
				intent.putExtra("isInface", isInface);
				intent.putExtra("isLongTermOrTemporary", 2);
				intent.putExtra("pfxData",pfxData);
				intent.putExtra("Bitmap",bitmap);
				intent.putExtra("isNeedSign",isNeedSign);
				intent.putExtra("thirdpartyInfo",thirdpartyInfo);
				openPDFSignInface(context,intent);
	}
	
	/**
	 * Reuses the plain open extras with infaceType "7" and no placement mode.
	 */
	public void batchValidation(String docId, String sourcefilePath, String fileName) {
			    Intent intent = new Intent(context, ViewerActivity.class);
				intent.putExtra("docId", docId);
				intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
				intent.putExtra("fileName", fileName);
				intent.putExtra("isPassSignLocation",false);
				intent.putExtra("loginname", loginname);
				intent.putExtra("module", "-1");
				intent.putExtra("infaceType", "7");
				intent.putExtra("isInface", isInface);
				openPDFSignInface(context,intent);
	}

	
	/**
	 * Sends isLongTermOrTemporary 1 with no certificate, password or image, whereas the
	 * seven-argument overload sends 2.
	 */
	public void openAPPInface(String docId, String sourcefilePath,
			String fileName, String url) {
		    Intent intent = new Intent(context, ViewerActivity.class);
			intent.putExtra("docId", docId);
			intent.setDataAndType(Uri.parse("file://" + sourcefilePath), "application/pdf");
			intent.putExtra("fileName", fileName);
			intent.putExtra("isPassSignLocation",false);
			intent.putExtra("loginname", loginname);
			intent.putExtra("module", "-1");
			intent.putExtra("isInface", isInface);
			intent.putExtra("conUrl", url);
			intent.putExtra("isLongTermOrTemporary", 1);
			openPDFSignInface(context,intent);
	}
}
