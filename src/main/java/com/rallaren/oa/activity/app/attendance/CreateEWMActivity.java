/*
 * Builds a QR code image for one of the current user's addresses. It first fetches the user's
 * addresses, then fetches the code content for one address, and renders that content locally with
 * ZXing. onCreate calls loadAddresses; onSuccess then requests the code at once when exactly one
 * address comes back, or opens showAddressPicker when there are several, and the picker's click
 * handler makes the same requestQrCode call. The second reply goes to renderQrCode, which draws a
 * 200 by 200 bitmap into qrImageView. Both requests share AttendanceApi with this activity as
 * callback and are told apart by request id.
 */
package com.rallaren.oa.activity.app.attendance;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.app.attendance.AddressListBean;
import com.rallaren.oa.bean.app.attendance.QrCodeResultBean;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import app.config.CodeTable;
import app.office.request.AttendanceApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *@Description 生成二维码页面
 */

public class CreateEWMActivity extends MyBaseActivity implements CodeTable, ResultCallback{

	private static final String TAG = "CreateEWMActivity";
	
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar; 
    
    @ViewInject(id = R.id.tv_prompt)
    TextView promptView; //提示信息
    
    @ViewInject(id = R.id.not_permission_view)
    LinearLayout noPermissionView; //无权限提示页面
    
    @ViewInject(id = R.id.sweepIV)
    ImageView qrImageView; //二维码图片
    
    @ViewInject(id = R.id.tv_sign_add)
    TextView addButton; 
    
    @ViewInject(click = "onClick", id = R.id.ll_left_goback)
    LinearLayout backButton; //返回
    
    private SharedPreferences prefs;
    private OaApplication app;
	private AttendanceApi requestApi;
	
	private String username;
	
	/**
	 * Holds the current picker so its item listener can dismiss it; each showAddressPicker call
	 * replaces it.
	 */
	private Dialog dialog;
	/**
	 * Used both as the encoder size and as the pixel buffer dimensions in renderQrCode.
	 */
	private int qrWidth = 200; //二维码宽度
	private int qrHeight = 200; //二维码高度
	/**
	 * Holds one map per address, with the address under "text". The same list is handed to the
	 * picker dialog.
	 */
	private List<Map<String, String>> addressItems = new ArrayList<Map<String, String>>();
	
    // 获取地址列表
	private void loadAddresses() {
    	progressHandler.sendEmptyMessage(1);
    	requestApi.getSignInfo(205221623, app.getBASE_URL3(), 
    			username);
	}
	
    // 获取二维码信息
	private void requestQrCode(String address) {
    	progressHandler.sendEmptyMessage(1);
    	requestApi.getQrCodeInfo(205221714, app.getBASE_URL3(), address, 
    			username);
	}
	
	private void initServices() {
		app = (OaApplication) getApplication();
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		requestApi = new AttendanceApi(this);
		username = prefs.getString("username", "");
	}
	
	
	/**
     * initTitleBar:初始化标题栏
     * 
     */
    private void initTitleBar() {
        titleBar.initViewsVisible(true, true, false,
			false);
        titleBar.setAppTitle(R.string.create_ewm);
    }
    
	 /**
     * showAddressPicker:(弹出地址选择框).
     * 
     */
    private void showAddressPicker() {
    	AdapterView.OnItemClickListener itemClickLister = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picker rows are maps with the address under the key "text", the same key
				// used to fill addressItems in onSuccess.
				String address = addressItems.get(position).get("text");
				addButton.setText(address);
				requestQrCode(address);
				dialog.dismiss();
			}

		};
		// The dialog lists the maps in addressItems, so a click position indexes straight into
		// that list.
		dialog = DialogHelper.createSearchSourceListDialog(
				CreateEWMActivity.this, addressItems, itemClickLister);
		dialog.getWindow().setLayout((int) (screenWidth * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
    }
    
    // 根据服务器返回的内容加载二维码
    public void renderQrCode(String content){
		LogUtils.debugWithTag(TAG,"需要生成二维码的内容：" + content);
		// The prompt text is set before the content check, so it appears even when nothing is
		// drawn.
		promptView.setText(R.string.att_qr_validtime);
		
		try {
			// Null or empty content returns here and leaves any earlier image in place.
			if(content == null || "".equals(content) || content.length() < 1) {
				return;
			}
			// 生成二维码的代码
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			//设置编码方式
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
			// This is a row-major buffer: module (x, y) goes to index y * qrWidth + x, so x=3, y=2
			// gives 2*200+3 = 403.
			int[] pixels = new int[qrWidth * qrHeight];
			for (int y = 0; y < qrHeight; y++) {
				for (int x = 0; x < qrWidth; x++) {
					//获取二维码信息数组
					if (matrix.get(x, y)) {
						//设置数组内容
						pixels[y * qrWidth + x] = 0xff000000; 
					}else{
						// Unset modules become opaque white, while set modules above become opaque
						// black, both with full alpha.
						pixels[y * qrWidth + x] = 0xffffffff;
					}
				}
			}
			
			// setPixels copies the buffer with stride qrWidth from offset 0, which fills the whole
			// bitmap.
			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHeight, android.graphics.Bitmap.Config.ARGB_8888); 
			//设置图片数组
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
		    qrImageView.setImageBitmap(bitmap);
		    
		   } catch (WriterException e) {
			// An encoding failure is only printed, and the previous image stays.
			e.printStackTrace();
		}
	}
    
	@Override
	public void onSuccess(int requestId, String msg) {
		progressHandler.sendEmptyMessage(0);
		//获取地址列表
		if(requestId == 205221623){
			AddressListBean bean = JSON.parseObject(msg, AddressListBean.class);
			String ret = bean.getRet();
			if(ret.equals("1001")){
				List<AddressListBean.AddressBean> datas = bean.getData();
				// An empty list changes nothing: addressItems keeps its old entries and no code is
				// requested.
				if(datas.size() > 0){
					
					addressItems.clear(); // 清空已保存的地址列表
					
				    //遍历接口返回的地址列表信息
		            for (AddressListBean.AddressBean data : datas) {
		            	Map<String, String> item = new HashMap<String, String>();
		            	item.put("text", data.getAddress());
		            	addressItems.add(item);
					}
		            
		            //如果只有一条地址信息，直接加载二维码，否则显示地址信息
		            if (addressItems.size() == 1) {
		            	//获取地址
		            	String address = addressItems.get(0).get("text");
		            	addButton.setText(address);
		            	//生成二维码
		            	requestQrCode(address);
					}else if(addressItems.size() > 1){
						showAddressPicker();
					}  
				}
				
			}else if(ret.equals("1002")){
				// "1002" shows the no-permission page; any other code besides "1001" shows retyy
				// as a toast.
				noPermissionView.setVisibility(View.VISIBLE);
		    }else {
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
		}
		//获取二维码信息
		else if(requestId == 205221714){
			QrCodeResultBean bean = JSON.parseObject(msg, QrCodeResultBean.class);
			// The enpass field of a "1001" reply is the text encoded into the image.
			if(bean.getRet().equals("1001")){
				renderQrCode(bean.getEnpass());
			}else{
				ToastUtils.showShortToast(this, bean.getRetyy());
			}
		}
		
	}
	
	@Override
	public void onFailure(int step) {
		progressHandler.sendEmptyMessage(0);
        ToastUtils.showShortToast(this, R.string.net_err);
	}

	/**
	 * Wired through the click attribute on backButton, and only the back row is handled.
	 */
	public void onClick(View v) {
		 if (v.getId() == R.id.ll_left_goback) {
            finish();
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_ewm);
		LogUtils.debugWithTag(TAG, "onCreate");
		
		//初始化数据
		initServices();
		// 初始化标题栏
		initTitleBar();
		// loadAddresses needs the username and requestApi set by initServices, so that call comes
		// first.
		loadAddresses();
	}

}
