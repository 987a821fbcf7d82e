/*
 * Shows one colleague's profile, chosen by a staff number passed in the launching Intent, and
 * offers call, SMS, email, chat and avatar-preview actions. onCreate binds views and listeners,
 * then reads the Intent extras and builds the directory URL, then fires the HTTP request, so
 * findView, initView and getjson must run in that order. Two asynchronous lookups follow: a
 * JMessage user lookup that supplies the nickname and avatar, and an HTTP directory query whose
 * JSON fills the text fields. The loading dialog, mUserInfo, mNickname and mIsGetAvatar carry
 * state from those callbacks to the click handlers that open the avatar viewer or the chat screen.
 */
package com.rallaren.oa.address;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.chat.activity.BrowserViewPagerActivity;
import com.rallaren.oa.chat.activity.ChatActivity;
import com.rallaren.oa.chat.utils.HandleResponseCode;
import com.rallaren.oa.chat.utils.JMDialogCreator;
import com.rallaren.oa.chat.utils.NativeImageLoader;
import com.rallaren.oa.chat.view.CircleImageView;
import com.rallaren.oa.utils.LoadDialog;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.utils.U;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示个人信息
 *
 */
public class ContactPerson extends MyBaseActivity implements View.OnClickListener{

	private Button btn_chat;
	private Button dialButton;
	private Button smsButton;
	private Button emailButton;
	private Button myemailButton;
	private ImageView leftImageView;
	private TextView nameTextView;
	private TextView phoneTextView;
	private TextView myphoneTextView;
	private TextView emailTextView;
	private TextView myemailTextView;
	private TextView departmentTextView1;
	private TextView departmentTextView2;
	private TextView postTextView;
	/**
	 * Staff number of the person shown; the extra value "myNumber" is replaced in initView by the
	 * login name stored under "username" in the config preferences.
	 */
	private String fnumber;
	private String mTargetId;		//目标ID
	private String mTargetAppKey;
	/**
	 * Taken from the groupId extra and 0 when absent; startChatActivity takes the group branch
	 * only when it is nonzero.
	 */
	private long mGroupId;
	private String mNickname;
	/**
	 * Name of the calling screen; when it is empty, startChatActivity returns a result to the
	 * caller instead of launching ChatActivity.
	 */
	private String jumpFlag;
	/**
	 * Directory query URL; it is built in initView, so getjson has to be called after initView.
	 */
	private String urlPerson;	
	private OAApi oaapi;	
	private FinalBitmap fb;
	private SharedPreferences sp;
	private ImageView imageView_user2;
	private TextView nicknameTextView;
	private TextView numberTextView;
	private TextView sextTextView;
	private CircleImageView imageView_user;
	/**
	 * Loading dialog shown by getjson and dismissed by the JMessage lookup callback or by a 1001
	 * directory response.
	 */
	private LoadDialog dialog;
	private static final String TAG = "个人信息页";
	
	private UserInfo mUserInfo;
	/**
	 * Set once the large avatar has been fetched and cached, so later taps read it from
	 * NativeImageLoader instead of downloading it again.
	 */
	private boolean mIsGetAvatar = false;
	/**
	 * Disk cache folder on external storage used by FinalBitmap for avatar downloads.
	 */
	private String filePath = Environment.getExternalStorageDirectory()+"/ExampleOA/imgs/images";
	/**
	 * Prefix of the OA server avatar address; initView appends the staff number and ".png", so
	 * staff number 1234 gives the prefix followed by 1234.png.
	 */
	private String avatarUrl ="http://203.0.113.10:7501/heads/";
	
	/**
	 * FEATURE_NO_TITLE is requested before setContentView, since Android only accepts window
	 * features before content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.address_contact);
		findView();//初始化控件
		initView();//初始化数据
		getjson(urlPerson);//请求个人信息
	}

	/**
	 * Reads the launch extras, configures the avatar loader and starts the JMessage lookup; it
	 * relies on findView having already bound btn_chat and the loading dialog.
	 */
	public void initView(){
		sp = getSharedPreferences("config", MODE_PRIVATE);
		fb=FinalBitmap.create(this);
		fb.configLoadingImage(R.drawable.image_loading);
		fb.configLoadfailImage(R.drawable.image_no);
		fb.configDiskCachePath(filePath);
		Intent intent = getIntent();
		fnumber = intent.getStringExtra("fnumber");		
		mGroupId = intent.getLongExtra("groupId",0);
		mTargetId = intent.getStringExtra("targetId");
	    mTargetAppKey = intent.getStringExtra("targetAppKey");
	    jumpFlag = intent.getStringExtra("jumpFlag"); //来源页面标识
	    // Without a targetAppKey extra, both the user lookup and the chat fall back to the current
	    // user's own appKey.
	    if (mTargetAppKey == null) {
	        mTargetAppKey = JMessageClient.getMyInfo().getAppKey(); //自己的appKey
        }
	    //		如果进来的工号是"myNumber"，那么不显示聊天按钮
		if(fnumber.equals("myNumber")){
			// For the user's own profile, the stored login name becomes the staff number and the
			// chat button is hidden.
			fnumber =  sp.getString("username", "");
			btn_chat.setVisibility(View.GONE);
		}
		//		调用JMessage方法，通过工号获取用户信息		
        if (!TextUtils.isEmpty(fnumber)) {
        	// The avatar address and the JMessage lookup are only set up for a non-empty staff
        	// number; otherwise avatarUrl stays the bare prefix.
        	avatarUrl = avatarUrl+fnumber+".png";
        	getUserInfo(fnumber); //根据工号查询
        }
		oaapi = (OAApi) getApplication();
		// For staff number 1234 this yields the base URL followed by
		// ?Requestflag=getdirectory&fnumber=1234; an empty number still produces a URL, with an
		// empty fnumber value.
		urlPerson = oaapi.getBASE_URL3()+"?Requestflag=getdirectory"+"&fnumber="+fnumber;
		Log.i(TAG, "拼接好的链接："+urlPerson);
	}

	public void findView(){
		leftImageView = (ImageView) findViewById(R.id.img_left);
		// Tapping outside the loading dialog does not close it.
		dialog = new LoadDialog(this, R.style.ddd);
		dialog.setCanceledOnTouchOutside(false);
		btn_chat = (Button)findViewById(R.id.btn_chat);
		dialButton = (Button) findViewById(R.id.btn_dial);
		smsButton = (Button) findViewById(R.id.btn_sms);
		nameTextView = (TextView) findViewById(R.id.tv_name);
		phoneTextView = (TextView) findViewById(R.id.tv_phone_number);
		departmentTextView1 = (TextView) findViewById(R.id.tv_department1);
		departmentTextView2 = (TextView) findViewById(R.id.tv_department2);
		postTextView = (TextView) findViewById(R.id.tv_post);
		emailTextView = (TextView) findViewById(R.id.tv_email);
		emailButton = (Button) findViewById(R.id.btn_email);
		imageView_user2 = (ImageView) findViewById(R.id.imageView_user2);
		// The OA-server avatar view starts hidden; initAvatar swaps it in only when the JMessage
		// profile has no avatar.
		imageView_user2.setVisibility(View.GONE);
		imageView_user = (CircleImageView) findViewById(R.id.imageView_user);
		nicknameTextView = (TextView) findViewById(R.id.tv_nickname);
		numberTextView = (TextView) findViewById(R.id.tv_number);
		sextTextView = (TextView) findViewById(R.id.tv_sex);
		myemailButton = (Button) findViewById(R.id.btn_myemail);
		myphoneTextView = (TextView) findViewById(R.id.tv_myphone_number);
		myemailTextView = (TextView) findViewById(R.id.tv_myemail);
		/**
		 * 添加监听事件
		 */
		btn_chat.setOnClickListener(this);
		imageView_user.setOnClickListener(this);
		imageView_user2.setOnClickListener(this);
		//1、关闭个人信息页界面
		leftImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactPerson.this.finish();
			}
		});
		//2、拨打电话
		dialButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The number is read from the displayed text, so dialing only works after getjson
				// has filled phoneTextView.
				if(!TextUtils.isEmpty(phoneTextView.getText().toString())){
					AlertDialog.Builder builder = new AlertDialog.Builder(ContactPerson.this);
					 builder.setMessage("要打电话吗？");
					 builder.setTitle("提示");
					 builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {					
								dialog.dismiss();
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which is why a confirmation dialog comes first; it also
								// needs the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneTextView.getText().toString()));
								//开启Activity
								startActivity(intent);
							}
					  });
					 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									}	
					  });
					 builder.create().show();	 	
				}else{
					Toast.makeText(ContactPerson.this, "没有电话号码", Toast.LENGTH_LONG).show();
				}
				
			}	
		});
		//3、发短信
		smsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(phoneTextView.getText().toString())){
					// An smsto: URI with ACTION_SENDTO opens a messaging app with the recipient
					// already filled in.
					Uri uri = Uri.parse("smsto:"+phoneTextView.getText().toString());
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(intent);
				}else{
					Toast.makeText(ContactPerson.this, "没有电话号码", Toast.LENGTH_LONG).show();
				}
	
			}
		});
		//4、发邮件
		emailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!TextUtils.isEmpty(emailTextView.getText().toString())){
					Intent data=new Intent(Intent.ACTION_SENDTO);
					// A mailto: URI with ACTION_SENDTO opens an email app addressed to the
					// displayed work email.
					data.setData(Uri.parse("mailto:"+emailTextView.getText().toString()));//发送
					startActivity(data); 
				}else{
					Toast.makeText(ContactPerson.this, "没有邮箱呀", Toast.LENGTH_LONG).show();
				}

			}
		});
		//5、发个人邮箱
		myemailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same as the work email button, but uses the private address filled from the
				// fprimail field.
				if(!TextUtils.isEmpty(myemailTextView.getText().toString())){
					Intent data=new Intent(Intent.ACTION_SENDTO);
					data.setData(Uri.parse("mailto:"+myemailTextView.getText().toString()));//发送
					startActivity(data); 
				}else{
					Toast.makeText(ContactPerson.this, "没有私人邮箱呀", Toast.LENGTH_LONG).show();
				}

			}
		});
	}
//  =============  获取个人信息	开始  ==============
    /**
     * 获取聊天个人信息
     * @param fnumber 工号
     */
    private void getUserInfo(String fnumber) {
        // Status 0 means success; the stored UserInfo and nickname then feed initAvatar,
        // startBrowserAvatar and the chat result. The loading dialog is dismissed whatever the
        // status.
        JMessageClient.getUserInfo(fnumber, mTargetAppKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int status, String desc, UserInfo userInfo) {
            	dialog.dismiss();
                if (status == 0) {
                    mUserInfo = userInfo;
                    mNickname = userInfo.getNickname();
                    initAvatar(userInfo);
                } else {
                    Log.d(TAG, "获取好友头像失败！");
                }
            }
        });
    }

    /**
     * 初始化头像, 没有JMesage头像的采用OA端头像
     * @param userInfo 用户信息
     */
    private void initAvatar(UserInfo userInfo) {
        // A null userInfo leaves the default avatar view unchanged.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                /**
                 * 获取JMessage头像缩略图
                 */
                userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int status, String desc, Bitmap bitmap) {
                        if (status == 0) {
                            imageView_user.setImageBitmap(bitmap);
                        } else {
                            Log.d(TAG, "获取好友头像失败！");
                        }
                    }
                });
            } else {
            	// FinalBitmap shows the loading image configured in initView, then the failure
            	// image if the download fails.
            	fb.display(imageView_user2, avatarUrl);
            	imageView_user.setVisibility(View.GONE);
            	imageView_user2.setVisibility(View.VISIBLE);
            }
        }
    }
//  =============  获取个人信息	结束 ==============   
//  =============  获取详细信息开始   ==============
    /**
	 * 异步请求，获取个人信息
	 * 
	 * @param strUrl
	 */
	public void getjson(String strUrl) {
		// The loading dialog appears before the asynchronous GET starts; onSuccess expects the
		// response body as a JSON string.
		dialog.show();
		FinalHttp fh = new FinalHttp();
		try {
			fh.get(strUrl, new AjaxCallBack() {
	
				@Override
				public void onStart() {
					super.onStart();
					Log.v(TAG, "开始请求");
				}
				/**
				 * 可用于进度条显示
				 */
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
	
				@Override
				public void onSuccess(Object result) {
	
					String response = (String) result;
					try {
						JSONObject jsonObject = new JSONObject(response);
						// ret 1002 carries an error text in retyy and ends in a blocking dialog;
						// ret 1001 carries a JSON array string in data whose first element holds
						// the profile. Any other code, or a missing key that raises JSONException,
						// leaves the fields empty.
						String ret = jsonObject.getString("ret");
						if(ret!=null&&ret.equals("1002")){
							String retyy = jsonObject.getString("retyy");
							U.i("retyy错误提示信息："+retyy);
							errInfoDialog(retyy);
						}else if(ret!=null&&ret.equals("1001")){
							String data = jsonObject.getString("data");
							JSONArray jsonArray = new JSONArray(data);
							Log.i(TAG, "返回值是:"+response);
							// This overwrites any nickname set by the JMessage lookup, so
							// whichever callback finishes last decides the nickname returned by
							// startChatActivity.
							mNickname = jsonArray.getJSONObject(0).getString("fname");
							nameTextView.setText(mNickname);
							phoneTextView.setText(jsonArray.getJSONObject(0).getString("fcell"));
							departmentTextView1.setText(jsonArray.getJSONObject(0).getString("bm1"));
							departmentTextView2.setText(jsonArray.getJSONObject(0).getString("bm2"));
							postTextView.setText(jsonArray.getJSONObject(0).getString("fposition"));
							emailTextView.setText(jsonArray.getJSONObject(0).getString("femail"));
							nicknameTextView.setText(jsonArray.getJSONObject(0).getString("fnickname"));
							sextTextView.setText(jsonArray.getJSONObject(0).getString("sex"));
							// Shows the staff number used for the query, which for the user's own
							// profile is the stored login name.
							numberTextView.setText(fnumber);
							myphoneTextView.setText(jsonArray.getJSONObject(0).getString("finterphone"));
							myemailTextView.setText(jsonArray.getJSONObject(0).getString("fprimail"));
							dialog.dismiss();	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure is only logged; the screen stays without profile data.
					super.onFailure(t, errorNo, strMsg);
					Log.v(TAG, "解析失败" + strMsg);
				}
			});
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 错误提示弹出框
	 * 
	 * @param s
	 *            ，提示内容，从业务逻辑中得到
	 */
	public void errInfoDialog(String s) {
		// The only way out of this dialog is its button, which finishes the whole activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage(s);
		dialog.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ContactPerson.this.finish();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the back key, so back neither closes the dialog nor
				// leaves the screen.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		// 取消点击外部就可以取消对话框
		dialog.setCancelable(false);
		dialog.create().show();
	}
//  ============== 获取详细信息结束 ==============

	@Override
	public void onClick(View view) {
		// Routes taps on the two avatar views and the chat button; the other buttons have their
		// own listeners set in findView.
		switch(view.getId()){
		case R.id.imageView_user2:
			U.toast(this, "sorry，该头像不支持预览！");
			break;
		case R.id.imageView_user:
			startBrowserAvatar();
			break;
		case R.id.btn_chat:// 跳转到聊天窗口
			startChatActivity();
			break;
		}
		
		
	}
//	==============  跳转到聊天开始  ==============
	/**
     * 点击按钮，跳转到聊天界面
     */
    public void startChatActivity(){
        // With a group id, ChatActivity opens for the passed targetId and appKey, and CLEAR_TOP
        // drops activities stacked above an existing ChatActivity.
        if (mGroupId != 0) {  //  如果是讨论组
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("targetId", mTargetId);
			intent.putExtra("targetAppKey", mTargetAppKey);
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			if (!TextUtils.isEmpty(jumpFlag)) { //有来源页面标识
				// Only these two caller names launch a chat with the staff number and an empty
				// appKey; any other non-empty jumpFlag launches nothing, though the activity still
				// finishes below.
				if (jumpFlag.equals("AddressActivity") || jumpFlag.equals("ReportGroupDetail")) {
					intent.putExtra("targetId", fnumber);
					intent.putExtra("targetAppKey", "");
					intent.setClass(this, ChatActivity.class);
					startActivity(intent);
				}
			} else{
				// With no jumpFlag, resultCode 2 carries returnChatActivity, the staff number and
				// the nickname back to the activity that started this one.
				intent.putExtra("returnChatActivity", true);
				intent.putExtra("targetId", fnumber);
				intent.putExtra("nickname", mNickname);
				setResult(2, intent);
			}
		}
        
        //  统一建立会话
        Conversation.createSingleConversation(mTargetId, mTargetAppKey);
        // Every branch creates a single conversation for mTargetId and mTargetAppKey and then
        // finishes; finishing is also what delivers any result set above.
        finish();
    }
  //  ==============  跳转到聊天结束  ==============
    
    public void startBrowserAvatar() {
        // Only JMessage avatars can be previewed; the username serves both as the cache key and as
        // the avatarPath extra read by the viewer.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAvatar())) {
            if (mIsGetAvatar) {
				Bitmap bitmap_shared = NativeImageLoader.getInstance().getBitmapFromMemCache(mUserInfo
						.getUserName());
				// If the cached bitmap has been evicted, the tap does nothing.
				if (bitmap_shared != null) {
					Intent intent = new Intent();
					intent.putExtra("browserAvatar", true);
					intent.putExtra("avatarPath", mUserInfo.getUserName());
					intent.setClass(this, BrowserViewPagerActivity.class);
					startActivity(intent);
				}
			} else {
                final Dialog dialog = JMDialogCreator.createLoadingDialog(this, getString(R.string
                        .jmui_loading));
                dialog.show();
                
				/**
				 * 获取高清大图，成功后缓存并打开预览
				 */
            	mUserInfo.getBigAvatarBitmap(new GetAvatarBitmapCallback() {
                    @Override
                    public void gotResult(int status, String desc, final Bitmap bitmap) {
                        // On success the flag and cache let later taps skip the download; on
                        // failure HandleResponseCode reports the status. The loading dialog closes
                        // in both cases.
                        if (status == 0) {
                            mIsGetAvatar = true;
                            NativeImageLoader.getInstance().updateBitmapFromCache(mUserInfo.getUserName(),
                                    bitmap);
                            Intent intent = new Intent();
                            intent.putExtra("browserAvatar", true);
                            intent.putExtra("avatarPath", mUserInfo.getUserName());
                            intent.setClass(ContactPerson.this, BrowserViewPagerActivity.class);
                            startActivity(intent);
                        } else {
                            HandleResponseCode.onHandle(ContactPerson.this, status, false);
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
    }
}
