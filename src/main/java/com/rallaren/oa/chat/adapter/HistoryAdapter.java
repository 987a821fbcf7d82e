/*
 * Renders a chat history list whose rows are MessageBean records of type text, file, image or
 * voice, choosing a sent or received layout by comparing each sender id with the "username" entry
 * in the "config" preferences. getView inflates a layout through createViewByType, caches its
 * child views in a ViewHolder, decides whether to show a time label, loads the avatar
 * asynchronously through JMessageClient, and then hands the row to the matching handle method.
 * Clicks on voice bubbles, pictures and file boxes go to BtnOrTxtListener, which plays voice
 * through one shared MediaPlayer, or downloads the full content into OAApi.FILE_TEMP_PATH as a
 * ".part" file and renames it with completeDownload. All downloads share the single handler field,
 * so only one runs at a time. stopDownload cancels that download and releaseMediaPlayer frees the
 * player.
 */
package com.rallaren.oa.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.chat.activity.BrowserViewPagerActivity;
import com.rallaren.oa.chat.activity.ChatHistoryActivity;
import com.rallaren.oa.chat.bean.MessageBean;
import com.rallaren.oa.chat.utils.BitmapLoader;
import com.rallaren.oa.chat.utils.FileHelper;
import com.rallaren.oa.chat.utils.TimeFormat;
import com.rallaren.oa.chat.view.CircleImageView;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.utils.OAApi;
import com.rallaren.oa.view.HttpTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class HistoryAdapter extends BaseAdapter implements HttpConstants {

	/**
	 * Per-row cache of child views; getView fills only the fields for the row's message type, and
	 * the rest stay null, so the null checks on headIcon, txtContent, picture and jmui_file_rl
	 * tell which kind of row a holder belongs to.
	 */
	public class ViewHolder {
		TextView txtContent;
		CircleImageView headIcon;
		TextView displayName;
		ImageView voice;
		TextView voiceLength;
		ImageView picture;
		HttpTextView httpTxtContent;
		TextView tv_filename;
		TextView tv_filesize;
		TextView tv_filestate;
		ImageView iv_fileicon;
		RelativeLayout jmui_file_rl;
	}

	private static final String TAG = "HistoryAdapter";
	/**
	 * Supplies the base URL via app, the version name for download URLs, progressHandler for
	 * download progress and openFile for finished files.
	 */
	private ChatHistoryActivity mActivity;

	private List<MessageBean> mdata;
	private LayoutInflater mInflater;
	/**
	 * Descriptor of the voice file handed to mp; startPlayer takes it from mFIS and closes the
	 * stream once the player has been prepared.
	 */
	private FileDescriptor mFD;
	private FileInputStream mFIS;
	/**
	 * The one download in flight, shared by voice, image and file clicks; while non-null, new
	 * clicks only show a toast, and the success and failure callbacks set it back to null.
	 */
	private HttpHandler handler = null;

	/**
	 * When true, playback uses the voice-call stream; otherwise startPlayer uses the music stream.
	 */
	private boolean mIsEarPhoneOn;
	/**
	 * One player for the whole list, so starting a voice on one row replaces whatever another row
	 * was playing.
	 */
	private final MediaPlayer mp = new MediaPlayer();
	/**
	 * True only after pauseVoice, so a second click on the same row resumes with mp.start()
	 * instead of reloading the file; the completion listener clears it.
	 */
	private boolean mSetData = false;
	/**
	 * Index of the row whose voice was last started; -1 until the first playVoice call.
	 */
	private int mPosition = -1;
	// 头像大小
	private int mAvatarSize;
	/**
	 * Display density, multiplied into dp sizes in the Picasso transformation and in the voice
	 * bubble width.
	 */
	private float mDensity;
	private FinalHttp fh;
	/**
	 * Holds the local user's id under "username"; a sender id equal to it counts as a message sent
	 * by the user.
	 */
	private SharedPreferences sp;
	// 声音动画
	private AnimationDrawable mVoiceAnimation;

	public HistoryAdapter(ChatHistoryActivity activity, List<MessageBean> data,
			int avatarSize) {
		mActivity = activity;
		mdata = data;
		mInflater = LayoutInflater.from(activity);
		fh = new FinalHttp();
		sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
		// 初始化图片的显示大小
		mAvatarSize = avatarSize;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDensity = dm.density;
		// Only an initial value; startPlayer sets the stream type again before each prepare.
		mp.setAudioStreamType(AudioManager.STREAM_RING);
		// Returning false from onError makes MediaPlayer call the OnCompletionListener, so a
		// failed playback still stops the animation and resets the player.
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int positon) {
		return mdata.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		// The id is just the row index; rows have no stable id.
		return positon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean messageb = mdata.get(position);
		ViewHolder holder;
		String fnumber;
		// A recycled view always has the same layout type, because getItemViewType separates rows
		// by both message type and sender.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByType(position);
			switch (messageb.getMsgtype()) {
			case "text":
				holder.headIcon = (CircleImageView) convertView
						.findViewById(R.id.jmui_avatar_iv);
				holder.displayName = (TextView) convertView
						.findViewById(R.id.jmui_display_name_tv);
				holder.httpTxtContent = (HttpTextView) convertView
						.findViewById(R.id.jmui_msg_content);
				break;
			case "file":
				holder.headIcon = (CircleImageView) convertView
						.findViewById(R.id.jmui_avatar_iv);
				holder.displayName = (TextView) convertView
						.findViewById(R.id.jmui_display_name_tv);
				holder.tv_filename = (TextView) convertView
						.findViewById(R.id.jmui_file_filename);
				holder.tv_filesize = (TextView) convertView
						.findViewById(R.id.jmui_file_filesize);
				holder.tv_filestate = (TextView) convertView
						.findViewById(R.id.jmui_file_filestate);
				holder.iv_fileicon = (ImageView) convertView
						.findViewById(R.id.jmui_file_iv);
				holder.jmui_file_rl = (RelativeLayout) convertView
						.findViewById(R.id.jmui_file_rl);
				break;
			case "image":
				holder.headIcon = (CircleImageView) convertView
						.findViewById(R.id.jmui_avatar_iv);
				holder.displayName = (TextView) convertView
						.findViewById(R.id.jmui_display_name_tv);
				holder.picture = (ImageView) convertView
						.findViewById(R.id.jmui_picture_iv);
				break;
			case "voice":
				holder.headIcon = (CircleImageView) convertView
						.findViewById(R.id.jmui_avatar_iv);
				holder.txtContent = (TextView) convertView
						.findViewById(R.id.jmui_msg_content);
				holder.displayName = (TextView) convertView
						.findViewById(R.id.jmui_display_name_tv);
				holder.voice = (ImageView) convertView
						.findViewById(R.id.jmui_voice_iv);
				holder.voiceLength = (TextView) convertView
						.findViewById(R.id.jmui_voice_length_tv);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Looked up on every bind rather than cached, since every layout carries this label.
		TextView msgTime = (TextView) convertView
				.findViewById(R.id.jmui_send_time_txt);
		try {
			// msgctime is read as epoch milliseconds; a non-numeric value is caught below and
			// logged, leaving the label as the recycled view last had it.
			long nowDate = Long.valueOf(messageb.getMsgctime());
			//获取消息条数
			int messageSize = mdata.size();
			//如果是获取前十条
			if(messageSize==10){
				//如果是第一条或者是每页数据的第一条，直接显示
				if (position == 0||position%10==0) {
					TimeFormat timeFormat = new TimeFormat(mActivity, nowDate);
					msgTime.setText(timeFormat.getDetailTime());
					msgTime.setVisibility(View.VISIBLE);
				} else {
					long lastDate = Long.valueOf(mdata.get(position - 1).getMsgctime());
					// Shows the time when more than 600000 ms (10 minutes) passed since the
					// previous row; for example, 9:00 then 9:11 shows the label, while 9:00 then
					// 9:05 hides it.
					if (nowDate - lastDate > 10 * 60 * 1000) {
						TimeFormat timeFormat = new TimeFormat(mActivity, nowDate);
						msgTime.setText(timeFormat.getDetailTime());
						msgTime.setVisibility(View.VISIBLE);
					} else {
						msgTime.setVisibility(View.GONE);
					}
				}
			}else{
				//如果是第一条或最后一条或者是每页数据的第一条，直接显示
				if (position == 0||position==messageSize||(position-messageSize)%10==0) {
					TimeFormat timeFormat = new TimeFormat(mActivity, nowDate);
					msgTime.setText(timeFormat.getDetailTime());
					msgTime.setVisibility(View.VISIBLE);
				} else {
					long lastDate = Long.valueOf(mdata.get(position - 1).getMsgctime());
					if (nowDate - lastDate > 10 * 60 * 1000) {
						TimeFormat timeFormat = new TimeFormat(mActivity, nowDate);
						msgTime.setText(timeFormat.getDetailTime());
						msgTime.setVisibility(View.VISIBLE);
					} else {
						msgTime.setVisibility(View.GONE);
					}
				}
			}
			
		
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		// Either branch leaves fnumber equal to the sender id; only the log line differs.
		if (messageb.getFromid().equals(sp.getString("username",""))) {
			fnumber = sp.getString("username","");
			Log.d(TAG, "自己发送的消息");
		} else {
			fnumber = messageb.getFromid();
			Log.d(TAG, "对方发送的消息");
		}
		// Rows of an unknown type have no holder fields, so they keep the time label but skip
		// avatar and content binding.
		if (holder.headIcon == null) {
			return convertView;
		}
		// Tagging the avatar with the user id lets the asynchronous callbacks check that this view
		// was not rebound to another user before setting the bitmap.
		holder.headIcon.setTag(fnumber);
		final ViewHolder holderRef = holder;
		JMessageClient.getUserInfo(fnumber, new GetUserInfoCallback() {

			@Override
			public void gotResult(int status, String desc,
					final UserInfo userInfo) {
				// A status of 0 means success; on any other status the avatar is left unchanged,
				// so a recycled view can keep the previous image.
				if (status == 0) {
					if (!TextUtils.isEmpty(userInfo.getAvatar())) {
						File file = userInfo.getAvatarFile();
						// A local avatar file is decoded at mAvatarSize by mAvatarSize; without
						// one, the bitmap is fetched through getAvatarBitmap and the tag is
						// checked again when it arrives.
						if (file != null && file.isFile()) {
							Bitmap bitmap = BitmapLoader.getBitmapFromFile(
									file.getAbsolutePath(), mAvatarSize,
									mAvatarSize);
							if (holderRef.headIcon.getTag().equals(
									userInfo.getUserName())) {
								holderRef.headIcon.setImageBitmap(bitmap);
							}
						} else {
							userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {

								@Override
								public void gotResult(int status, String desc,
										Bitmap bitmap) {
									if (status == 0) {
										if (holderRef.headIcon.getTag().equals(
												userInfo.getUserName())) {
											holderRef.headIcon
													.setImageBitmap(bitmap);
										}
									}
								}
							});
						}
					} else {
						holderRef.headIcon
								.setImageResource(R.drawable.jmui_head_icon);
					}
				}
			}
		});

		switch (messageb.getMsgtype()) {
		case "text":
			handleTextMsg(messageb, holder, position);
			break;
		case "file":
			handleFileMsg(messageb, holder, position);
			break;
		case "image":
			handleImgMsg(messageb, holder, position);
			break;
		case "voice":
			handleVoiceMsg(messageb, holder, position);
			break;
		default:
			break;
		}
		return convertView;
	}

	// 根据消息类型构造不同的View
	private View createViewByType(int position) {

		View view;
		Log.d(TAG, "消息类型" + position + ":" + mdata.get(position).getMsgtype());
		// The message type picks the layout family, and getItemViewType's sent or received code
		// picks the side.
		switch (mdata.get(position).getMsgtype()) {
		case "text":
			if (getItemViewType(position) == TYPE_SEND_TXT) {
				view = mInflater.inflate(R.layout.jmui_chat_item_send_text,
						null);
			} else {
				view = mInflater.inflate(R.layout.jmui_chat_item_receive_text,
						null);
			}
			break;
		case "file":
			if (getItemViewType(position) == TYPE_SEND_FILE) {
				view = mInflater.inflate(R.layout.jmui_chat_item_send_file,
						null);
			} else {
				view = mInflater.inflate(R.layout.jmui_chat_item_receive_file,
						null);
			}
			break;
		case "image":
			if (getItemViewType(position) == TYPE_SEND_IMAGE) {
				view = mInflater.inflate(R.layout.jmui_chat_item_send_image,
						null);
			} else {
				view = mInflater.inflate(R.layout.jmui_chat_item_receive_image,
						null);
			}
			break;
		case "voice":
			if (getItemViewType(position) == TYPE_SEND_VOICE) {
				view = mInflater.inflate(R.layout.jmui_chat_item_send_voice,
						null);
			} else {
				view = mInflater.inflate(R.layout.jmui_chat_item_receive_voice,
						null);
			}
			break;
		default:
			// Unknown message types get this layout, but getView fills no holder fields for them,
			// so headIcon stays null and no avatar is bound.
			view = mInflater.inflate(R.layout.jmui_chat_item_group_change, null);
			break;
		}
		return view;
	}

	/**
	 * View type codes 0 to 7; ListView needs every code to fall in [0, getViewTypeCount()), which
	 * is why that method returns 8.
	 */
	private final int TYPE_RECEIVE_TXT = 0;
	private final int TYPE_SEND_TXT = 1;
	private final int TYPE_SEND_IMAGE = 2;
	private final int TYPE_RECEIVER_IMAGE = 3;
	private final int TYPE_SEND_VOICE = 4;
	private final int TYPE_RECEIVER_VOICE = 5;
	private final int TYPE_RECEIVE_FILE = 6;
	private final int TYPE_SEND_FILE = 7;

	@Override
	public int getItemViewType(int position) {
		MessageBean messageb = mdata.get(position);
		// A message type outside the four known ones falls through the switch and is reported as
		// TYPE_SEND_TXT.
		int type = TYPE_SEND_TXT;
		switch (messageb.getMsgtype()) {
		case "text":
			if (messageb.getFromid().equals(sp.getString("username",""))) {
				type = TYPE_SEND_TXT;
			} else {
				type = TYPE_RECEIVE_TXT;
			}
			break;
		case "image":
			if (messageb.getFromid().equals(sp.getString("username",""))) {
				type = TYPE_SEND_IMAGE;
			} else {
				type = TYPE_RECEIVER_IMAGE;
			}
			break;
		case "voice":
			if (messageb.getFromid().equals(sp.getString("username",""))) {
				type = TYPE_SEND_VOICE;
			} else {
				type = TYPE_RECEIVER_VOICE;
			}
			break;
		case "file":
			if (messageb.getFromid().equals(sp.getString("username",""))) {
				type = TYPE_SEND_FILE;
			} else {
				type = TYPE_RECEIVE_FILE;
			}
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 8;
	}

	/**
	 * Picasso transformation that widens images narrower than 100 dp to exactly 100 dp and keeps
	 * the aspect ratio. The fixed key lets Picasso cache the transformed result.
	 */
	Transformation transformation = new Transformation() {

		@Override
		public String key() {
			return "transformation desiredWidth";
		}

		@Override
		public Bitmap transform(Bitmap source) {
			double imageWidth = source.getWidth();
			double imageHeight = source.getHeight();
			Log.d(TAG, "原图尺寸：width:" + imageWidth + ";heigth:" + imageHeight);
			// 把小图像放大至100dp
			if (imageWidth < 100 * mDensity) {
				imageHeight = imageHeight * ((100 * mDensity) / imageWidth);
				imageWidth = 100 * mDensity;
				Log.d(TAG, "调整后尺寸：width:" + imageWidth + ";heigth:" + imageHeight);
				Bitmap result = Bitmap.createScaledBitmap(source,
						(int) imageWidth, (int) imageHeight, false);
				// Picasso requires the source to be recycled when a new bitmap is returned, and it
				// must not be recycled when it is the result itself.
				if (result != source) {
					source.recycle();
				}
				return result;
			} else {
				return source;
			}
		}

	};

	private void handleTextMsg(MessageBean msg, ViewHolder holder,int position) {

		try {
			// The stored text is URL-encoded, so it is decoded with UTF-8 before display;
			// URLDecoder also turns "+" into a space.
			Log.d(TAG, "消息内容" + position + "：" + URLDecoder.decode(msg.getText(), "UTF-8"));
			holder.httpTxtContent.setUrlText(
					URLDecoder.decode(msg.getText(), "UTF-8"),
					holder.httpTxtContent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		holder.httpTxtContent.setTag(position);
	}

	private void handleImgMsg(MessageBean msg, ViewHolder holder, int position) {
		
		// The gettype=PL URL loads the list preview; a click loads the full image with gettype=P,
		// and a failed load shows the not-found drawable.
		String imageUrl=mActivity.app.getBASE_URL3()+"messaging/pushmess.ashx?requestflag=getlst&fpid="+msg.getFpid()+"&gettype=PL"+"&vers="+mActivity.getVersionName(mActivity);
		Log.d(TAG, imageUrl);
		Picasso.get().load(imageUrl)
				.error(R.drawable.jmui_picture_not_found)
				.transform(transformation).into(holder.picture);
		holder.picture.setOnClickListener(new BtnOrTxtListener(position, holder));
	}
	private void handleFileMsg(MessageBean msg, ViewHolder holder, int position) {
		String fileName=msg.getFilename();
		// fsize is parsed as a byte count; a non-numeric value throws NumberFormatException, which
		// nothing in this method catches.
		long fileLength=Long.valueOf( msg.getFsize());
		String fileSize;
		// Labels use integer division by 1024; for example 500 gives "500B", 5000 gives "4KB" and
		// 3500000 gives "3MB".
		if(fileLength<1000){
			fileSize=String.valueOf(fileLength)+"B";
		}else if(fileLength<1024*1024&&fileLength>=1000){
			fileSize=String.valueOf(fileLength/1024)+"KB";
		}else{
			fileSize=String.valueOf(fileLength/1024/1024)+"MB";
		}
		// The extension is the text after the last dot; a name with no dot gives the whole name,
		// because lastIndexOf returns -1 and -1+1 is 0. Matching is case-sensitive, so "PDF" gets
		// the unknown icon.
		String fileType=fileName.substring(fileName.lastIndexOf(".")+1);
		try {
			holder.tv_filename.setText(URLDecoder.decode(fileName,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		holder.tv_filesize.setText(fileSize);
		//设置图标
		switch (fileType) {
		case "doc":
			holder.iv_fileicon.setImageResource(R.drawable.file_icon_doc_small);
			break;
		case "pdf":
			holder.iv_fileicon.setImageResource(R.drawable.file_icon_pdf_small);
			break;
		case "txt":
			holder.iv_fileicon.setImageResource(R.drawable.file_icon_txt_small);
			break;
		case "xls":
			holder.iv_fileicon.setImageResource(R.drawable.file_icon_xls_small);
			break;
		case "zip":
			holder.iv_fileicon.setImageResource(R.drawable.file_icon_zip_small);
			break;
		case "rar":
			holder.iv_fileicon.setImageResource(R.drawable.file_icon_rar_small);
			break;

		default:
			holder.iv_fileicon.setImageResource(R.drawable.file_icon_unknow_small);
			break;
		}
		holder.jmui_file_rl.setOnClickListener(new BtnOrTxtListener(position, holder));
	}

	private void handleVoiceMsg(MessageBean msg, ViewHolder holder, int position) {
		// voicesc is the length in seconds and must be numeric, or Integer.valueOf throws.
		int length = Integer.valueOf(msg.getVoicesc());
		//生成时长文本
		String voiceLength = length + mActivity.getString(R.string.jmui_symbol_second);
		holder.voiceLength.setText(voiceLength);
		if (msg.getFromid().equals(sp.getString("username", ""))) {
			// The static last frame is shown until a click swaps in the animation-list drawable.
			holder.voice.setImageResource(R.drawable.jmui_send_3);
		} else {
			holder.voice.setImageResource(R.drawable.jmui_receive_3);
		}
		//获得语音时长对应的显示文本宽度
		int width = (int) (-0.04 * length * length + 4.526 * length + 75.214);
		holder.txtContent.setWidth((int) (width * mDensity));
		holder.txtContent.setTag(position);
		holder.txtContent.setOnClickListener(new BtnOrTxtListener(position,
				holder));
	}

	/**
	 * 播放语音
	 * 
	 * @param position
	 * @param holder
	 * @param isSender
	 */
	private void playVoice(int position, ViewHolder holder, boolean isSender) {
		// Set before the file check, so a later click on the same row can be matched against it
		// while playing or paused.
		mPosition = position;
		MessageBean messageb = mdata.get(position);
		try {
			// Voice files are cached under "ID_" plus fpid; an existing file plays at once, and
			// otherwise it is downloaded with gettype=Y.
			String mPath=OAApi.FILE_TEMP_PATH+"ID_"+messageb.getFpid();
			File mFile = new File(mPath);
			if(mFile.exists()){
				startPlayer(mPath, holder, isSender);
			}else{
				if (handler != null) {
					Toast.makeText(mActivity,
							"正在获取语音，请勿重复点击！",
							Toast.LENGTH_LONG).show();
				} else {
					
					String downloadUrl=mActivity.app.getBASE_URL3()+"messaging/pushmess.ashx?requestflag=getlst&fpid="+messageb.getFpid()+"&gettype=Y"+"&vers="+mActivity.getVersionName(mActivity);
					Log.d("下载文件", "下载地址："+downloadUrl);
					// The download writes to a ".part" path with resume enabled, so only
					// completeDownload produces the name that the exists() check looks for.
					handler = fh.download(downloadUrl, mPath + ".part", true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
							new AjaxCallBack<File>() {
								@Override
								public void onStart() {
									super.onStart();
									Log.d("下载文件", "开始下载！");
								}
								
								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
									((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(1);
									Log.d("下载文件", "进度："+count);
								}
								
								@Override
								public void onSuccess(File t) {
									handler=null;
									((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(0);
									// completeDownload returns the renamed file, or the ".part"
									// file itself when the rename fails, so playback still gets a
									// readable path.
									startPlayer(completeDownload(t).getPath(), holder, isSender);
								}
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									handler=null;
									((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(0);
									Toast.makeText(mActivity, "播放失败！", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		} catch (Exception e) {
			Toast.makeText(mActivity, "播放失败！", Toast.LENGTH_SHORT).show();
			Log.e(TAG, e.toString());
		} finally {
			try {
				if (mFIS != null) {
					mFIS.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private void startPlayer(String mPath,
			ViewHolder holder, boolean isSender) {
		try {
			// reset returns the player to the idle state, the only state in which setDataSource is
			// allowed, and drops any previous row's source.
			mp.reset();
			mFIS = new FileInputStream(mPath);
			mFD = mFIS.getFD();
			// MediaPlayer allows the caller to close the descriptor once setDataSource returns,
			// which is why the finally block can close mFIS.
			mp.setDataSource(mFD);
			if (mIsEarPhoneOn) {
				mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			} else {
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			mp.prepare();
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mVoiceAnimation.start();
					mp.start();
				}
			});
			// mVoiceAnimation is assigned in onClick before playVoice runs, so these listeners act
			// on the clicked row's animation.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Clearing mSetData makes the next click on this row reload the file instead
					// of resuming.
					mVoiceAnimation.stop();
					mp.reset();
					mSetData = false;
				}
			});
		} catch (Exception e) {
			Toast.makeText(mActivity, "播放失败！", Toast.LENGTH_SHORT).show();
			Log.e(TAG, e.toString());
		} finally {
			try {
				if (mFIS != null) {
					mFIS.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * mp暂停播放
	 */
	private void pauseVoice() {
		// Pausing keeps the data source loaded; mSetData tells onClick to resume with mp.start().
		mp.pause();
		mSetData = true;
	}


	/**
	 * 释放资源
	 */
	public void releaseMediaPlayer() {
		// mp is final and never null; after release the player cannot be used again, so no voice
		// plays afterwards.
		if (mp != null) {
			mp.release();
		}
	}

	/**
	 * One instance per bound view, holding the row index and the holder; the branch is picked by
	 * matching the clicked view's id against the holder's non-null fields.
	 */
	class BtnOrTxtListener implements View.OnClickListener {

		private int position;
		private ViewHolder holder;

		public BtnOrTxtListener(int index, ViewHolder viewHolder) {
			position = index;
			holder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			MessageBean messageb = mdata.get(position);
			String mPath = null;
			// 点击语音消息
			if (holder.txtContent != null && v.getId() == holder.txtContent.getId()) {
				if (messageb.getMsgtype().equals("voice")) {
					// Voice playback needs the SD card, since downloads are stored under
					// FILE_TEMP_PATH.
					if (!FileHelper.isSdCardExist()) {
						Toast.makeText(mActivity,R.string.jmui_sdcard_not_exist_toast,Toast.LENGTH_SHORT).show();
						return;
					}
					if (messageb.getFromid().equals(sp.getString("username", ""))) {// 发送的
						// Swapping in the animation-list resource is what makes getDrawable return
						// an AnimationDrawable for the casts below.
						holder.voice.setImageResource(R.anim.jmui_voice_send);
					} else {// 接受的
						holder.voice.setImageResource(R.anim.jmui_voice_receive);
					}
					// Stops the animation of whichever row played last before this row takes it
					// over.
					if (mVoiceAnimation != null) {
						mVoiceAnimation.stop();
					}
					// 从xml中获取帧动画对象
					if (mp.isPlaying() && mPosition == position) {
						mVoiceAnimation = (AnimationDrawable) holder.voice
								.getDrawable();
						pauseVoice();
						mVoiceAnimation.stop();
					} else {
						mVoiceAnimation = (AnimationDrawable) holder.voice
								.getDrawable();
						if (mSetData && mPosition == position) {
							mVoiceAnimation.start();
							mp.start();
						} else {
							playVoice(position, holder, true);
						}
					}
				}
			}else if (holder.picture != null && v.getId() == holder.picture.getId()) {
				// The full picture is cached under "ID_" plus fpid, the same naming as voice, so
				// the fpid alone decides the cache entry.
				mPath=OAApi.FILE_TEMP_PATH+"ID_"+messageb.getFpid();
				File mFile = new File(mPath);
				if(mFile.exists()){
					openPicture(mPath);
				}else{
					if (handler != null) {
						Toast.makeText(mActivity,
								"正在获取图片，请勿重复点击！",
								Toast.LENGTH_LONG).show();
					} else {
						String downloadUrl=mActivity.app.getBASE_URL3()+"messaging/pushmess.ashx?requestflag=getlst&fpid="+messageb.getFpid()+"&gettype=P"+"&vers="+mActivity.getVersionName(mActivity);
						Log.d("下载文件", "下载地址："+downloadUrl);
						// gettype=P fetches the full image; on success the renamed file is opened
						// in the picture browser.
						handler = fh.download(downloadUrl, mPath + ".part", true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
								new AjaxCallBack<File>() {
									@Override
									public void onStart() {
										super.onStart();
										((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(1);
										Log.d("下载文件", "开始下载！");
									}
									
									@Override
									public void onLoading(long count, long current) {
										super.onLoading(count, current);
										Log.d("下载文件", "进度："+count);
									}
									
									@Override
									public void onSuccess(File t) {
										handler=null;
										((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(0);
										openPicture(completeDownload(t).getPath());
									}
									@Override
									public void onFailure(Throwable t, int errorNo,
											String strMsg) {
										handler=null;
										((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(0);
										Toast.makeText(mActivity, "获取原图失败！", Toast.LENGTH_SHORT).show();
									}
								});
					}
				}
			}else if (holder.jmui_file_rl != null && v.getId() == holder.jmui_file_rl.getId()) {
				try {
					// File.getName keeps only the last path segment of the decoded name, and the
					// cache path becomes "ID_" plus fpid, "_" and that name.
					String fileName = new File(URLDecoder.decode(messageb.getFilename(),"UTF-8")).getName();
					mPath=OAApi.FILE_TEMP_PATH+"ID_"+messageb.getFpid()+"_"+fileName;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				File mFile = new File(mPath);
				if(mFile.exists()){
					mActivity.openFile(mFile);
				}else{
					if (handler != null) {
						Toast.makeText(mActivity,
								"正在获取文件，请勿重复点击！",
								Toast.LENGTH_LONG).show();
					} else {
						String downloadUrl=mActivity.app.getBASE_URL3()+"messaging/pushmess.ashx?requestflag=getlst&fpid="+messageb.getFpid()+"&gettype=F"+"&vers="+mActivity.getVersionName(mActivity);
						Log.d("下载文件", "下载地址："+downloadUrl);
						// gettype=F fetches the file; on success the activity's openFile receives
						// the renamed file.
						handler = fh.download(downloadUrl, mPath + ".part", true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
								new AjaxCallBack<File>() {
									@Override
									public void onStart() {
										super.onStart();
										((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(1);
										Log.d("下载文件", "开始下载！");
									}
									
									@Override
									public void onLoading(long count, long current) {
										super.onLoading(count, current);
										Log.d("下载文件", "进度："+count);
									}
									
									@Override
									public void onSuccess(File t) {
										handler=null;
										((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(0);
										mActivity.openFile(completeDownload(t));
									}
									@Override
									public void onFailure(Throwable t, int errorNo,
											String strMsg) {
										handler=null;
										((ChatHistoryActivity) mActivity).progressHandler.sendEmptyMessage(0);
										Toast.makeText(mActivity, "获取文件失败！", Toast.LENGTH_SHORT).show();
									}
								});
					}
				}
				
			}
		}
	}

	/**
	 * Moves a finished ".part" download to its final name.
	 */
	private File completeDownload(File t) {
		// Strips the ".part" suffix every download path above carries; for example
		// ".../ID_42.part" becomes ".../ID_42", and if renameTo fails the ".part" file is returned
		// instead.
		String path = t.getPath();
		File done = new File(path.substring(0, path.length() - ".part".length()));
		return t.renameTo(done) ? done : t;
	}

	/**
	 * 打开原图
	 * 
	 * @param mPath
	 */
	private void openPicture(String mPath) {
		// browserAvatar set to true together with avatarPath makes BrowserViewPagerActivity show
		// the single local file at mPath.
		Intent intent = new Intent();
		intent.putExtra("browserAvatar", true);
		intent.putExtra("avatarPath", mPath);
		intent.setClass(mActivity, BrowserViewPagerActivity.class);
		mActivity.startActivity(intent);
	}
	
	/**
	 * 停止下载
	 */
	public void stopDownload() {
		// Stops the shared download, if any is running; it does not set handler back to null.
		if (handler != null) {
			handler.stop();
			Log.d(TAG, "文件下载已停止！");
		}
	}
}
