/*
 * Places seal, handwriting and image annotations on the open PDF through the document model's
 * DecodeService, and finds, verifies and removes signature annotations. Results go back to the
 * caller's Handler as Messages, and the handler must know each what code and its Bundle keys.
 * Insert requests go through readCertFile, which shows a progress dialog and maps the event number
 * to an image type. A worker thread then picks a timestamp, from the server path when online or
 * the device clock otherwise, inserts by coordinates or by keyword as ocationMode says, and saves
 * through updataPDFView. Lookup, verify and delete calls each run on a new Thread and report
 * failures through MuPdfException as what 17.
 */
package org.melrodex.ui.viewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import viewer.res.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.melrodex.core.DecodeService;
import org.melrodex.core.models.DocumentModel;
import org.melrodex.droids.mupdf.codec.exceptions.MuPdfCoreRuntimeException;
import org.melrodex.droids.mupdf.codec.exceptions.MuPdfCoreStatusException;
import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.PFXControl;
import org.melrodex.pdfdroid.analysis.UtilsInfo;
import org.melrodex.pdfdroid.servert.ConnectionDetector;
import org.melrodex.pdfdroid.servert.ConnectionService;
import org.melrodex.pdfdroid.sql.SqlServlet;

public class InsertBitmapFuntion {

	private static String DATASTORAGE_Preference_FILE_NAME = "preferenceTest";

	/**
	 * Every worker reads decodeService from this model when it runs, so setDocumentModel also
	 * changes the target of any work that has not started yet.
	 */
	DocumentModel documentModel; 
	/**
	 * Holds the dialog shown by addSealTip; addSealImgOrgWriterSignImg copies it into a local
	 * before starting its thread, so a later addSealTip cannot redirect which dialog that worker
	 * dismisses.
	 */
	private ProgressDialog m_Dialog;
	
	int numCert;
	
	private final int weigth = 0;
	private final int height = 0;
	
	private final String timeFormat="yyyy-MM-dd HH:mm:ss"; 
	/**
	 * Starts as "3", is replaced by the constructor argument, and becomes "2" once
	 * delectSealOrWriteUpdataPDFView finds a certificate id; getIsFileAlert exposes it.
	 */
	private String isFileAlert="3";
	private final String login = "1";
	
	/**
	 * Menu labels for verifOrDelectMenu; index 0 verifies, 1 shows the signature details, 2 closes
	 * the menu.
	 */
	private final String[] arrSealMenu = new String[]{"验证签名","查看签名","退出菜单"};

	/**
	 * Used for string resources, dialogs, system services and startActivity, so it must be an
	 * Activity context, which the constructors ensure by taking ViewerActivity.
	 */
	private Context activity;

	private Handler myHandler;
	
	/**
	 * Target path of every save in updataPDFView, which also sends it back under the key
	 * "m_fileName".
	 */
	private String m_fileName;
	
	/**
	 * 1 inserts at coordinates and 2 inserts by keyword; with any other value the worker inserts
	 * and saves nothing.
	 */
	private int ocationMode;
	private String docId;
	
	private String conUrl; 
	
	private String module;
	
	/**
	 * Keyword insert parameters set by addSealFormOcationMode before the worker starts;
	 * Thread.start makes these writes visible to the new thread.
	 */
	String theKeyword = "";
	int offX=0, offY=0, position=0;
	
	SharedPreferences mPre = null;
	
	private String isSystemOutputOrInput="1";
	
/**
 * Leaves module null; use the other constructor or setModule when it is needed.
 */
public InsertBitmapFuntion(ViewerActivity activity,Handler myHandler,String m_fileName,int ocationMode, 
		String conUrl,String loginname, String userId,String isFileAlert, DocumentModel documentModel) {
	
	this.activity = activity;
	
	this.myHandler = myHandler;
	
	this.m_fileName = m_fileName;
	
	this.ocationMode = ocationMode;
	
	this.conUrl =conUrl;
	
	this.loginname = loginname;
	
	this.userId = userId;
	
	this.isFileAlert =isFileAlert;
	
	this.documentModel = documentModel;
	
	}

	public InsertBitmapFuntion(ViewerActivity activity,Handler myHandler,String m_fileName,int ocationMode, 
			String conUrl,String loginname,String userId,String isFileAlert, DocumentModel documentModel,String module) {
		
		this.activity = activity;
		
		this.myHandler = myHandler;
		
		this.m_fileName = m_fileName;
		
		this.ocationMode = ocationMode;
		
		this.conUrl = conUrl;
		
		this.loginname = loginname;
		
		this.userId = userId;
		
		this.isFileAlert =isFileAlert;
		
		this.documentModel = documentModel;
		
		this.module = module;
		
	}
	/**
	 * @Title: updataPDFView 
	 * @Description: 保存签章到pdf文件上 
	 * @param decodeService
	 * @param num 
	 * @return void 
	 * eng: save sing seal in the pdf file
	 */
	public void updataPDFView(DecodeService decodeService,int num) {
		Bundle bundle = null;
		// A single message is obtained up front and used for whichever outcome the save produces.
		Message message =myHandler.obtainMessage();
		// 保存pdf 文件
		boolean bsav=decodeService.savePDFFile(m_fileName);
		if(bsav){
			bundle = new Bundle();
			// what 4 with "m_fileName" reports a successful save; what 7, with no data, reports a
			// failed save.
			message.what = 4;
			bundle.putString("m_fileName", m_fileName);
			message.setData(bundle);
			myHandler.sendMessage(message);
		}else{
			message.what = 7;
			myHandler.sendMessage(message);
		}
	}
	
	/**
	 * Keyword path: asks DecodeService to place the image near theKeyword, shifted by offX and
	 * offY at the given position, then saves. A false result sends no message at all.
	 */
	private void addSealFormOcationModeAddServiceTime(String theKeyword,String timeFormat,long page,
			int offX,int offY,int position,int weigth,int height,byte[] imgData,int sealType,int num, String certId, String userName, long timeToll ) {
	
		try {
			DecodeService decodeService = documentModel.decodeService;
			boolean insertAnotations2 =  decodeService.addSealFormOcationModeAddImage(theKeyword,timeFormat,page,offX,offY,position, weigth,height,imgData);
				
			if (insertAnotations2) {
				updataPDFView(decodeService, num);
			}	
				
		} catch (MuPdfCoreStatusException e) {
			// Library and runtime errors forward their own message; any other exception is
			// reported with the generic client_unknown_error string.
			MuPdfException(e.getMessage());
		}catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
	}


	/**
	 * @Title: MuPdfException 
	 * @Description: 通知主线程异常信息 
	 * @param exceptionMessage  异常的信息
	 * @return void 
	 * eng:notice error information to UI thread
	 */
	public void MuPdfException(String exceptionMessage) {
		// Called from worker threads as well; the Handler queues the message to its own looper,
		// where the "strException" text is read under what 17.
		Bundle bundle = null;
		Message message =myHandler.obtainMessage();
		bundle = new Bundle();
		message.what = 17;
		bundle.putString("strException", exceptionMessage);
		message.setData(bundle);
		myHandler.sendMessage(message);
	}

	/**
	 * @Title: addSealCoorFormBusiness 
	 * @Description: 业务系统插入缩略图 
	 * @param i 插入的第几页
	 * @param x 当前图片的坐标x
	 * @param y 当前图片的坐标y
	 * @param imgData 图片的二进制数据
	 * @return void 
	 * eng:business system insert thumbnail image
	 */
	public void addSealCoorFormBusiness(int i, int x, int y, int w, int h, byte[] imgData, int num) {
		// Same path as addSealCoorFormSignSystem; both go straight to readCertFile with the given
		// page, box and event number.
		readCertFile(i,x,y,w,h,imgData, num);
	}
	
	/**
	 * @Title: addSealCoorFormSignSystem 
	 * @Description: 印章系统插入缩略图 
	 * @param i 插入的第几页
	 * @param x 当前图片的坐标x
	 * @param y 当前图片的坐标y
	 * @param imgData 图片的二进制数据
	 * @return void 
	 * eng:seal system insert thumbnail image
	 */
	public void addSealCoorFormSignSystem(int i, int x, int y, int w, int h, byte[] imgData, int num) {
		readCertFile(i,x,y,w,h,imgData, num);
	}
	
	/**
	 * @Title: addSealFormOcationMode 
	 * @Description: 印章系统根据关键字插入缩略图 
	 * @param i 插入的第几页
	 * @param imgData 图片的二进制数据
	 * @return void 
	 * eng:seal system insert thumbnail image by keyword
	 */
	public void addSealFormOcationMode(int i,String theKeyword,int x,int y, int position,byte[] imgData, int num) {
		// Stored in fields because readCertFile carries only page, box and image; the worker reads
		// them back when ocationMode is 2.
		this.theKeyword = theKeyword;
		this.offX = x;
		this.offY = y;
		this.position = position;
		// Position and size are zero here because the keyword search, not coordinates, places the
		// image.
		readCertFile(i,0,0,0,0,imgData, num);
	}

	public void readSignInfo(final int page,final long docHanld) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Bundle bundle=null;
				
				DecodeService decodeService=documentModel.decodeService;
				// The returned SignInfo must not be null, and its flag must be set, because putInt
				// unboxes getFlag and a null would throw on this worker thread.
				SignInfo info=decodeService.findCurPageAnnotation(page,docHanld);
			
				Message message=myHandler.obtainMessage();
				bundle=new Bundle();
				// what 19 carries the details that signInfo expects, under the same key names.
				message.what=19;
				bundle.putLong("docHanld", docHanld);
				bundle.putString("subjectName", info.getCert_subject());
				bundle.putString("issuerName", info.getCert_issuer());
				bundle.putString("contactInfo", info.getContactInfo());
				bundle.putString("signDate", info.getSignDate());
				bundle.putString("signReason", info.getSignReason());
				bundle.putInt("sealFlag", info.getFlag());
				bundle.putInt("page", page);
				message.setData(bundle);
				myHandler.sendMessage(message);	
			}
		};
		new Thread(runnable).start();
	}
	
	/**
	 * Opens SignInfoActivity with the same extra keys that readSignInfo puts in its bundle, so the
	 * handler can pass the values straight through.
	 */
	public void signInfo(String subjectName,String issuerName,String contactInfo,String signDate, String signReason, String flag) {
		Intent intent = new Intent();
		intent.setClass(activity, SignInfoActivity.class);
		intent.putExtra("subjectName", subjectName);
		intent.putExtra("issuerName", issuerName);
		intent.putExtra("contactInfo", contactInfo);
		intent.putExtra("signDate", signDate);
		intent.putExtra("signReason", signReason);
		intent.putExtra("sealFlag", flag);
		activity.startActivity(intent);
	}
	public void delectInkAnnotation(final int page, final long docHanld,final byte[] pfxCertData,final String certPassword2, final int num,final byte[] certDate) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(FileUtils. isSdCardExist()){
					try {
						DecodeService decodeService=documentModel.decodeService;
						// The empty third argument goes to DecodeService unchanged; the boolean
						// result is reported rather than checked here.
						boolean delectNum=decodeService.delectInkAnnotation( page,docHanld,"");
						
						Message message = myHandler.obtainMessage();
						Bundle bundle = new Bundle();

						bundle.putBoolean("delectNum", delectNum);
						bundle.putInt("num", num);		
						// Certificate data, password and event number are not used here; they ride
						// back in the what 16 bundle so the handler can continue with them.
						bundle.putByteArray("pfxCertData", pfxCertData);
						bundle.putByteArray("certDate", certDate);
						bundle.putString("certPassword", certPassword2);
						message.what = 16;
						message.setData(bundle);
						myHandler.sendMessage(message);
						
					}  catch (MuPdfCoreStatusException e) {
						MuPdfException(e.getMessage());
					}catch (MuPdfCoreRuntimeException e) {
						MuPdfException(e.getMessage());
					} catch (RuntimeException e) {
						MuPdfException(e.getMessage());
					} catch (Exception e) {
						MuPdfException(activity.getString(R.string.client_unknown_error));
					} 
				}else{
					// what 25 is sent whenever FileUtils.isSdCardExist() is false, before any
					// document work.
					Message message = myHandler.obtainMessage();
					message.what =25;
					myHandler.sendMessage(message);
				}
			}
		};
		new Thread(runnable).start();
	}
	/**
	 * 根据操作类型把图片添加到PDF文件
	 * eng: add the image to the PDF file according to the operation type
	 * @param i  页号
	 * @param x  
	 * @param y  
	 * @param weigth  
	 * @param height  
	 * @param imgData 图片数据
	 * @param num 图片类型
	 */
	private void readCertFile(float i, float x, float y, float weigth,
			float height, byte[] imgData, int num) {
		// Event 1 or 2 with null image data does nothing: no dialog, no thread, no message.
		if(num==1||num==2){//插入图片
			if(imgData!=null){
				addSealTip();
				// Event number picks the image type: 1 and 2 give 0, 3 and 6 give 5, 5 gives 6;
				// event 4 and others insert nothing.
				addSealImgOrgWriterSignImg(i,x,y,(int) weigth,(int) height,imgData,0, num,"","",ocationMode);
			}
		}else if(num==3){//插入手写签批
			addSealTip();
			addSealImgOrgWriterSignImg(i,x,y,(int) weigth,(int) height,imgData,5, num,"","",ocationMode);
		}else if(num==4){
			
		}else if(num==5){//插入印章
			addSealTip();
			addSealImgOrgWriterSignImg(i,x,y,(int) weigth,(int) height,imgData,6, num,"","",ocationMode);
		}else if(num==6){
			addSealTip();
			addSealImgOrgWriterSignImg(i,x,y,(int) weigth,(int) height,imgData,5, num,"","",ocationMode);
		}
	}
	
	private void addSealTip() {
		// ProgressDialog.show must run on the UI thread, so readCertFile and its public callers
		// must be called there.
		m_Dialog = ProgressDialog.show(activity,activity.getString(R.string.add_Seal_img), activity.getString(R.string.wait), true);
		m_Dialog.setCancelable(true);
	}

	@SuppressLint("SimpleDateFormat")
	private Date getNativeTime(){
		Date date=new Date(System.currentTimeMillis());
		return date;
	}
	
	/**
	 * @Title: addSealImgOrgWriterSignImg 
	 * @Description: 添加印章或手写图片到文档上 
	 * @param i  当前图片在文档的那一页上
	 * @param x 图片坐标x
	 * @param y 图片坐标y
	 * @param imgData 图片数据
	 * @return void 
	 * eng:add seal image to the document
	 */
	@SuppressLint("SimpleDateFormat")
	private void addSealImgOrgWriterSignImg(final float i, final float x,
			final float y, final int weigth, final int height,
			final byte[] imgData, final int signImgtype,final int num,
			final String certId,final String userName,final int ocationMode) {
		// Taken before the thread starts so the finally block dismisses this request's dialog on
		// every exit path, including exceptions.
		final ProgressDialog dialog = m_Dialog;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
				
				// Online path: the server must supply a time service URL and answer the request
				// before anything is inserted.
				if(isIntent()){
					Message message =myHandler.obtainMessage();
					String urlServiceTime = SqlServlet.getURLServiceTime(conUrl);
					// An empty service URL stops the insert with what 15.
					if(UtilsInfo.isNUll(urlServiceTime)){
						message.what = 15;
						myHandler.sendMessage(message);	
					} else {
						
							String jsonResult=ConnectionService.getOutputStreamexternal(urlServiceTime,null);
							// Replies "1", "4" and "TIMEOUT" map to what 9, 24 and 3 and stop the
							// insert.
							if("1".equals(jsonResult)){
								message.what = 9;
								myHandler.sendMessage(message);
							}else if("4".equals(jsonResult)){
								message.what = 24;
								myHandler.sendMessage(message);
							}else if("TIMEOUT".equals(jsonResult)){//TIMEOUT
								message.what = 3;
								myHandler.sendMessage(message);
							}else{
								// A null reply lands here and sends no message; only the dialog is
								// dismissed.
								if(jsonResult==null||"1".equals(jsonResult)||"4".equals(jsonResult)||"TIMEOUT".equals(jsonResult)){//消息中已经处理
									
								}else{
									getServiceTimeAnalysis(i,x,y,weigth,height,imgData,signImgtype, num,certId,userName,jsonResult,ocationMode);
								}
							}
					}	
				}else{
					long date;
					// Offline path: the device clock gives the timestamp and insertion goes ahead
					// without the server.
					date=UtilsInfo.dateToLong(getNativeTime());

					if(ocationMode==1){//根据位置坐标插入印章	
						addSealFormCoorAddServiceTime( i,x, y, weigth,
								height,imgData,signImgtype,  num,certId,userName,date);
					}else if(ocationMode==2){//根据关键字插入印章
						// The float page is cast to long; keyword and offsets come from the fields
						// set by addSealFormOcationMode.
						addSealFormOcationModeAddServiceTime(theKeyword,"",(long) i,offX,offY,position,weigth,height,imgData,signImgtype,num,certId,userName,date);
					}
				}
				} finally {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		};
		new Thread(runnable).start();
	}

	// eNG: get web service time analysis
	private void getServiceTimeAnalysis(float i, float x, float y,
			int weigth, int height, byte[] imgData, int signImgtype,int num, String Certid, String userName,String jsonResult, int ocationMode2) {
		// 服务器时间未解析，使用本地时间
		String servicetimeStr=null;
		long dateToLong;
		if(UtilsInfo.isNUll(servicetimeStr)){
			dateToLong=UtilsInfo.dateToLong(getNativeTime());
		}else{
			try {
				dateToLong=UtilsInfo.stringToLong(servicetimeStr, timeFormat);
			} catch (ParseException e) {
				dateToLong=UtilsInfo.dateToLong(getNativeTime());
			}
		}
		// A null or empty certificate id is passed on as "".
		if(UtilsInfo.isNUll(Certid))
		{
			Certid="";
		}
		
		// Same branching as the offline path, so both paths end in the same insert methods.
		if(ocationMode2==1){//根据位置坐标插入印章
			addSealFormCoorAddServiceTime(i,x,y,weigth,height,imgData,signImgtype,num,Certid,userName,dateToLong);
		}else if(ocationMode2==2){//根据关键字插入印章
			addSealFormOcationModeAddServiceTime(theKeyword,"",(long) i,offX,offY,position,weigth,height,imgData,signImgtype,num,Certid,userName,dateToLong);
		}
	}
	/**
	 * @Title: addSealFormCoorAddServiceTime 
	 * @Description: 根据坐标添加印章到文档上 
	 * @param i 页号
	 * @param x 图片坐标x
	 * @param y 图片坐标y
	 * @param weigth 图片宽度(可根据图片绘制成的方式)
	 * @param height 图片高度
	 * @param imgData 图片的数据
	 * @param signImgtype 印章的类型
	 * @param num 事件类型
	 * @param certId 证书id
	 * @param userName 证书用户名
	 * @param timeToll 签章时间
	 * @return void 
	 * eng:add seal to document with the coordinate
	 */
	private void addSealFormCoorAddServiceTime(final float i, final float x,
			final float y, final int weigth, final int height,final byte[] imgData,
			final int signImgtype,final int num, final String certId, final String userName,final long timeToll) {
		try {
			DecodeService decodeService = documentModel.decodeService;
			// Page and position are truncated from float to int, so a page of 2.9f becomes page 2.
			boolean insertAnotations1 =  decodeService.addSignOrWriteAnnotation((int)i, (int)x,(int) y,
					weigth, height,imgData);
			
			// Saves only when the insert reports success; a false result sends no message.
			if (insertAnotations1) {
				updataPDFView(decodeService, num);
			}
		}catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		}catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
	}

	public void delectSealOrWriteUpdataPDFView(final int num,final byte[] imgData,final String sealTypeName,final String sealName,final String theKeyword2,final byte[] certDate) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				DecodeService decodeService = documentModel.decodeService;
				PFXControl pfxControl=new PFXControl();
				// The certificate id taken from certDate decides the outcome; null sends what 18
				// and saves nothing.
				String userX509=pfxControl.getCertId(certDate);
				if(userX509!=null){
					isFileAlert = "2";
					// Being offline sends what 21, and the file is still saved afterwards.
					if(!isIntent()){
						Message message = myHandler.obtainMessage();
						message.what =21;
						myHandler.sendMessage(message);	
					}
					// 保存pdf 文件
					updataPDFView(decodeService, num);
				}else{
					Message message = myHandler.obtainMessage();
					message.what =18;
					myHandler.sendMessage(message);	
				}
			}
		};
		new Thread(runnable).start();
	}

	public boolean isIntent() {
		boolean result=false;
		// Uses the application context, so the check does not hold the Activity.
		ConnectionDetector cd = new ConnectionDetector(activity.getApplicationContext());
		result= cd.isConnectingToInternet();
		return result;
	}
	
	public void verifOrDelect(final float x,final float y,final int page) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(FileUtils. isSdCardExist()){
				try {
					long docHanld;
					DecodeService decodeService = documentModel.decodeService;
					ArrayList<Long> ids =decodeService.findCurPageAllAnnotation(page);
					Rect temp ;
					// Hit test over every annotation on the page: the tap must be strictly inside
					// the rect, so with left 10 and right 50, x = 10 misses and x = 11 hits.
					for(int i=0;i<ids.size();i++){
					docHanld = ids.get(i);
						temp = decodeService.imageRect(page, docHanld);
					if(temp.left <x && x <temp.right){
						if(temp.top <y && y <temp.bottom){
							int type = decodeService.isCurAnnotationForSign(page,ids.get(i));
							// Types 0, 1, 2, 5 and 6 count as signature annotations; a hit on any
							// of these sends what 12 with the handle and page and ends the search.
							if(type == 0|| type == 1 || type == 2|| type == 5|| type == 6){
							Message message =myHandler.obtainMessage();
							Bundle bundle=new Bundle();
							message.what=12;
							bundle.putLong("docHanld", docHanld);
							bundle.putInt("page", page);
							message.setData(bundle);
							myHandler.sendMessage(message);	
							break;
							}else{
								// A hit on another type reports is_sign_status and keeps looping,
								// so overlapping annotations can each produce a message; a tap
								// that hits nothing sends none.
								MuPdfException(activity.getString(R.string.is_sign_status));	
							}
						}
						}
					}	
					
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				}catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}	
				}else{
					Message message = myHandler.obtainMessage();
					message.what =25;
					myHandler.sendMessage(message);
				}
			}
		};
		new Thread(runnable).start();
	}
	
	public void verifUserAnnotationSign(final int page,final long docHanld) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(FileUtils. isSdCardExist()){
				try {
					DecodeService decodeService = documentModel.decodeService;
					// what 13 carries the verification result under "fal".
					boolean fal =decodeService.verifUserAnnotationSign(page,docHanld);
					Message message =myHandler.obtainMessage();
					Bundle bundle=new Bundle();
					message.what=13;
					bundle.putBoolean("fal", fal);
					message.setData(bundle);
					myHandler.sendMessage(message);	
					
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				}catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}	
				}else{
					Message message = myHandler.obtainMessage();
					message.what =25;
					myHandler.sendMessage(message);
				}
			}
		};
		new Thread(runnable).start();
	}
	
	protected void verifOrDelectMenu(final long docHanld,final int page) {
		AlertDialog.Builder builder= new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.menu));
		// -1 leaves no item preselected; a tap on an item triggers its action at once and closes
		// the dialog.
		builder.setSingleChoiceItems(arrSealMenu, -1, new DialogInterface.OnClickListener() {
		@Override
			public void onClick(DialogInterface dialog, int position) {
				if(position==0){//验证签名
					verifUserAnnotationSign(page,docHanld);	
					dialog.cancel();
				} else if(position==1){//查看签名
					readSignInfo(page,docHanld);	
					dialog.cancel();
				}
				else if(position==2){//退出菜单
					dialog.cancel();
				} else if(position==3){
					dialog.cancel();
				}
			}		
		});
		builder.create();
		builder.show();
	}

	public void setDocumentModel(DocumentModel documentModel) {
		this.documentModel = documentModel;
	}

	public String getConUrl() {
		return conUrl;
	}

	public void setConUrl(String conUrl) {
		this.conUrl = conUrl;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String loginname;
	private String userId;
	public String getIsFileAlert() {
		return isFileAlert;
	}
	public String getLocalMacAddress(){
        // Reads the Wi-Fi connection info from the system WifiManager obtained through the
        // activity.
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
         WifiInfo info = wifi.getConnectionInfo();
         return info.getMacAddress();
    }

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

}
