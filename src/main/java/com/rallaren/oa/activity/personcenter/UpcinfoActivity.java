/*
 * Lets the signed-in user view and change their work shift. On creation it posts the stored
 * username to the getcinfo request, decrypts the JSON reply and marks the matching row; picking a
 * row and confirming posts the new shift to the upcinfo request. Both requests share one FinalHttp
 * client whose fdata header carries the encrypted app version, and both write their decrypted
 * reply into shared fields. sele_banci is the one piece of selection state: the fetch and the
 * click handlers set it, and showView reads it to decide which check icon is visible, so it must
 * be set before showView runs.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class UpcinfoActivity extends MyBaseActivity implements OnClickListener{
	private static final String TAG = "UpcinfoActivity";
	private EditText et_hour;
	private LoadDialog dialog;
	private FinalHttp fh;
	private OAApi oaapi;
	private SharedPreferences sp;
	private String userzh;
	/**
	 * sele_banci holds one of the three fixed shift names or, for the hour-based option, a
	 * composed "每天工作…小时" label; fc keeps the raw value the server returned.
	 */
	private String sele_banci,fc;
	private String decrypted,ret,param;
	
	private ImageView iv_changguiban,iv_daoban,iv_qitaban;
	private TextView tv_changguiban,tv_daoban,tv_qitaban;
	private LinearLayout ll_changguiban,ll_daoban,ll_qitaban;
	private TextView tv_cancel,tv32,tv43;
	private String hour;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_upcinfo);
		
		Log.d(TAG,"onCreate");
		initView();
		initBanci();
		initShow();
	}
	
	private void initView() {
		sp = getSharedPreferences("config", MODE_PRIVATE);
		fh = new FinalHttp();
		try {
			// The header is added once, before any post, so both requests carry it; if encryption
			// throws, the error is only printed and requests go out without the header.
			fh.addHeader("fdata",DESUtils.encryptAsDoNet(
					getVersionName(this), 1));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		oaapi = (OAApi) getApplication();
		dialog = new LoadDialog(this, R.style.ddd) ;  
		dialog.setCanceledOnTouchOutside(false);
		// Falls back to an empty string when no username was saved, and that value is sent
		// unchanged as userzh.
		userzh = sp.getString("username", "");
		
		iv_changguiban = (ImageView) findViewById(R.id.iv_changguiban);
		iv_daoban = (ImageView) findViewById(R.id.iv_daoban);
		iv_qitaban = (ImageView) findViewById(R.id.iv_qitaban);
		// All check icons start hidden and stay hidden until a shift is known from the server or
		// confirmed after an update.
		iv_changguiban.setVisibility(View.INVISIBLE);
		iv_daoban.setVisibility(View.INVISIBLE);
		iv_qitaban.setVisibility(View.INVISIBLE);
		
		tv_changguiban = (TextView) findViewById(R.id.tv_changguiban);
		tv_daoban = (TextView) findViewById(R.id.tv_daoban);
		tv_qitaban = (TextView) findViewById(R.id.tv_qitaban);
		
		ll_changguiban = (LinearLayout) findViewById(R.id.ll_changguiban);
		ll_daoban = (LinearLayout) findViewById(R.id.ll_daoban);
		ll_qitaban = (LinearLayout) findViewById(R.id.ll_qitaban);
		
		ll_changguiban.setOnClickListener(this);
		ll_daoban.setOnClickListener(this);
		ll_qitaban.setOnClickListener(this);
	}
	
	private void initBanci(){
		try {
			String url = oaapi.getBASE_URL3() + "?requestflag=getcinfo"; 
			AjaxParams ap = new AjaxParams();
			ap.put("userzh", userzh);
            Log.d(TAG,":post-"+"httpUrl:"+url);
            Log.d(TAG,":post-"+"httpUrl-map:"+ap);
			fh.post(url, ap, new AjaxCallBack() {
				public void onStart() { 
					super.onStart();  
					dialog.show();
				};
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				};
				public void onSuccess(Object result) {
					try {
						// The reply body is cast to String and decrypted before parsing; any
						// failure in casting, decrypting or JSON parsing lands in the catch below.
						decrypted = DESUtils.decryptDoNet(((String)result), 1);
						Log.d(TAG,decrypted);
						JSONObject jsonObject = new JSONObject(decrypted);
						ret = jsonObject.getString("ret");
						// When ret is 1002, the server's retyy text is shown through
						// errInfoDialog, which closes this screen once the user taps its button.
						if(ret!=null&&ret.equals("1002")){
							String retyy = jsonObject.getString("retyy");
			            	U.i("retyy错误提示信息："+retyy);
			            	errInfoDialog(retyy);
						} else if(ret!=null&&ret.equals("1001")){
							fc = jsonObject.getString("fc");
							System.out.println("fc++"+fc);
							
							// An empty fc leaves every icon hidden. The three fixed names are used
							// as they are, and any other value is treated as an hour count, e.g.
							// fc "8" becomes "每天工作8小时" and is shown in the third row.
							if (!TextUtils.isEmpty(fc)) {
								if (fc.equals("常规班")) {
									sele_banci = fc;
								} else if (fc.equals("三班二倒")) {
									sele_banci = fc;
								} else if (fc.equals("四班三倒")) {
									sele_banci = fc;
								} else {
									sele_banci = "每天工作"+fc+"小时";
								}
								showView();
							}
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Placed after the try/catch so the loading dialog closes even when the reply
					// cannot be parsed.
					dialog.dismiss();
				};
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg); 
					dialog.dismiss();
					errInfoDialog(getString(R.string.net_err));					
				};
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initShow() {
			if (!TextUtils.isEmpty(fc)) {
				showView();
			}
	}

	@Override
	public void onClick(View v) {
		// The popup's cancel, tv32 and tv43 views register this activity as their listener, so
		// their clicks arrive here too and each choice closes the popup after opening the
		// confirmation.
		switch (v.getId()) {
			case R.id.ll_changguiban:
				sele_banci = "常规班";
				System.out.println("常规班");
				banCiDialog("确定将班次设置为“常规班”？");
				break;
			case R.id.ll_daoban:
				// The popup is anchored to the page's root layout and appears at the bottom of the
				// screen.
				showPopUpWindow(this, findViewById(R.id.ll_upcinfo));
				break;
			case R.id.tv32:
				sele_banci = "三班二倒";
				System.out.println("三班二倒");
				banCiDialog("确定将班次设置为“三班二倒”？");
				popupWindow.dismiss();
				break;
			case R.id.tv43:
				sele_banci = "四班三倒";
				System.out.println("四班三倒");
				banCiDialog("确定将班次设置为“四班三倒”？");
				popupWindow.dismiss();
				break;
			case R.id.ll_qitaban:
				System.out.println("其他");
				qiTaBan();
				break;
				
			case R.id.tv_cancel:
				popupWindow.dismiss();
				break;
			default:
				break;
		}
	}
	
	/**
	 * The caller sets sele_banci before this runs, and the confirm listener reads it only when
	 * tapped, sending it as fctype. The negative button carries the confirm label and sends the
	 * request, while the positive button only closes the dialog.
	 */
	private void banCiDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("注意");
		dialog.setMessage(msg);
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AjaxParams ap = new AjaxParams();
				ap.put("userzh", userzh);
				ap.put("fctype", sele_banci);
				upcinfo(ap);
			}
		});
		dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	
	PopupWindow popupWindow;
	View popupView;
	private void showPopUpWindow(Context context, View view) {
		// The popup and its child views are built and wired on the first call only; later calls
		// reuse them and just show the popup again.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupView = View.inflate(this, R.layout.banci_dialog, null);
			tv_cancel = (TextView) popupView.findViewById(R.id.tv_cancel);
			tv_cancel.setOnClickListener(this);
			tv32 = (TextView) popupView.findViewById(R.id.tv32);
			tv32.setOnClickListener(this);
			tv43 = (TextView) popupView.findViewById(R.id.tv43);
			tv43.setOnClickListener(this);
			popupWindow.setContentView(popupView);
			// Setting a background drawable together with focusable lets touches outside the popup
			// and the back key close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
		}
		// 在父视图底部显示，不做偏移
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	private void qiTaBan() {
		View layout = getLayoutInflater().inflate(
				R.layout.dialog_input, null);

		et_hour = (EditText) layout.findViewById(R.id.et_hour);
		et_hour.findFocus();

		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(
				"其他").setView(layout);
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hour = et_hour.getText().toString();
						// Empty input only shows a toast and sends nothing. Accepted values run
						// from 1 to 24 inclusive: "7.5" passes and sele_banci becomes "每天工作7.5小时",
						// but the server receives the raw "7.5" as fctype. Both "0.5" and "25" are
						// rejected.
						if (hour.length() > 0) {
							float hour1 = Float.valueOf(hour);
							System.out.println("hour=" + hour+"|||hour1=="+hour1);
							if (hour1>=1 && hour1<=24) {
								sele_banci = "每天工作" + hour + "小时";
								AjaxParams ap = new AjaxParams();
								ap.put("userzh", userzh);
								ap.put("fctype", hour);
								upcinfo(ap);
							} else {
								U.toast(UpcinfoActivity.this, "您输入的数字内容不正确！");
							}
						} else {
							U.toast(UpcinfoActivity.this, "您没有输入任何数字内容!");
						}
						U.i("提示框中输入的hour====="+hour);
					}
				});

		dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});
		dialog.create().show();
	}
	
	/**
	 * Sends the chosen shift and, on a 1001 reply, shows a toast and calls showView with the
	 * sele_banci the caller set, so the icons change only after the server accepts the update.
	 */
	private void upcinfo(AjaxParams ap) {
		try {
			String url = oaapi.getBASE_URL3() + "?requestflag=upcinfo"; 
			Log.d(TAG,":post-"+"httpUrl:"+url);
			Log.d(TAG,":post-"+"httpUrl-map:"+ap);
			fh.post(url, ap, new AjaxCallBack() {
				public void onStart() { 
					super.onStart();  
					dialog.show();
				};
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				};
				public void onSuccess(Object result) {
					try {
						decrypted = DESUtils.decryptDoNet(((String)result), 1);
						Log.d(TAG,decrypted);
						JSONObject jsonObject = new JSONObject(decrypted);
						ret = jsonObject.getString("ret");
						if(ret!=null&&ret.equals("1002")){
							String retyy = jsonObject.getString("retyy");
			            	U.i("retyy错误提示信息："+retyy);
			            	errInfoDialog(retyy);
						} else if(ret!=null&&ret.equals("1001")){
							U.toast(UpcinfoActivity.this, "班次设置成功！");
							showView();
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the try/catch, so the loading dialog closes whether or not the
					// reply parsed.
					dialog.dismiss();
				};
				// On a network failure the loading dialog is closed first, then the error dialog
				// ends the screen once its button is tapped.
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg); 
					dialog.dismiss();
					errInfoDialog(getString(R.string.net_err));					
				};
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both rotating-shift options share the middle row, whose label is rewritten to the chosen
	 * name. Anything other than the three fixed names goes to the third row, and its full label
	 * text is shown there.
	 */
	private void showView() {
		if (sele_banci.equals("常规班")) {
			iv_changguiban.setVisibility(View.VISIBLE);
			iv_daoban.setVisibility(View.INVISIBLE);
			iv_qitaban.setVisibility(View.INVISIBLE);
		} else if (sele_banci.equals("三班二倒")) {
			iv_changguiban.setVisibility(View.INVISIBLE);
			iv_daoban.setVisibility(View.VISIBLE);
			iv_qitaban.setVisibility(View.INVISIBLE);
			tv_daoban.setText("三班二倒");
		} else if (sele_banci.equals("四班三倒")) {
			iv_changguiban.setVisibility(View.INVISIBLE);
			iv_daoban.setVisibility(View.VISIBLE);
			iv_qitaban.setVisibility(View.INVISIBLE);
			tv_daoban.setText("四班三倒");
		} else {
			iv_changguiban.setVisibility(View.INVISIBLE);
			iv_daoban.setVisibility(View.INVISIBLE);
			iv_qitaban.setVisibility(View.VISIBLE);
			tv_qitaban.setText(sele_banci);
		}
	}
	
	//***********************网络请求结果没成功情况下的对话框提示
	public void errInfoDialog(String message) {
		// The dialog cannot be cancelled and the key listener consumes BACK, so the only way out
		// is the button, which finishes the activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
