/*
 * Drives the signing work of a PDF viewer screen: placing seals and signatures, checking existing
 * signatures, deleting annotations, fetching seal and certificate data from a server, requesting
 * timestamps and uploading sign logs. Most public methods start a background Thread or AsyncTask
 * that calls the DecodeService held by documentModel. They report back by posting a Message to
 * myHandler with a numeric what code and a Bundle. Native and runtime failures go through
 * MuPdfException as what=17. Server replies pass through backData, which posts the raw XML for the
 * screen; setSealList and setSealImage then continue the flow. The change marker isFileAlert, the
 * progress dialog m_Dialog, the three tap-result lists and numCert are shared between calls.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.fenmevo.bean.BatchValidationBean;
import com.fenmevo.bean.SignDriverLogBean;
import com.fenmevo.callback.ResultCallback;
import com.fenmevo.data.PlatformInfoData;
import com.fenmevo.data.RequestSigner;
import com.fenmevo.util.net.HttpClient;
import com.fenmevo.views.alertview.AlertView;
import com.fenmevo.views.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.signverify.CryptoUtils;
import com.signverify.aztSignVerify;

import app.resources.R;
import app.util.Base64Util;
import app.util.JsonMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.melrodex.core.DecodeService;
import org.melrodex.core.models.DocumentModel;
import org.melrodex.droids.mupdf.codec.exceptions.MuPdfCoreRuntimeException;
import org.melrodex.droids.mupdf.codec.exceptions.MuPdfCoreStatusException;
import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.PFXControl;
import org.melrodex.pdfdroid.analysis.UtilsInfo;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.melrodex.pdfdroid.entiy.SealImag;
import org.melrodex.pdfdroid.entiy.SealList;
import org.melrodex.pdfdroid.entiy.SignSealList;
import org.melrodex.pdfdroid.servert.ConnectionDetector;
import org.melrodex.pdfdroid.servert.ConnectionService;
import org.melrodex.pdfdroid.sql.SqlServlet;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the handler, file name and document model given at construction. Each worker reads
 * documentModel.decodeService when it runs, so setDocumentModel changes which document later work
 * acts on.
 */
public class ADigitalSignFuntion {
	private Context activity;
	private Handler myHandler;
	private ProgressDialog m_Dialog;
	private String m_fileName;
	/**
	 * Placement mode read by setSealImage and readCertFile. addSealImgOrgWriterSignImg treats 1 or
	 * 3 as coordinate placement and 2 as keyword placement; any other value starts a thread that
	 * places nothing.
	 */
	private int ocationMode;
	private String conUrl;
	private String loginname;
	private String userId;
	private final int weigth = 0;
	private final int height = 0;
	private final String timeFormat = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Change marker returned by getIsFileAlert. It becomes "1" after a seal, keyword seal or P7
	 * write succeeds, "2" before the refresh in delectSealOrWriteUpdataPDFView, and "5" after an
	 * annotation image is added. The constructor replaces the initial "3".
	 */
	private String isFileAlert = "3";
	private final String login = "1";
	/**
	 * Items for the annotation menu in annotImageFunction. Position 0 opens the annotation,
	 * position 1 deletes it, and position 2 has no action.
	 */
	private final String[] annotImageFunctionMenu = { "", "", "" };
	/**
	 * Keyword placement inputs. addSealImgOrgWriterSignImg passes theKeyword, offX, offY and
	 * position to addSealFormOcationModeAddServiceTime when the mode is 2.
	 */
	String theKeyword = "";
	int offX = 0;
	int offY = 0;
	int position = 0;
	DocumentModel documentModel;
	/**
	 * Name of the private SharedPreferences file that getPfxDataBase64 reads under the key
	 * pfxDataBase64.
	 */
	private static String DATASTORAGE_Preference_FILE_NAME = "preferenceTest";
	SharedPreferences mPre = null;
	private String isSystemOutputOrInput = "1";
	/**
	 * Parallel lists filled by verifOrDelect for the annotations under a tap point. Entry i of
	 * each list describes the same annotation: its handle, its annotation id, and 1 for a
	 * signature or seal or 2 for flag 7. Code that reads them by one index depends on the three
	 * lists having the same length.
	 */
	ArrayList<Long> docHanldlist = new ArrayList<Long>();
	ArrayList<Integer> signaturelist = new ArrayList<Integer>();
	ArrayList<Integer> isSignlist = new ArrayList<Integer>();
	/**
	 * Index picked in the seal chooser of setSealList, or -1 when nothing is picked. The index is
	 * reset after a confirmed pick and on cancel.
	 */
	int numCert;
	/**
	 * Passed unchanged to addSignOrWriteAnnotation when placing by coordinates. setBilizhi
	 * replaces it for later placements.
	 */
	float bilizhi; // 比例值，
	/**
	 * Replaced on each getTimestamp call, so a pending request reports to the callback stored most
	 * recently, not to the one given with that request.
	 */
	private GetTimeStampResult stampResult; // 获取时间戳回调
	/**
	 * Stored by beforeVerifyPDF and read in onPostExecute. A newer call replaces it before an
	 * older task finishes.
	 */
	private ResultCallback verifyPDF;
	/**
	 * Set to the certificate subject of each signature written into the batchValidation XML, so it
	 * ends with the subject of the last one added.
	 */
	private String sujectName;
	private String docId;

	/**
	 * 初始化所用的各种值
	 * 
	 * @param myHandler
	 */
	public ADigitalSignFuntion(ViewerActivity activity, Handler myHandler,
			String m_fileName, int ocationMode, String conUrl,
			String loginname, String userId, String isFileAlert,
			DocumentModel documentModel, float bilizhi) {
		this.activity = activity;
		this.myHandler = myHandler;
		this.m_fileName = m_fileName;
		this.ocationMode = ocationMode;
		this.conUrl = conUrl;
		this.loginname = loginname;
		this.userId = userId;
		// The caller's marker replaces the default "3".
		this.isFileAlert = isFileAlert;
		this.documentModel = documentModel;
		this.bilizhi = bilizhi;
	}

	/**
	 * 批量验证
	 * 
	 * @param totalpage
	 */
	public void batchValidation(final int totalpage) {
		// The native calls run on a plain thread so the screen is not blocked. The only output is
		// a what=40 message, or what=17 on error.
		new Thread(new Runnable() {
			public void run() {
				try {
					Element root = new Element("SEAL");
					Document Doc = new Document(root);
					// DecodeService pages are 1-based, so loop index i maps to page i + 1. A
					// totalpage of 0 leaves the SEAL root empty.
					for (int i = 0; i < totalpage; i++) {
						DecodeService decodeService = documentModel.decodeService;
						ArrayList<Long> annolist = decodeService
								.findCurPageAllAnnotation(i + 1);
						for (int j = 0; j < annolist.size(); j++) {
							long docHanld = annolist.get(j);
							int sealFlag = decodeService.isCurAnnotationForSign(
									i + 1, docHanld);
							// 只收集以下类型的签章
							if (sealFlag == 0 || sealFlag == 1 || sealFlag == 2
									|| sealFlag == 3 || sealFlag == 5
									|| sealFlag == 6 || sealFlag == 9) {
								// The visual-object id removes duplicates: an id already present
								// as a child attribute is skipped. Example: handles whose ids are
								// 12, 12 and 15 produce two children, one for 12 and one for 15.
								int annotVObjID = decodeService.getannotVObjID(
										i + 1, docHanld);
								Boolean flag = true;
								List<Element> eleList = root.getChildren();
								// Linear scan of the children added so far. flag turns false at
								// the first match and stays true while root has no children.
								for (Element element2 : eleList) {
									String annotVObjIDnew = element2
											.getAttributeValue("annotVObjID");
									if (annotVObjIDnew.equals(annotVObjID + "")) {
										flag = false;
										break;
									} else {
										flag = true;
									}
								}
								if (flag) {
									int A = decodeService.annotID(i + 1,
											docHanld);
									boolean verifflag = decodeService
											.verifUserAnnotationSign(i + 1,
													docHanld);
									String result = "";
									// A verified signature is written as result "0" and a failed
									// one as "1", so "0" means valid in the XML.
									if (verifflag) {
										result = "0";
									} else {
										result = "1";
									}
									SignInfo signInfo = decodeService
											.findCurPageAnnotation(i + 1,
													docHanld);
									Element child = new Element("");
									child.setAttribute("", "Signature" + A);
									child.setAttribute("result", result);
									child.setAttribute("type", signInfo.getFlag() + "");
									child.setAttribute("datetime",
											signInfo.getSignDate());
									// Stored as text so the duplicate check above can compare it
									// as a string.
									child.setAttribute("annotVObjID", annotVObjID + "");
									sujectName = signInfo.getCert_subject();
									child.setAttribute("cert_subject", sujectName);
									child.setAttribute("cert_issuer",
											signInfo.getCert_issuer());
									root.addContent(child);
								}
							}
						}
					}
					// 将验证结果输出为xml字符串
					String batchValidationXml = null;
					// The raw format writes the document without added indentation or line breaks.
					Format format = Format.getRawFormat();
					XMLOutputter xmlOut = new XMLOutputter(
							format);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						xmlOut.output(Doc, out);

						// Decodes the bytes as UTF-8, the default encoding of the JDOM format. If
						// encoding or output fails, batchValidationXml stays null and nothing is
						// posted below.
						batchValidationXml = new String(out.toString("UTF-8"));
						out.close();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// No message is sent when UtilsInfo.isNUll reports the XML absent, so the
					// screen gets no reply in that case.
					if (!UtilsInfo.isNUll(batchValidationXml)) {
						Message msg = myHandler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.what = 40;
						bundle.putString("batchValidationXml",
								batchValidationXml);
						msg.setData(bundle);
						myHandler.sendMessage(msg);
					}
				} catch (MuPdfCoreStatusException e) {
					// Native status and runtime errors pass their own text, which may be null, to
					// MuPdfException. Any other exception, such as a JSONException, is reported
					// with the generic unknown-error string. The same four-way pattern recurs in
					// the methods below.
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}
		}).start();
	}

	/**
	 * 批量验证
	 * 
	 * @param totalpage
	 */
	public void batchValidationAll(final int totalpage) {
		new Thread(new Runnable() {
			public void run() {
				try {
					DecodeService decodeService = documentModel.decodeService;
					// The native batchValiAnnotation does the whole check and returns JSON. Only
					// its DOCSIGNINFO and DOCSTATUS fields are copied into a serializable bean.
					String batchValidationXml = decodeService
							.batchValiAnnotation(totalpage);
					Log.d("anySignApp", "batchValidationXml--->"
							+ batchValidationXml);
					// A reply that is not JSON, or lacks either key, makes the JSON parser throw
					// JSONException. That is a checked exception, so it reaches the generic
					// unknown-error branch.
					JSONObject jsonObject = new JSONObject(batchValidationXml);
					BatchValidationBean batchValidationBean = new BatchValidationBean();
					batchValidationBean.setDOCSIGNINFO(jsonObject
							.getString("DOCSIGNINFO"));
					batchValidationBean.setDOCSTATUS(jsonObject
							.getString("DOCSTATUS"));
					Message msg = myHandler.obtainMessage();
					Bundle bundle = new Bundle();
					// Uses the same what=40 as batchValidation. Here the Bundle value under
					// batchValidationXml is a BatchValidationBean instead of a String, so the
					// receiver must tell the two cases apart by type.
					msg.what = 40;
					bundle.putSerializable("batchValidationXml",
							batchValidationBean);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}
		}).start();
	}

	/**
	 * 批量验证加载框
	 */
	public void batchValidationTip() {
		// Creates and shows a dialog, so this must run on the UI thread. Storing it in m_Dialog
		// replaces any earlier reference, and setM_Dialog dismisses only the one stored last.
		m_Dialog = ProgressDialog.show(activity,
				activity.getString(R.string.gain_batchValidation),
				this.activity.getString(R.string.wait), true);
		m_Dialog.setCancelable(true);
	}

	/**
	 * 批量验证线程
	 */
	public void beforeVerifyPDF(int totalpage, int clear,
			ResultCallback verifyPDF) {
		// Stored before the task starts because onPostExecute reads this field, not a captured
		// value.
		this.verifyPDF = verifyPDF;
		beforeVerifyPDFThread thread = new beforeVerifyPDFThread();
		// params[0] is the page count and params[1] chooses the mode: 0 runs the signature check,
		// and any other value skips it and reports success unless the document is broken.
		thread.execute(totalpage, clear);
	}

	/**
	 * Runs the document check off the UI thread and hands the outcome to the verifyPDF callback on
	 * the UI thread. DOCSTATUS "0" means pass; anything else means fail, with DOCSIGNINFO as the
	 * reason. Every path through doInBackground, including each catch, sets DOCSTATUS, so
	 * onPostExecute never compares a null status. A broken document fails with a structure-damaged
	 * message before any signature is checked, and an exception fails with its own message text.
	 */
	class beforeVerifyPDFThread extends
			AsyncTask<Integer, Void, BatchValidationBean> {
		@Override
		protected BatchValidationBean doInBackground(Integer... params) {
			BatchValidationBean batchValidationBean = new BatchValidationBean();
			try {
				DecodeService decodeService = documentModel.decodeService;
				int brokenFlag = decodeService.docIsBroken();
				if (brokenFlag == 0) {
					if (params[1] == 0) {
						String batchValidationXml = decodeService
								.batchValiAnnotation(params[0]);
						JSONObject jsonObject = new JSONObject(
								batchValidationXml);
						// On failure the reason shown is this fixed invalid-signature text; only
						// DOCSTATUS is taken from the native reply.
						batchValidationBean.setDOCSIGNINFO("至少有一个签名是无效的");
						batchValidationBean.setDOCSTATUS(jsonObject
								.getString("DOCSTATUS"));
					} else {
						batchValidationBean.setDOCSIGNINFO("");
						batchValidationBean.setDOCSTATUS("0");
					}
				} else {
					batchValidationBean.setDOCSIGNINFO("文档结构已损坏");
					batchValidationBean.setDOCSTATUS("1");
				}
			} catch (MuPdfCoreStatusException e) {
				// e.getMessage() may be null, and then the callback receives null as the reason.
				batchValidationBean.setDOCSIGNINFO(e.getMessage());
				batchValidationBean.setDOCSTATUS("1");
			} catch (MuPdfCoreRuntimeException e) {
				batchValidationBean.setDOCSIGNINFO(e.getMessage());
				batchValidationBean.setDOCSTATUS("1");
			} catch (RuntimeException e) {
				batchValidationBean.setDOCSIGNINFO(e.getMessage());
				batchValidationBean.setDOCSTATUS("1");
			} catch (Exception e) {
				batchValidationBean.setDOCSIGNINFO(activity.getString(R.string.client_unknown_error));
				batchValidationBean.setDOCSTATUS("1");
			}
			return batchValidationBean;
		}

		@Override
		protected void onPostExecute(BatchValidationBean result) {
			if (result.getDOCSTATUS().equals("0"))
				verifyPDF.getResult(true, "");
			else
				verifyPDF.getResult(false, result.getDOCSIGNINFO());
			super.onPostExecute(result);
		}
	}

	/**
	 * Receives the timestamp outcome on the UI thread. success is true with the server timestamp
	 * text, or false with the server's sub_msg, or false with an empty string when the reply was
	 * empty or could not be parsed.
	 */
	public interface GetTimeStampResult {
		public void getResult(boolean success, String timestemp);
	}

	/**
	 * 验证签章信息
	 * 
	 * @param zx
	 * @param zy
	 * @param page
	 */
	public void verifOrDelect(final float zx, final float zy, int page) {
		// Hit-tests the tap point (zx, zy) against the rectangle of each annotation on the page
		// and gathers the ones hit into the three shared lists.
		final int pageNumber = page;
		new Thread(new Runnable() {
			public void run() {
				if (FileUtils.isSdCardExist()) {
					try {
						// Clearing first keeps the annotations from an earlier tap out of this
						// result.
						docHanldlist.clear();
						signaturelist.clear();
						isSignlist.clear();
						DecodeService decodeService = documentModel.decodeService;
						ArrayList<Long> annolist = decodeService
								.findCurPageAllAnnotation(pageNumber);
						for (int i = 0; i < annolist.size(); i++) {
							long docHanld = annolist.get(i);
							Rect rect = decodeService.imageRect(pageNumber,
									docHanld);
							// The bounds are strict. Example: with left 100, right 200, top 50 and
							// bottom 120, tap (150, 80) is a hit, while tap (100, 80) on the left
							// edge is not.
							if (rect.left < zx && zx < rect.right
									&& rect.top < zy && zy < rect.bottom) {
								int sealFlag = decodeService
										.isCurAnnotationForSign(pageNumber,
												docHanld);
								// 只收集以下类型的签章
								if (sealFlag == 0 || sealFlag == 1
										|| sealFlag == 2 || sealFlag == 5
										|| sealFlag == 6 || sealFlag == 7 || sealFlag == 9) {
									// Flag 7 is collected here but not in batchValidation. It is
									// marked 2 in isSignlist, so showSignatureList routes it to
									// annotImageFunction; the other kept flags are marked 1 and go
									// to verifOrDelectMenu.
									int A = decodeService.annotID(pageNumber,
											docHanld);
									docHanldlist.add(docHanld);
									signaturelist.add(A);
									if (sealFlag == 7) {
										isSignlist.add(2);
									} else {
										isSignlist.add(1);
									}
								}
							}
						}
						// what=12 is sent only when at least one annotation was hit. A tap that
						// misses them all posts nothing.
						if (docHanldlist.size() > 0
								&& signaturelist.size() > 0) {
							Message msg = myHandler.obtainMessage();
							Bundle bundle = new Bundle();
							msg.what = 12;
							bundle.putInt("page", pageNumber);
							bundle.putSerializable("docHanldlist",
									docHanldlist);
							bundle.putIntegerArrayList("signaturelist",
									signaturelist);
							bundle.putIntegerArrayList("isSignlist", isSignlist);

							msg.setData(bundle);
							myHandler.sendMessage(msg);
						}
					} catch (MuPdfCoreStatusException e) {
						MuPdfException(e.getMessage());
					} catch (MuPdfCoreRuntimeException e) {
						MuPdfException(e.getMessage());
					} catch (RuntimeException e) {
						MuPdfException(e.getMessage());
					} catch (Exception e) {
						MuPdfException(activity.getString(R.string.client_unknown_error));
					}
				} else {
					// what=25 is posted when FileUtils.isSdCardExist returns false. Every
					// storage-gated method in this class uses this same code.
					Message msg = myHandler.obtainMessage();
					msg.what = 25;
					myHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * 添加印章信息
	 * 
	 * @param page
	 *            签章位置PDF页
	 * @param zx
	 *            签章位置x轴坐标
	 * @param zy
	 *            签章位置y轴坐标
	 * @param pfxCertData
	 *            p12证书
	 * @param certPassword
	 *            p12证书密码
	 * @param sealImgData
	 *            印章图片
	 * @param sealType
	 *            印章类型
	 * @param num
	 *            用户操作类型
	 * @param sealName
	 *            印章名称
	 * @param certDate
	 *            证书密文
	 */
	public void addSealCoorFormBusiness(int page, int zx, int zy, int weigth,
			int height, byte[] pfxCertData, String certPassword,
			byte[] sealImgData, int sealType, int num, String sealName,
			byte[] certDate) {

		// Widens the int position and size to float for readCertFile, which picks the seal type
		// from num.
		readCertFile(page, zx, zy, weigth, height, pfxCertData, certPassword,
				sealImgData, sealType, num, sealName, certDate);
	}

	public void addSealCoorFormSignSystem(int page, int zx, int zy, int weigth,
			int height, byte[] pfxCertData, String certPassword,
			byte[] sealImgData, int sealType, int num, String sealName, byte[] certDate) {

		// Same path as addSealCoorFormBusiness, also through readCertFile.
		readCertFile(page, zx, zy, weigth, height, pfxCertData, certPassword,
				sealImgData, sealType, num, sealName, certDate);
	}

	/**
	 * 下载服务器证书数据
	 */
	public void getServiceCertData(final String certUrl, final int isInputPwd,
			final int num, final int isSupportHW) {
		// Shows the progress dialog on the calling thread before the worker starts, so the call
		// must come from the UI thread. This method does not dismiss the dialog.
		getPFXCertTip();
		new Thread(new Runnable() {
			public void run() {
				if (FileUtils.isSdCardExist()) {
					Message msg = myHandler.obtainMessage();
					// An absent certificate URL posts what=15 and skips the download.
					if (UtilsInfo.isNUll(certUrl)) {
						msg.what = 15;
						myHandler.sendMessage(msg);
					} else {
						String backData = ConnectionService
								.downLoadORUploadPDFFile(certUrl, null);
						// Uses the thirteen-argument backData with num 3, which ends in
						// getServiceCertDataAnalysis posting what=41. The page, coordinate and
						// certificate arguments are placeholders on this path.
						backData(backData, 3, null, 0, 0, 0, null, null, false,
								isFileAlert, num, isInputPwd, isSupportHW);
					}
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = 25;
					myHandler.sendMessage(msg);
				}
			}

		}).start();
	}

	/**
	 * 把服务器证书数据交给界面处理
	 * 
	 * @param xmlDoc
	 * @param num
	 *            操作类型
	 * @param isInputPwd
	 * @param isSupportHW
	 */
	private void getServiceCertDataAnalysis(String xmlDoc, int num,
			int isInputPwd, int isSupportHW) {
		// Posts the raw certificate XML, the operation type and the flags as what=41.
		// deletAnnotImage also posts what=41 for a failed delete, so the receiver must check the
		// Bundle contents.
		Message msg = myHandler.obtainMessage();
		Bundle bundle = new Bundle();
		msg.what = 41;
		bundle.putString("xmlDoc", xmlDoc);
		bundle.putInt("num", num);
		bundle.putInt("", isInputPwd);
		bundle.putInt("isSupportHW", isSupportHW);
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}

	/**
	 * @param pfxCertData
	 *            用户证书数据
	 * @param certPassword
	 *            证书密码
	 * @param num
	 *            操作类型
	 */
	private void getSealList(final float page, final float zx, final float zy,
			final byte[] pfxCertData, final String certPassword,
			final byte[] certDate, final int num) {
		new Thread(new Runnable() {
			public void run() {
				if (FileUtils.isSdCardExist()) {
					// A blank login name or user id becomes an empty string before the request is
					// built. The replacement stays in the field for later calls.
					if (UtilsInfo.isNUll(loginname))
						loginname = "";
					if (UtilsInfo.isNUll(userId))
						userId = "";
					Message msg = myHandler.obtainMessage();
					String urlSealFileList = SqlServlet.getURLSealFileList(
							conUrl, loginname);
					if (UtilsInfo.isNUll(urlSealFileList)) {
						msg.what = 15;
						myHandler.sendMessage(msg);
					} else {

						// certDate is Base64-decoded and turned into a String with the platform
						// default charset, then embedded in the seal list request XML.
						byte[] path = Xmlread.getFromBASE64ByteEncode(certDate);
						String certString = new String(path);

						String backData = ConnectionService
								.getOutputStreamexternal(
										urlSealFileList,
										FileUtils.createGetSealListXml(
												loginname, certString, userId));
						// num 1 in backData leads to getSealListAnalysis, which hands the list XML
						// to the screen as what=1. setSealList parses that kind of XML.
						backData(backData, 1, certDate, page, zx, zy,
								pfxCertData, certPassword, false, isFileAlert,
								num);
					}
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = 25;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 原文加章
	 * 
	 * @param page
	 *            签章位置PDF页
	 * @param zx
	 *            签章位置x轴坐标
	 * @param zy
	 *            签章位置y轴坐标
	 * @param weigth
	 * @param height
	 * @param pfxCertData
	 *            p12证书
	 * @param certPassword
	 *            p12证书密码
	 * @param sealImgData
	 *            印章图片
	 * @param sealType
	 *            印章类型
	 * @param num
	 *            用户操作类型
	 * @param certDate
	 *            证书密文
	 */
	@SuppressLint("SimpleDateFormat")
	public void addSealImgOrgWriterSignImg(final float page, final float zx,
			final float zy, final int weigth, final int height,
			final byte[] pfxCertData, final String certPassword,
			final byte[] sealImgData, final int sealType, final int num, final String sealId,
			final String sealName, final byte[] certDate, final int ocationMode) {
		Runnable myRunnable = new Runnable() {
			public void run() {
				// The sign time is read from the device clock on the worker thread, in
				// milliseconds. The placement methods divide it by 1000, so the native layer gets
				// seconds.
				long dateToLong = UtilsInfo.dateToLong(getNativeTime());
				// Modes 1 and 3 place the seal at the given coordinates. Mode 2 places it by
				// keyword, using the fields theKeyword, offX, offY and position instead of zx and
				// zy.
				if (ocationMode == 1 || ocationMode == 3) {
					addSealFormCoorAddServiceTime(page, zx, zy, weigth,
							height, pfxCertData, certPassword, sealImgData,
							sealType, num, sealId, sealName, certDate, dateToLong);
				} else if (ocationMode == 2) {
					// The cast to long truncates a fractional page; for example 2.7 becomes page
					// 2.
					addSealFormOcationModeAddServiceTime(theKeyword, "", (long) page,
							offX, offY, position, weigth, height, sealImgData,
							pfxCertData, certPassword, sealType, num, sealId, sealName, certDate,
							dateToLong);
				}
			}

		};
		new Thread(myRunnable).start();
	}

	/**
	 * 修自定义签名迹
	 * 
	 * @param pageNumber
	 */
	public void modifyAnnotComment(final int pageNumber,
			final long annotHandle, final String jstrcontent,
			final String jstrauthor, final String jstrsubject) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Sends what=43 with the native result. Unlike addAnnotImage, this method does
					// not save the file.
					boolean annotModifyResult = documentModel.decodeService
							.modifyAnnotComment(pageNumber, annotHandle,
									jstrcontent, jstrauthor, jstrsubject);
					Message msg = myHandler.obtainMessage();
					Bundle bundle = new Bundle();
					msg.what = 43;
					bundle.putBoolean("annotModifyResult", annotModifyResult);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}
		}).start();

	}

	/**
	 * @param sealImage
	 *            图片所需的字节
	 * @param x0
	 *            签名图片起始点x坐标
	 * @param y0
	 *            签名图片起始点y坐标
	 * @param x1
	 *            签名图片结束点x坐标
	 * @param y1
	 *            签名图片结束点y坐标
	 * @param imagePath
	 *            图片路径
	 */
	public String addAnnotImage(int pageNumber, int x0, int y0, int x1, int y1,
			byte[] sealImage, String imagePath) {
		// Runs on the caller's thread, including the file save in updataPDFAnnotView. Every path
		// returns an empty string, and results arrive only through the handler.
		long dateToLong = UtilsInfo.dateToLong(getNativeTime());
		try {
			String annotCopy = "";
			DecodeService decodeService = documentModel.decodeService;
			// Time goes to the native layer in seconds; for example 5000 ms becomes 5.
			boolean addSignImage = decodeService.addAnnotImage(pageNumber, x0,
					y0, x1, y1, sealImage, imagePath, dateToLong / 1000);
			if (addSignImage) {
				// The marker is set before saving and stays "5" even if the save then fails.
				isFileAlert = "5";
				updataPDFAnnotView(decodeService, 0);
			} else {
				// A false native result is reported with an empty error text.
				MuPdfException("");
			}
			return annotCopy;
		} catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		} catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
		return "";
	}

	/**
	 * 写入P7数据
	 */
	public String addP7Data(byte[] p7Data, int p7Type, boolean notifyResult, int signResult) {
		// Runs on the caller's thread and returns an empty string on every path.
		try {
			DecodeService decodeService = documentModel.decodeService;
			boolean result = decodeService.addP7Data(p7Data, p7Type);
			Message msg = myHandler.obtainMessage();
			if (result) {
				isFileAlert = "1";
				// With notifyResult false, the file is saved and reported as what=4, or what=7 if
				// the save fails. With notifyResult true, nothing is saved here, and what=44
				// carries the file name and signResult as text.
				if (!notifyResult) {
					updataPDFView(decodeService, 0);
				} else {
					Bundle bundle = new Bundle();
					msg.what = 44;
					bundle.putString("m_fileName", m_fileName);
					bundle.putString("signresult", "" + signResult);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				}
			} else {
				MuPdfException(activity.getString(R.string.sign_failure));
			}
		} catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		} catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
		return "";
	}

	public void clearArrayList() {
		// Empties the three parallel tap-result lists together so their indexes stay aligned.
		docHanldlist.clear();
		signaturelist.clear();
		isSignlist.clear();
	}

	// 批注删除
	public void delectInkAnnotation(final int page, final long docHanld, final byte[] pfxCertData, final String certPassword, final int num, final byte[] certDate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String name_str = "";
					// Deletes with an empty name string. It then posts what=16 with the native
					// result, num and the certificate data and password, so the receiver can
					// continue with them.
					boolean delectNum = documentModel.decodeService
							.delectInkAnnotation(page, docHanld, name_str);
					Message msg = myHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putBoolean("delectNum", delectNum);
					bundle.putInt("num", num);
					bundle.putByteArray("pfxCertData", pfxCertData);
					bundle.putByteArray("certDate", certDate);
					bundle.putString("certPassword", certPassword);
					msg.what = 16;
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}
		}).start();
	}

	// 印章删除或者添加后刷新文档
	public void delectSealOrWriteUpdataPDFView(
			final int num,
			final byte[] pfxCertData,
			final String certPassword,
			final String signcertpsrings, final String Secret, final byte[] p12sha1bytebase64decode) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The certificate id from p12sha1bytebase64decode decides the path. A non-null id
				// saves the file and posts what=160 with the file name; a null id posts what=18
				// and saves nothing.
				DecodeService decodeService = documentModel.decodeService;
				PFXControl pfxControl = new PFXControl();
				String certID = pfxControl.getCertId(p12sha1bytebase64decode);
				if (certID != null) {
					isFileAlert = "2";
					// A failed save reports the fixed refresh-error text through MuPdfException.
					updataPDFViewNormal(decodeService, 160, "文档刷新有误");
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = 18;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 读取印章图片并添加印章
	 * 
	 * @param page
	 *            pdf页
	 * @param zx
	 *            签章x坐标
	 * @param zy
	 *            签章y坐标
	 * @param pfxCertData
	 *            p12证书
	 * @param certPassword
	 *            p12证书密码
	 * @param sealXml
	 *            印章图片xml
	 * @param certDate
	 *            证书密文
	 * @param num
	 */
	protected void setSealImage(final float page, final float zx,
			final float zy, final byte[] pfxCertData,
			final String certPassword, String sealXml, final byte[] certDate,
			final int num) {
		// Parses the seal XML and shows the add-seal dialog on the calling thread, so this must
		// run on the UI thread.
		SealImag analysis = Xmlread.sealImgAnalysis(sealXml);
		String sealType = analysis.getSealType();
		String sealId = analysis.getSealId();
		String sealName = analysis.getSealName();
		int type = 1;
		// A missing or blank seal type defaults to 1. A non-numeric type makes parseInt throw
		// NumberFormatException, which nothing in this method catches.
		if (sealType == null || "".equals(sealType)) {
			sealType = "1";
		}
		type = Integer.parseInt(sealType);
		byte[] sealImgData = null;
		sealImgData = analysis.getSealImg();
		addSealTip();
		// Unlike readCertFile, which passes an empty seal id, this path carries the sealId read
		// from the XML.
		addSealImgOrgWriterSignImg(page, zx, zy, 0, 0, pfxCertData,
				certPassword, sealImgData, type, num, sealId, sealName, certDate,
				ocationMode);
	}

	/**
	 * 根据印章id到服务器下载图片
	 * 
	 * @param sealId
	 *            印章Id
	 * @param certDate
	 *            证书密文
	 * @param pfxCertData
	 *            p12证书
	 * @param certPassword
	 *            p12证书密码
	 * @param num
	 */
	public void getSealImage(final String sealId, final byte[] certDate,
			final float page, final float zx, final float zy,
			final byte[] pfxCertData, final String certPassword, final int num) {
		new Thread(new Runnable() {

			public void run() {
				if (FileUtils.isSdCardExist()) {
					Message msg = myHandler.obtainMessage();
					// Downloads the seal image XML for sealId. num 2 in backData sends the reply
					// to getSealImageAnalysis, which posts it as what=2 for setSealImage.
					String urlSealImg = SqlServlet
							.getURLSealImg(conUrl, sealId);
					// An absent image URL posts what=15 and skips the download.
					if (UtilsInfo.isNUll(urlSealImg)) {
						msg.what = 15;
						myHandler.sendMessage(msg);
					} else {
						String backData = ConnectionService
								.getOutputStreamexternal(urlSealImg, null);
						backData(backData, 2, certDate, page, zx, zy,
								pfxCertData, certPassword, false, isFileAlert,
								num);
					}
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = 25;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * @param docHanld
	 *            它是查找当前章Annot数据，当使用查找相应坐标上的签章和印章
	 * @param page
	 *            pdf页数
	 */
	public void getAnnotImage(final int page, final long docHanld) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Posts the native AnnotInfo and its handle as what=42. putSerializable
					// requires AnnotInfo to be Serializable.
					AnnotInfo annotInfo = documentModel.decodeService
							.getCommentannotInfo(page, docHanld);

					Message msg = myHandler.obtainMessage();
					Bundle bundle = new Bundle();
					msg.what = 42;
					bundle.putSerializable("AnnotInfo", annotInfo);
					bundle.putLong("docHanld", docHanld);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}
		}).start();
	}

	/**
	 * 删除批注
	 * 
	 * @param page
	 * @param docHanld
	 */
	public void deletAnnotImage(final int page, final long docHanld) {
		new Thread(new Runnable() {
			public void run() {
				try {
					DecodeService decodeService = documentModel.decodeService;
					boolean deletAnnotImage = decodeService.deletAnnotImage(
							page, docHanld);
					// On success the file is saved and what=401 is posted. A failed delete posts
					// what=41 with deletAnnotImage false and saves nothing.
					if (deletAnnotImage) {
						updataPDFAnnotDeletView(decodeService, 0);
					} else {
						Message msg = myHandler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("deletAnnotImage", deletAnnotImage);
						msg.what = 41;
						msg.setData(bundle);
						myHandler.sendMessage(msg);
					}
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}

		}).start();
	}

	public String getIsFileAlert() {
		return isFileAlert;
	}

	/**
	 * 保存文档并通知刷新
	 */
	public void updataPDFViewNormal(DecodeService decodeService, int arg,
			String info) {
		// Saves to m_fileName. On success it posts the caller's what code with the file name; on
		// failure it reports info through MuPdfException. Callers in this class pass 160.
		Message msg = myHandler.obtainMessage();
		boolean result = decodeService.savePDFFile(m_fileName);
		if (result) {
			Bundle bundle = new Bundle();
			msg.what = arg;
			bundle.putString("m_fileName", m_fileName);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		} else {
			MuPdfException(info);
		}
	}

	/**
	 * 保存添加批注后的文档
	 */
	public void updataPDFAnnotView(DecodeService decodeService, int arg) {
		Message msg = myHandler.obtainMessage();
		// A successful save posts the fixed code 400 whatever arg is, and a failed save reports an
		// empty error text.
		if (decodeService.savePDFFile(m_fileName)) {
			Bundle bundle = new Bundle();
			msg.what = 400;
			bundle.putString("m_fileName", m_fileName);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		} else {
			MuPdfException("");
		}
	}

	/**
	 * 保存删除批注后的文档
	 */
	public void updataPDFAnnotDeletView(DecodeService decodeService, int arg) {
		Message msg = myHandler.obtainMessage();
		// A successful save posts the fixed code 401 whatever arg is, so the screen can tell a
		// delete from an add.
		if (decodeService.savePDFFile(m_fileName)) {
			Bundle bundle = new Bundle();
			msg.what = 401;
			bundle.putString("m_fileName", m_fileName);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		} else {
			MuPdfException("");
		}
	}

	/**
	 * 验证签章信息
	 * 
	 * @param page
	 * @param docHanld
	 */
	public void verifUserAnnotationSign(final int page, final long docHanld) {
		new Thread(new Runnable() {
			public void run() {
				if (FileUtils.isSdCardExist()) {
					try {
						// Posts only the verification boolean as what=13. Unlike
						// verifUserAnnotationSign1, this path is gated by the storage check.
						boolean verifyAnnotationSign = documentModel.decodeService.verifUserAnnotationSign(page, docHanld);
						Message msg = myHandler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.what = 13;
						bundle.putBoolean("", verifyAnnotationSign);
						msg.setData(bundle);
						myHandler.sendMessage(msg);
					} catch (MuPdfCoreStatusException e) {
						MuPdfException(e.getMessage());
					} catch (MuPdfCoreRuntimeException e) {
						MuPdfException(e.getMessage());
					} catch (RuntimeException e) {
						MuPdfException(e.getMessage());
					} catch (Exception e) {
						MuPdfException(activity.getString(R.string.client_unknown_error));
					}
				} else {
					Message msg = myHandler.obtainMessage();
					msg.what = 25;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 验证签章信息 用于签章信息查看
	 * 
	 * @param page
	 * @param docHanld
	 */
	public void verifUserAnnotationSign1(final int page, final long docHanld) {
		new Thread(new Runnable() {
			public void run() {
				try {
					DecodeService decodeService = documentModel.decodeService;
					// Verifies the signature and reads its details in one run, then posts what=19.
					// readSignInfo posts the same code without the boolean or the signer, and
					// reading the absent boolean from that Bundle gives false.
					boolean verifyAnnotationSign = decodeService
							.verifUserAnnotationSign(page, docHanld);
					Message msg = myHandler.obtainMessage();
					Bundle bundle = new Bundle();
					msg.what = 19;
					bundle.putBoolean("", verifyAnnotationSign);

					// If findCurPageAnnotation returns null, the getter calls below throw
					// NullPointerException, which the RuntimeException branch reports.
					SignInfo signInfo = decodeService.findCurPageAnnotation(
							page, docHanld);
					bundle.putLong("docHanld", docHanld);
					bundle.putString("subjectName", signInfo.getCert_subject());
					bundle.putString("issuerName", signInfo.getCert_issuer());
					bundle.putString("contactInfo", signInfo.getContactInfo());
					bundle.putString("signDate", signInfo.getSignDate());
					bundle.putString("signReason", signInfo.getSignReason());
					bundle.putInt("sealFlag", signInfo.getFlag());
					bundle.putString("signer", signInfo.getSigner_name());
					bundle.putInt("page", page);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}
		}).start();
	}

	/**
	 * 读取签章信息
	 * 
	 * @param page
	 * @param docHanld
	 */
	public void readSignInfo(final int page, final long docHanld) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Reads the signature details without verifying them. The message has the same
					// what=19 and keys as verifUserAnnotationSign1, minus the boolean and signer.
					SignInfo signInfo = documentModel.decodeService
							.findCurPageAnnotation(page, docHanld);
					Message msg = myHandler.obtainMessage();
					Bundle bundle = new Bundle();
					msg.what = 19;
					bundle.putLong("docHanld", docHanld);
					bundle.putString("subjectName", signInfo.getCert_subject());
					bundle.putString("issuerName", signInfo.getCert_issuer());
					bundle.putString("contactInfo", signInfo.getContactInfo());
					bundle.putString("signDate", signInfo.getSignDate());
					bundle.putString("signReason", signInfo.getSignReason());
					bundle.putInt("sealFlag", signInfo.getFlag());
					bundle.putInt("page", page);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}
		}).start();
	}

	/**
	 * 获取时间戳
	 * 
	 */
	public void getTimestamp(PlatformInfoData bo, GetTimeStampResult stampResult) {
		// AsyncTask.execute must be called on the UI thread, and the callback also runs there.
		this.stampResult = stampResult;
		GetTimestampAsyn getTimestampAsyn = new GetTimestampAsyn();
		getTimestampAsyn.execute(bo);
	}

	/**
	 * Builds a signed get.timestamp request in the background and parses the JSON reply on the UI
	 * thread, passing the outcome to the stampResult stored by the most recent getTimestamp call.
	 */
	class GetTimestampAsyn extends AsyncTask<PlatformInfoData, Void, String> {

		@Override
		protected String doInBackground(PlatformInfoData... params) {
			// Only the first element of params is read, and it must not be null.
			String gatewayUrl = params[0].getGatewayUrl();
			String signType = params[0].getSignType();
			String queryString = RequestSigner.buildQueryString(
					"get.timestamp", null);
			// 支持RSA2和RSA
			String sign = "";
			// For sign type "RSA" the signer is called with mode arguments 0,0, and for any other
			// type with 3,1; the existing comment ties these to RSA and RSA2.
			if (signType.equals("RSA")) {
				sign = aztSignVerify
						.b(Base64Util.encodeUtf8Bytes(queryString), params[0].getPrivateKey().getBytes(),0,0);
			} else {
				sign = aztSignVerify
						.b(Base64Util.encodeUtf8Bytes(queryString), params[0].getPrivateKey().getBytes(),3,1);
			}
			// 拼接参数
			queryString = queryString + "&sign=" + sign;
			String url = gatewayUrl + queryString;
			return HttpClient.postMap(url, null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply is reported as failure with an empty message.
			if (TextUtils.isEmpty(result)) {
				if (ADigitalSignFuntion.this.stampResult != null)
					ADigitalSignFuntion.this.stampResult.getResult(false, "");
			} else {
				try {
					// Expected shape: an object whose response member holds code, sub_msg and, on
					// success, timestamp. sub_msg is read before code is checked, so a success
					// reply that lacks it ends in the JSONException branch and is reported as
					// failure.
					JSONObject obj = new JSONObject(result);
					JSONObject jsonObject = obj.getJSONObject("response");
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("sub_msg");
					if (code.equals("0")) {
						String timestamp = jsonObject.getString("timestamp");
						if (ADigitalSignFuntion.this.stampResult != null)
							ADigitalSignFuntion.this.stampResult.getResult(
									true, timestamp);
					} else {
						if (ADigitalSignFuntion.this.stampResult != null)
							ADigitalSignFuntion.this.stampResult.getResult(
									false, msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (ADigitalSignFuntion.this.stampResult != null)
						ADigitalSignFuntion.this.stampResult.getResult(false,
								"");

				}

			}

		}
	}

	// 上传签章日志
	public void uploadSignLog(final PlatformInfoData signObject, final SignDriverLogBean logBean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs without a callback. The log bean is serialized to JSON, encrypted, placed
				// in a signed sign.seal.log.save request and posted. The decrypted reply is only
				// logged, and no message reaches the handler.
				Gson gson = new GsonBuilder().create();
				String logStr = gson.toJson(logBean, SignDriverLogBean.class);
				logStr = CryptoUtils.encrypt(logStr.toString(), PlatformInfoData.aesKey);
				String queryString = RequestSigner.sign(
						RequestSigner.buildQueryString("sign.seal.log.save", logStr));
				String url = signObject.getGatewayUrl() + queryString;
				String response = HttpClient.postMap(url, null);
				if (!TextUtils.isEmpty(response)) {
					try {
						// The reply's response field holds ciphertext that is decrypted with the
						// same key used for the request.
						String resp = new JSONObject(response).getString("response");
						String jsonpStr = CryptoUtils.decrypt(resp, PlatformInfoData.aesKey);
						Log.i("uploadlog", "response--->" + jsonpStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 弹窗显示验证结果或者印章的删除
	 * 
	 * @param docHanld
	 * @param page
	 * @param name_str
	 * @param logBean
	 */
	protected void verifOrDelectMenu(final long docHanld, final int page,
			final String name_str, final SignDriverLogBean logBean) {
		// A null name skips the menu and goes straight to verification. Otherwise a three-item
		// menu offers verify at position 0 and delete at position 1; position 2 has no action.
		if (name_str == null)
			verifUserAnnotationSign1(page, docHanld);
		else {
			new AlertView("", null, null, null,
					new String[] { "", "", "" },
					this.activity, AlertView.Style.Alert, new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) { // 显示验证签章结果，未使用印章删除
							if (position == 0) {
								verifUserAnnotationSign1(page, docHanld);
							} else if (position == 1) {
								// Calls the four-argument delectInkAnnotation, which copies P7
								// details into logBean before the file is saved.
								delectInkAnnotation(page, docHanld, name_str, logBean);
							}
						}
					}).show();
		}
	}

	/**
	 * 删除批注
	 */
	public void delectInkAnnotation(final int page, final long docHanld, final String name_str, final SignDriverLogBean logBean) {
		new Thread(new Runnable() {
			public void run() {
				try {
					DecodeService decodeService = documentModel.decodeService;
					// The P7 info is read before the delete, while the handle still refers to the
					// signature.
					String getInfoFromP7 = decodeService.getInfoFromP7(page, docHanld);
					boolean delectNum = decodeService.delectInkAnnotation(page, docHanld, name_str);
					if (delectNum) {
						// After a successful delete, CertData and HashData from that info are
						// copied into logBean. The file is then saved and what=160 is posted.
						String certData = (String) JsonMapper.getInstance().getValue(getInfoFromP7, "CertData");
						String hashData = (String) JsonMapper.getInstance().getValue(getInfoFromP7, "HashData");
						logBean.setFile_hash(hashData);
						logBean.setCert(certData);
						updataPDFViewNormal(decodeService, 160, "文档刷新有误");
					} else {
						// A failed delete posts what=16 with an empty Bundle, unlike the
						// six-argument overload, whose what=16 carries delectNum.
						Message msg = myHandler.obtainMessage();
						Bundle bundle = new Bundle();
						msg.what = 16;
						msg.setData(bundle);
						myHandler.sendMessage(msg);
					}
				} catch (MuPdfCoreStatusException e) {
					MuPdfException(e.getMessage());
				} catch (MuPdfCoreRuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (RuntimeException e) {
					MuPdfException(e.getMessage());
				} catch (Exception e) {
					MuPdfException(activity.getString(R.string.client_unknown_error));
				}
			}
		}).start();
	}

	/**
	 * 读取保存的p12证书数据
	 */
	private byte[] getPfxDataBase64() {
		// setUserCertPassword treats a null result as meaning no certificate is stored.
		mPre = activity.getSharedPreferences(DATASTORAGE_Preference_FILE_NAME,
				Context.MODE_PRIVATE);
		return Xmlread.getFromBASE64Byte(mPre.getString("pfxDataBase64", null));
	}

	/**
	 * 验证、编辑印章密码后验证时的界面加载
	 * 
	 * @param page
	 * @param docHanld
	 * @param num
	 */
	protected void setUserCertPassword(final int page, final long docHanld,
			final int num) {
		// Builds and shows a dialog, so this must run on the UI thread. The input type masks the
		// password as it is typed.
		final EditText view = new EditText(activity);
		view.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.password_tip))
				.setView(view)
				.setPositiveButton(activity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String certPassword = view.getText().toString()
										.trim();
								// The stored p12 data is read when OK is pressed, not when the
								// dialog opens.
								byte[] pfxCertData = getPfxDataBase64();
								if (pfxCertData == null) {
									HintMessage
											.presentation(
													activity,
													activity.getString(R.string.cannot_find_cert));
									return;
								}
								// A blank password closes the dialog with no hint. A wrong
								// password makes getCertificate return null, which shows the
								// password-error hint.
								if (certPassword != null
										&& !"".equals(certPassword)) {
									PFXControl pfxControl = new PFXControl();
									Certificate certificate = pfxControl
											.getCertificate(pfxCertData, null,
													certPassword);
									if (certificate != null) {
										byte[] p12sha1bytebase64decode;
										try {
											// The certificate's encoded bytes become the last
											// argument, which the six-argument delectInkAnnotation
											// forwards as certDate in its what=16 message.
											p12sha1bytebase64decode = certificate
													.getEncoded();
											delectInkAnnotation(page,
													docHanld, pfxCertData,
													certPassword, num,
													p12sha1bytebase64decode);
										} catch (CertificateEncodingException e) {
											HintMessage
													.presentation(
															activity,
															activity.getString(R.string.analysis_cert_Exception));
										}
									} else {
										HintMessage
												.presentation(
														activity,
														activity.getString(R.string.password_error));
									}
								}
							}
						})
				.setNegativeButton(activity.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();
	}

	/**
	 * 根据操作类型添加印章
	 * 
	 * @param page
	 *            pdf页
	 * @param zx
	 *            签章x坐标
	 * @param zy
	 *            签章y坐标
	 * @param pfxCertData
	 *            p12证书
	 * @param certPassword
	 *            p12证书密码
	 * @param sealImgData
	 *            印章图片
	 * @param certDate
	 *            证书密文
	 * @param num
	 */
	private void readCertFile(float page, float zx, float zy, float weigth,
			float height, byte[] pfxCertData, String certPassword,
			byte[] sealImgData, int sealType, int num, String sealName, byte[] certDate) {
		// num selects the seal type. 1 and 2 keep the given sealType and require image data; 3
		// forces type 5; 5 forces type 6 and drops the name; 6 forces type 5 and drops the name; 4
		// and any other value do nothing. Example: num 5 with sealType 1 ends as type 6 with an
		// empty name.
		if (num == 1 || num == 2) {
			if (sealImgData != null) {
				addSealTip();
				// The float size is truncated to int; for example 120.9 becomes 120.
				addSealImgOrgWriterSignImg(page, zx, zy, (int) weigth,
						(int) height, pfxCertData, certPassword, sealImgData,
						sealType, num, "", sealName, certDate, ocationMode);
			} else {
				HintMessage.presentation(activity,
						activity.getString(R.string.no_bitmap));
			}
		} else if (num == 3) {
			addSealTip();
			addSealImgOrgWriterSignImg(page, zx, zy, (int) weigth,
					(int) height, pfxCertData, certPassword, sealImgData,
					5, num, "", sealName, certDate, ocationMode);
		} else if (num == 4) {
			// 该类型不做处理
		} else if (num == 5) {
			addSealTip();
			addSealImgOrgWriterSignImg(page, zx, zy, (int) weigth,
					(int) height, pfxCertData, certPassword, sealImgData,
					6, num, "", "", certDate, ocationMode);
		} else if (num == 6) {
			addSealTip();
			addSealImgOrgWriterSignImg(page, zx, zy, (int) weigth,
					(int) height, pfxCertData, certPassword, sealImgData,
					5, num, "", "", certDate, ocationMode);
		}
	}

	/**
	 * 检索标位添加一个印章
	 * 
	 * @param annotWrod
	 *            检索关键字
	 * @param offx
	 *            x偏移
	 * @param offy
	 *            y偏移
	 * @param pfxCertData
	 *            p12证书
	 * @param sealImgData
	 *            印章数据
	 * @param certPassword
	 *            p12证书密码
	 * @param sealType
	 *            印章类型
	 * @param sealName
	 *            印章名称
	 * @param certDate
	 *            证书密文
	 * @param isSealPosition
	 */
	public void addsearchTextAndAddOneSeal(String annotWrod, int offx,
			int offy, byte[] pfxCertData, byte[] sealImgData,
			String certPassword, int sealType, String sealName,
			byte[] certDate, int isSealPosition) {
		try {
			DecodeService decodeService = documentModel.decodeService;
			// Runs on the caller's thread. The time goes to the native layer in seconds, and a
			// non-zero result means a seal was placed.
			int result = decodeService.addsearchTextAndAddOneSeal(annotWrod,
					sealName, offx, offy, pfxCertData, sealImgData,
					certPassword, sealType,
					UtilsInfo.dateToLong(getNativeTime()) / 1000,
					0, false);
			Message msg = myHandler.obtainMessage();
			if (result != 0) {
				// On a non-zero result the marker is set and the file saved; what=44 then carries
				// the result as text, or what=7 is posted if the save fails. A zero result posts
				// what=45 with isSealPosition.
				isFileAlert = "1";
				boolean result1 = decodeService.savePDFFile(m_fileName);
				if (result1) {
					Bundle bundle = new Bundle();
					msg.what = 44;
					bundle.putString("m_fileName", m_fileName);
					bundle.putString("signresult", result + "");
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				} else {
					msg.what = 7;
					myHandler.sendMessage(msg);
				}
			} else {
				msg.what = 45;
				Bundle bundle = new Bundle();
				bundle.putInt("isSealPosition", isSealPosition); // 没有指定检索标位
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		} catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		} catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}

	}

	/** 获取检索标位 */
	public void getSearchTextAndGetPos(String annotWrod, int isSealPosition) {
		try {
			DecodeService decodeService = documentModel.decodeService;
			// Runs on the caller's thread. A non-empty position string posts what=55, and an empty
			// one posts what=45, the same code as a failed keyword seal. A null result throws
			// NullPointerException, which is reported as a runtime error.
			String result = decodeService
					.getSearchTextAndGetPos(annotWrod, 1);
			Message msg = myHandler.obtainMessage();
			if (!result.equals("")) {
				Bundle bundle = new Bundle();
				msg.what = 55;
				bundle.putString("getSearchTextAndGetPos", result);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			} else {
				msg.what = 45;
				Bundle bundle = new Bundle();
				bundle.putInt("isSealPosition", isSealPosition); // 没有指定检索标位
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		} catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		} catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
	}

	/**
	 * 签名谈话框显示
	 * 
	 * @param subjectName
	 *            使用者名称
	 * @param issuerName
	 *            颁发者名称
	 * @param contactInfo
	 *            签名方式
	 * @param signDate
	 *            签名日期
	 * @param signReason
	 *            签名原因
	 * @param sealFlag
	 *            签名方式
	 */
	public void signInfo(String subjectName, String issuerName,
			String contactInfo, String signDate, String signReason,
			String sealFlag) {
		// Opens SignInfoActivity with the details as string extras. The eight-argument overload
		// also adds the signer and the verification flag.
		Intent intent = new Intent();
		intent.setClass(activity, SignInfoActivity.class);
		intent.putExtra("subjectName", subjectName);
		intent.putExtra("issuerName", issuerName);
		intent.putExtra("contactInfo", contactInfo);
		intent.putExtra("signDate", signDate);
		intent.putExtra("signReason", signReason);
		intent.putExtra("sealFlag", sealFlag);
		activity.startActivity(intent);
	}

	/**
	 * 判断手机是否联网
	 * 
	 * @return
	 */
	public boolean isIntent() {
		// Boolean.valueOf only boxes the result, which is unboxed again for the primitive return
		// type.
		return Boolean.valueOf(new ConnectionDetector(
				activity.getApplicationContext()).isConnectingToInternet());
	}

	/**
	 * 获取手机物理地址
	 * 
	 * @return
	 */
	public String getLocalMacAddress() {
		// Reads the address from the current Wi-Fi connection info. This needs the Wi-Fi state
		// permission, and newer Android versions return a fixed placeholder instead of the device
		// address.
		WifiManager wifi = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 异常抛出
	 * 
	 * @param strException
	 */
	public void MuPdfException(String strException) {
		// The single error channel for this class: it posts what=17 with the text under
		// strException. Handler.sendMessage may be called from any thread, so workers use this
		// method directly. The text may be empty or null.
		Message msg = myHandler.obtainMessage();
		Bundle bundle = new Bundle();
		msg.what = 17;

		bundle.putString("strException", strException);
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}

	@SuppressLint("SimpleDateFormat")
	public Date getNativeTime() {
		// Equivalent to new Date(); the value is the device clock, not a server time.
		return new Date(System.currentTimeMillis());
	}

	/**
	 * 获取P7数据
	 */
	public String getP7DataEX(byte[] data, byte[] certData, int type,
			byte[] extraData, long signTime) {
		DecodeService decodeService = documentModel.decodeService;
		UtilsInfo.dateToLong(getNativeTime());
		// signTime is in milliseconds and is divided by 1000 for the native call. There is no
		// catch here, so native exceptions reach the caller.
		return decodeService.getP7DataEX(data, certData, type, extraData,
				signTime / 1000);
	}

	/**
	 * 更新文档
	 */
	public void updataPDFView(DecodeService decodeService, int arg) {
		// A successful save posts what=4 with the file name whatever arg is; a failed save posts
		// what=7.
		Message msg = myHandler.obtainMessage();
		boolean result = decodeService.savePDFFile(m_fileName);
		if (result) {
			Bundle bundle = new Bundle();
			msg.what = 4;
			bundle.putString("m_fileName", m_fileName);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		} else {
			msg.what = 7;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * 显示添加印章时的加载框
	 */
	public void addSealTip() {
		// Must run on the UI thread. The dialog is kept in m_Dialog so that setM_Dialog can close
		// it after placement.
		m_Dialog = ProgressDialog.show(activity,
				activity.getString(R.string.add_Seal_img),
				this.activity.getString(R.string.wait), true);
		m_Dialog.setCancelable(true);
	}

	/**
	 * 关闭ProgressDialog
	 */
	public void setM_Dialog() {
		// Only the dialog held in m_Dialog at the time of the call is dismissed, and a null field
		// is skipped.
		if (m_Dialog != null) {
			m_Dialog.dismiss();
		}
	}

	/**
	 * 显示获取服务器证书时的加载框
	 */
	private void getPFXCertTip() {
		// Must run on the UI thread. It replaces any dialog reference held in m_Dialog.
		m_Dialog = ProgressDialog.show(activity,
				activity.getString(R.string.get_serverCert),
				this.activity.getString(R.string.wait), true);
		m_Dialog.setCancelable(true);
	}

	/**
	 * 处理服务器返回的数据
	 * 
	 * @param backData
	 * @param num
	 *            1，获取印章列表；2，获取印章图片；3，获取服务器证书
	 * @param isInpuPwd
	 * @param isSupportHW
	 */

	public void backData(String backData, int num, byte[] certDate, float page,
			float zx, float zy, byte[] pfxDate, String certPassword, boolean m,
			String isFileAlert, int num1, int isInpuPwd, int isSupportHW) {
		// Status strings are checked first: "1" posts what=9, "4" posts what=24 and "TIMEOUT"
		// posts what=3. A null reply posts nothing.
		Message msg = myHandler.obtainMessage();
		if ("1".equals(backData)) {
			msg.what = 9;
			myHandler.sendMessage(msg);
		} else if ("4".equals(backData)) {
			msg.what = 24;
			myHandler.sendMessage(msg);
		} else if ("TIMEOUT".equals(backData)) {
			msg.what = 3;
			myHandler.sendMessage(msg);
		} else if (backData != null && !"1".equals(backData)
				&& !"4".equals(backData) && !"TIMEOUT".equals(backData)) {
			// Any other non-null text is treated as payload and routed by num: 1 to the seal list,
			// 2 to the seal image, and 3 to the server certificate.
			if (num == 1) {
				getSealListAnalysis(backData, certDate, page, zx, zy, pfxDate,
						certPassword, num1);
			} else if (num == 2) {
				getSealImageAnalysis(backData, certDate, page, zx, zy, pfxDate,
						certPassword, num1);
			} else if (num == 3) {
				getServiceCertDataAnalysis(backData, num1, isInpuPwd,
						isSupportHW);
			}
		}
	}

	/**
	 * 处理服务器返回的数据
	 * 
	 * @param backData
	 * @param num
	 *            1，获取印章列表；2，获取印章图片
	 */
	public void backData(String backData, int num, byte[] certDate, float page,
			float zx, float zy, byte[] pfxDate, String certPassword, boolean m,
			String isFileAlert, int num1) {
		// Same status handling as the thirteen-argument version but without the certificate
		// branch, so num 3 posts nothing here.
		Message msg = myHandler.obtainMessage();
		if ("1".equals(backData)) {
			msg.what = 9;
			myHandler.sendMessage(msg);
		} else if ("4".equals(backData)) {
			msg.what = 24;
			myHandler.sendMessage(msg);
		} else if ("TIMEOUT".equals(backData)) {
			msg.what = 3;
			myHandler.sendMessage(msg);
		} else if (backData != null && !"1".equals(backData)
				&& !"4".equals(backData) && !"TIMEOUT".equals(backData)) {
			if (num == 1) {
				getSealListAnalysis(backData, certDate, page, zx, zy, pfxDate,
						certPassword, num1);
			} else if (num == 2) {
				getSealImageAnalysis(backData, certDate, page, zx, zy, pfxDate,
						certPassword, num1);
			}
		}
	}

	/**
	 * 对印章图片进行解析
	 * 
	 * @param xmlDoc
	 *            印章图片xml
	 * @param certDate
	 *            证书密文
	 * @param page
	 *            页面
	 * @param zx
	 *            x轴坐标
	 * @param zy
	 *            y轴坐标
	 * @param pfxCertData
	 *            p12证书
	 * @param certPassword
	 *            p12证书密码
	 * @param num
	 *            操作类型
	 */
	private void getSealImageAnalysis(String xmlDoc, byte[] certDate,
			float page, float zx, float zy, byte[] pfxCertData,
			String certPassword, int num) {
		// Posts what=2 with the seal image XML and the signing context (certificate, password,
		// page, coordinates and num), matching the parameters of setSealImage.
		Message msg = myHandler.obtainMessage();
		Bundle bundle = new Bundle();
		msg.what = 2;
		bundle.putString("xmlDoc", xmlDoc);
		bundle.putByteArray("pfxCertData", pfxCertData);
		bundle.putString("certPassword", certPassword);
		bundle.putByteArray("certDate", certDate);
		bundle.putFloat("", zx);
		bundle.putFloat("page", page);
		bundle.putFloat("", zy);
		bundle.putInt("num", num);
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}

	public void setDocumentModel(DocumentModel documentModel) {
		// Workers read documentModel only when they run, so a new model also affects work that has
		// started but not yet reached that read.
		this.documentModel = documentModel;
	}

	public void setBilizhi(float bilizhi) {
		// Takes effect for the next coordinate placement through addSealFormCoorAddServiceTime.
		this.bilizhi = bilizhi;
	}

	/**
	 * 原文加盖印章
	 * 
	 * @param page
	 *            签名章或者签名迹在第几页PDF，默认为1
	 * @param zx
	 *            签名章或者签名迹x坐标
	 * @param zy
	 *            签名章或者签名迹y坐标
	 * @param w
	 *            印章宽度
	 * @param h
	 *            印章高度
	 * @param pfxCertData
	 *            p12证书
	 * @param certPassword
	 *            p12证书密码
	 * @param sealImgData
	 *            印章数据
	 * @param sealType
	 *            印章类型
	 * @param num
	 *            签名加章类型
	 * @param certDate
	 *            证书密文
	 */
	private void addSealFormCoorAddServiceTime(float page, float zx, float zy,
			int w, int h, byte[] pfxCertData, String certPassword,
			byte[] sealImgData, int sealType, int num, String sealId, String sealName,
			byte[] certDate, long lcdDateTime) {
		try {
			DecodeService decodeService = documentModel.decodeService;
			// Page and coordinates are truncated to int, and lcdDateTime goes from milliseconds to
			// seconds. This path saves straight away, without the certificate-id check done on the
			// keyword path.
			boolean result = decodeService.addSignOrWriteAnnotation((int) page, sealName,
					(int) zx, (int) zy, w, h, sealImgData, sealType,
					pfxCertData, certPassword, lcdDateTime / 1000, bilizhi, false);
			// Success goes to updataPDFView, which posts what=4. Failure reports the sign-failure
			// string.
			if (result) {
				updataPDFView(decodeService, 4);
			} else {
				MuPdfException(activity.getString(R.string.sign_failure));
			}
		} catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		} catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
	}

	/**
	 * 根据签章位置加盖印章
	 * 
	 * @param theKeyword
	 * @param transparency
	 * @param page
	 * @param offX
	 * @param offY
	 * @param ocationFlag
	 * @param weigth
	 * @param height
	 * @param sealImgData
	 * @param pfxCertData
	 * @param certPassword
	 * @param sealType
	 * @param num
	 * @param certDate
	 * @param lcdDateTime
	 */
	private void addSealFormOcationModeAddServiceTime(String theKeyword,
			String transparency, long page, int offX, int offY,
			int ocationFlag, int weigth, int height, byte[] sealImgData,
			byte[] pfxCertData, String certPassword, int sealType, int num, String sealId,
			String sealName, byte[] certDate, long lcdDateTime) {
		try {
			DecodeService decodeService = documentModel.decodeService;
			// Places the seal by keyword. Failure reports the keyword-not-found string resource,
			// and success goes through addSealWriterLog, which checks the certificate id before
			// saving.
			boolean result = decodeService
					.addSealFormOcationModeAnnotation(theKeyword,
							transparency, page, offX, offY, ocationFlag,
							weigth, height, sealImgData, pfxCertData,
							certPassword, sealType, lcdDateTime / 1000);
			if (result) {
				addSealWriterLog(result, certDate, num, sealId, sealName, decodeService);
			} else {
				MuPdfException(activity.getString(R.string.theKeyword));
			}
		} catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		} catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
	}

	/**
	 * 更新到印章到文档
	 * 
	 * @param result
	 * @param certDate
	 * @param num
	 * @param decodeService
	 */
	private void addSealWriterLog(boolean result, byte[] certDate, int num, String sealId, String sealName, DecodeService decodeService) {
		// A false result posts what=6. A true result with a non-null certificate id from certDate
		// sets the marker and saves; updataPDFView then posts what=4 whatever num is. A null id
		// posts what=18 and saves nothing.
		Message msg = myHandler.obtainMessage();
		if (result) { // 印章添加完后更新文档
			byte[] p12sha1bytebase64decode = certDate;
			PFXControl pfxControl = new PFXControl();
			String certID = pfxControl.getCertId(p12sha1bytebase64decode);
			if (certID != null) {
				isFileAlert = "1";
				updataPDFView(decodeService, num);
			} else { // 获取证书失败
				msg.what = 18;
				myHandler.sendMessage(msg);
			}
		} else {
			msg.what = 6;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * 点击批注处理
	 * 
	 * @param docHanld
	 */
	protected void annotImageFunction(long docHanld, int page, int annotType,
			String annotAuthor) {
		// Runs on the calling thread and may show a dialog, so it belongs on the UI thread. Type 1
		// always offers the view/delete menu. Type 2 offers it only when getIsAllowModify allows
		// the author, and otherwise goes straight to viewing. Other types go straight to viewing.
		DecodeService decodeService = documentModel.decodeService;
		final long docHanlds = docHanld;
		final int pages = page;
		final int annotTypes = annotType;
		final String annotAuthors = annotAuthor;
		if (annotTypes == 1)  {
			new AlertView("", null, null, null,
					annotImageFunctionMenu, activity,
					AlertView.Style.Alert, new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) {
							if (position == 0) {
								getAnnotImage(pages, docHanlds);
							} else if (position == 1) {
								deletAnnotImage(pages, docHanlds);
							}
						}
					}).show();
		} else if (annotTypes == 2) { // 自定义签名迹可编辑后删除
			boolean isAllowModify = decodeService.getIsAllowModify(page,
					docHanld, annotAuthor);
			if (isAllowModify) {
				new AlertView("", null, null, null,
						annotImageFunctionMenu, activity,
						AlertView.Style.Alert, new OnItemClickListener() {
							@Override
							public void onItemClick(Object o, int position) {
								if (position == 0) {
									getAnnotImage(pages, docHanlds);
								} else if (position == 1) {
									deletAnnotImage(pages, docHanlds);
								}
							}
						}).show();
			} else {
				getAnnotImage(pages, docHanlds);
			}
		} else {
			getAnnotImage(pages, docHanlds);
		}
	}

	/**
	 * 处理获取到的印章列表
	 * 
	 * @param xmlDoc
	 * @param num
	 *            操作类型
	 */
	public void getSealListAnalysis(String xmlDoc, byte[] certDate,
			float page, float zx, float zy, byte[] pfxCertData,
			String certPassword, int num) {
		// Posts what=1 with the seal list XML and the signing context, matching the parameters of
		// setSealList.
		Message msg = myHandler.obtainMessage();
		Bundle bundle = new Bundle();
		msg.what = 1;
		bundle.putString("xmlDoc", xmlDoc);
		bundle.putByteArray("pfxCertData", pfxCertData);
		bundle.putString("certPassword", certPassword);
		bundle.putByteArray("certDate", certDate);
		bundle.putFloat("page", page);
		bundle.putInt("num", num);
		bundle.putFloat("", zx);
		bundle.putFloat("", zy);
		msg.setData(bundle);
		myHandler.sendMessage(msg);
	}

	/**
	 * 印章列表选择
	 * 
	 * @param pfxCertData
	 *            p12证书
	 * @param certDate
	 *            证书密文
	 * @param certPassword
	 *            证书密码
	 * @param num
	 *            操作类型
	 * @param sealListXml
	 *            印章列表xml结构信息
	 * @param zy
	 *            y轴坐标
	 * @param zx
	 *            x轴坐标
	 * @param page
	 *            页面
	 */
	protected void setSealList(final float page, final float zx,
			final float zy, final byte[] pfxCertData,
			final String certPassword, String sealListXml,
			final byte[] certDate, final int num) {
		// numCert is reset here, after a confirmed pick and on cancel, so a pick left over from an
		// earlier dialog is never used.
		numCert = -1;
		AlertDialog.Builder builder;
		Message msg = myHandler.obtainMessage();
		Bundle bundle = new Bundle();
		// Error code "0" means the list can be used. Any other code is posted as what=20 under the
		// key falg, and an empty list is posted as what=11.
		SignSealList signSealList = Xmlread.sealFileListAnalysis(sealListXml);// 解析返回的印章列表
		String error = signSealList.getError();
		if (("0").equals(error)) {
			final ArrayList<SealList> seallist = signSealList.getSeList();
			if (seallist.size() > 0) {
				String[] sealName = new String[seallist.size()];
				for (int i = 0; i < seallist.size(); i++) {
					// Entries are numbered from 1 for display, for example "1-Finance" and
					// "2-Legal", while numCert keeps the 0-based index into seallist.
					sealName[i] = (i + 1) + "-" + (seallist.get(i).getName());
				}
				builder = new AlertDialog.Builder(activity);
				builder.setTitle(activity.getString(R.string.seal_list));
				builder.setSingleChoiceItems(sealName, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) { // 点击列表
								numCert = which;
							}
						});
				builder.setPositiveButton(activity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// OK without a pick shows a hint and the dialog closes. With a
								// pick, a progress dialog is shown and getSealImage fetches that
								// seal on a worker thread.
								if (numCert > -1) { // 获取图片
									String sealId = seallist.get(numCert)
											.getSealId();
									numCert = -1;
									m_Dialog = ProgressDialog
											.show(activity,
													activity.getString(R.string.gain_seal),
													activity.getString(R.string.wait),
													true);
									m_Dialog.setCancelable(true);
									getSealImage(sealId, certDate, page, zx,
											zy, pfxCertData, certPassword, num);
								} else {
									HintMessage
											.presentation(activity,
													activity.getString(R.string.no_select_Seal));
									return;
								}
							}
						});
				builder.setNegativeButton(activity.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								numCert = -1;
							}
						});
				builder.create();
				builder.show();
			} else {
				msg.what = 11;
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		} else {
			msg.what = 20;
			bundle.putString("falg", error);
			msg.setData(bundle);
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * 签章列表选择
	 * 
	 * @param page
	 * @param docHanldlist
	 * @param signaturelist
	 * @param isSignlist
	 * @param annotType
	 * @param annotAuthor
	 * @param deletSigner
	 * @param logBean
	 */
	protected void showSignatureList(final int page,
			final ArrayList<Long> docHanldlist,
			ArrayList<Integer> signaturelist,
			final ArrayList<Integer> isSignlist, final int annotType,
			final String annotAuthor, final String deletSigner,
			final SignDriverLogBean logBean) {
		// With exactly one entry the chooser is skipped. Size 0 also takes the chooser branch and
		// shows an empty list. isSignlist decides the route: 1 goes to verifOrDelectMenu, and any
		// other value goes to annotImageFunction.
		int size = signaturelist.size();
		if (size <= 1 && size > 0) {
			long docHanld = docHanldlist.get(0).longValue();
			if (isSignlist.get(0).intValue() == 1) {
				verifOrDelectMenu(docHanld, page, deletSigner, logBean);
			} else {
				annotImageFunction(docHanld, page, annotType, annotAuthor);
			}
		} else {
			String[] signatureName = new String[size];
			for (int i = 0; i < size; i++) {
				// Labels join the page and the annotation id; for example page 3 with id 7 gives
				// Signature3-7.
				signatureName[i] = "Signature" + page + "-"
						+ String.valueOf(signaturelist.get(i));
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getString(R.string.signature_list));
			builder.setSingleChoiceItems(signatureName, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The chosen index reads docHanldlist and isSignlist, so they must
							// match signaturelist in length and order. The chooser closes after
							// routing.
							long docHanld = docHanldlist.get(which).longValue();
							if (isSignlist.get(which).intValue() == 1) {
								verifOrDelectMenu(docHanld, page, deletSigner,
										logBean);
							} else {
								annotImageFunction(docHanld, page, annotType,
										annotAuthor);
							}
							dialog.cancel();
						}
					});
			builder.create();
			builder.show();
		}
	}

	/**
	 * 谈话框显示
	 * 
	 * @param subjectName
	 * @param issuerName
	 * @param contactInfo
	 * @param signDate
	 * @param signReason
	 * @param sealFlag
	 * @param signer
	 * @param isverifSucceed
	 */
	public void signInfo(String subjectName, String issuerName,
			String contactInfo, String signDate, String signReason,
			String sealFlag, String signer, boolean isverifSucceed) {
		// Same as the six-argument signInfo, plus the signer name and the verification outcome as
		// extras.
		Intent intent = new Intent();
		intent.setClass(activity, SignInfoActivity.class);
		intent.putExtra("subjectName", subjectName);
		intent.putExtra("issuerName", issuerName);
		intent.putExtra("contactInfo", contactInfo);
		intent.putExtra("signDate", signDate);
		intent.putExtra("signReason", signReason);
		intent.putExtra("sealFlag", sealFlag);
		intent.putExtra("signer", signer);
		intent.putExtra("isverifSucceed", isverifSucceed);
		activity.startActivity(intent);
	}

	/**
	 * 加盖印章
	 * 
	 * @param page
	 *            签名章或者签名迹在第几页PDF，默认为1
	 * @param transparency
	 * @param certdata
	 * @param x
	 *            签名章或者签名迹x坐标
	 * @param y
	 *            签名章或者签名迹y坐标
	 * @param rand 角度
	 */
	public String getAddSealEx(int page, String transparency, byte[] certdata,
			float x, float y, int w, int h, float rand, int flag, int style,
			int noise) {
		try {
			// Uses the device time at the moment of the call, converted to seconds, as the sign
			// time. It returns the native string, or an empty string after an error has been
			// reported.
			return documentModel.decodeService.getAddSealEx(page, transparency,
					certdata, (int) x, (int) y, w, h,
					UtilsInfo.dateToLong(getNativeTime()) / 1000, rand,
					flag, style, false, noise);
		} catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		} catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
		return "";
	}

	/**
	 * 按指定时间加盖印章
	 */
	public String getAddSealEx(int page, String transparency, byte[] certdata,
			float x, float y, int w, int h, float rand, int flag, int style,
			int noise, long signTime) {
		try {
			DecodeService decodeService = documentModel.decodeService;
			UtilsInfo.dateToLong(getNativeTime());
			// signTime is supplied by the caller in milliseconds and divided by 1000; for example
			// 8000 becomes 8. The device clock read above does not affect the native call.
			return decodeService.getAddSealEx(page, transparency, certdata,
					(int) x, (int) y, w, h, signTime / 1000, rand, flag,
					style, false, noise);
		} catch (MuPdfCoreStatusException e) {
			MuPdfException(e.getMessage());
		} catch (MuPdfCoreRuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (RuntimeException e) {
			MuPdfException(e.getMessage());
		} catch (Exception e) {
			MuPdfException(activity.getString(R.string.client_unknown_error));
		}
		return "";
	}
}
