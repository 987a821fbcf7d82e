/*
 * Shows a QR code for the signed-in user's sign-in address, using two chained requests. getAddList
 * posts the username and collects the returned addresses into add_list. With one address it asks
 * for the code at once; with several it first lets the user pick one in a single-choice dialog.
 * getCreateEWMData posts the chosen address and the username, URL-decodes the enpass value from
 * the reply and passes it to createQRImage, which draws it into sweepIV. Error replies close the
 * activity, through a dialog or a toast; network failures only dismiss the loading dialog.
 */
package com.rallaren.oa.activity.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.adapter.EWMAddressAdapter;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DESUtils;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.LogUtil;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 生成二维码界面
 */
public class CreateEWMActivity extends MyBaseActivity {
	private static final String TAG = "CreateEWMActivity";
	/**
	 * Because it is static, every instance of this class shares it, and each call to initView
	 * replaces it with a new client.
	 */
	public static FinalHttp fh; // finalHttp框架
	private OAApi oaapi;// 全局变量，主要记录服务器路径
	private LoadDialog dialog;
	private SharedPreferences sp;
	private EWMAddressAdapter ewmAdapter;
	private String ret,fnumber,address,sele_add,param1;
	private ImageView sweepIV;//生成二维码的ImageView
	private TextView tv_sign_add,tv_prompt;//签到地址,以及提示信息
	private String responseJson;//返回的结果
	//生成二维码属性设置
	private int QR_WIDTH = 200, QR_HEIGHT = 200;
	/**
	 * Addresses in the order the server returned them; the chooser's which index points straight
	 * into this list.
	 */
	private List<String> add_list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_create_ewm);
		Log.i("CreateEWMActivity", "onCreate");
		//初始化
	    initView();
	    //获取地址列表
	    getAddList();
	}
	
	private void initView() {
		fh = new FinalHttp();
		try {
			fh.addHeader("fdata", DESUtils.encryptAsDoNet(getVersionName(this), 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		oaapi = (OAApi) getApplication();
		sp = getSharedPreferences("config", MODE_PRIVATE);
		dialog = new LoadDialog(this,R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);
		// Read once here, so both requests send the username stored when the activity was created,
		// or an empty string if none is stored.
		fnumber = sp.getString("username", "");//获取存储的数值  
		sweepIV = (ImageView)findViewById(R.id.sweepIV);
		tv_sign_add = (TextView)findViewById(R.id.tv_sign_add);
		tv_prompt = (TextView)findViewById(R.id.tv_prompt);
	}
	
	//获取地址列表
	private void getAddList() {
		String url = oaapi.getBASE_URL3() + "?requestflag=getsign";
		AjaxParams ap = new AjaxParams();
		ap.put("fnumber", fnumber);//登录用户名
		LogUtil.d(TAG, ":post-httpUrl:" + url);
		LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
		try {
			fh.post(url, ap, new AjaxCallBack() {
				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
					U.i("开始请求");
				}
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object result) {
					try {
						responseJson = DESUtils.decryptDoNet((String)result, 1);
						LogUtil.d(TAG, responseJson);
						JSONObject jsonObject = new JSONObject(responseJson);
						ret = jsonObject.getString("ret");
						if(ret!=null&&ret.equals("1002")){
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息："+retyy);
							errInfoDialog(retyy);
						}else if(ret!=null&&ret.equals("1001")){
							String data = jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jo = jsonArray.getJSONObject(i);
									// address ends up holding the last element read; when exactly
									// one address came back that is the only one, so the
									// single-address branch below can use it directly.
									address = jo.getString("address");
									add_list.add(address);
								}
								System.out.println("add_list-->>"+String.valueOf(add_list));
								U.i("ret=="+ret);
								// Exactly one address skips the chooser; an empty array, or a ret
								// other than 1001 or 1002, leaves the screen without a code.
								if(add_list.size()==1){
									tv_sign_add.setText(address);
									AjaxParams ap = new AjaxParams();
									ap.put("address", address);//地址
									ap.put("gnumber", fnumber);//登录用户名
									getCreateEWMData(ap);
								} else if(add_list.size()>1){
									ewmAdapter = new EWMAddressAdapter(CreateEWMActivity.this, add_list);
									seleAddList();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Dismissed whether parsing succeeded or threw.
					dialog.dismiss();
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//选择地址列表对话框
	private void seleAddList() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("请选择");
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		
		// Item 0 starts checked, but no request is sent until an item is tapped, so closing the
		// chooser any other way leaves no QR code.
		dialog.setSingleChoiceItems(ewmAdapter, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row and indexes add_list, the same list ewmAdapter was built
				// from.
				sele_add = add_list.get(which);
				LogUtil.d(TAG, "seleAddList方法里的sele_add===" + sele_add);
				tv_sign_add.setText(sele_add);
				AjaxParams ap = new AjaxParams();
				ap.put("address", sele_add);
				ap.put("gnumber", fnumber);//登录用户名
				getCreateEWMData(ap);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void getCreateEWMData(AjaxParams ap) {
		// The caller builds the parameters: address, plus gnumber holding the username.
		String url = oaapi.getBASE_URL3() + "?requestflag=gettwocodeinfo";
		LogUtil.d(TAG, ":post-httpUrl:" + url);
		LogUtil.d(TAG, ":post-httpUrl-map:" + ap);
		try {
			fh.post(url, ap, new AjaxCallBack() {
				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
				}
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object result) {
					try {
						responseJson = DESUtils.decryptDoNet((String)result, 1);
						LogUtil.d(TAG, responseJson);
						JSONObject jsonObject = new JSONObject(responseJson);
						ret = jsonObject.getString("ret");
						if(ret!=null&&ret.equals("1002")){
							U.toast(CreateEWMActivity.this, "创建二维码失败！");
							// On 1002 the activity closes right after the toast, with no dialog.
							CreateEWMActivity.this.finish();
						}else if(ret!=null&&ret.equals("1001")){
							String enpass = jsonObject.getString("enpass");
							//客户端生成二维码图片
							System.out.println("用于生成二维码的内容="+enpass);
							// enpass is URL-decoded as UTF-8 before encoding, so a value such as
							// a%20b is stored in the code as the text a b.
							createQRImage(URLDecoder.decode(enpass, "UTF-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void createQRImage(String url) {
		// The prompt is set before the empty check, so it appears even when no image is drawn.
		tv_prompt.setText("* 此二维码有效时间为3分钟");
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// The UTF-8 hint tells the writer which charset to use for the text's bytes, so
			// non-ASCII content is encoded correctly.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			// Row-major buffer: pixel (x, y) is at y * QR_WIDTH + x, so with a width of 200, (3,
			// 2) is index 403.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// 逐个像素生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black and clear ones opaque white, in ARGB.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// The stride equals QR_WIDTH because the rows in pixels are packed with no padding.
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			// 显示到一个ImageView上
			sweepIV.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a modal message whose only way out is its button, which finishes the activity;
	 * setCancelable(false) and the key listener keep back presses from closing it first.
	 */
	public void errInfoDialog(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(message);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CreateEWMActivity.this.finish();
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                	// Consuming the back key here keeps the user on the dialog until they confirm.
                	return true;
                }
                return false;
            }
        });
		dialog.setCancelable(false);
		dialog.create().show();
	}
}
