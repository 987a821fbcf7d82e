/*
 * Shows file-transfer messages as chat rows and fetches attached files on demand. Each
 * FileHelperBean picks a sent or received row layout from its source field and shows its
 * URL-decoded text. When the message is a file, a click opens a cached copy or downloads it
 * through FinalHttp. The handler field is shared by all rows and is non-null while a download
 * runs, which blocks a second click-started download until a callback clears it. Downloads are
 * written to a ".part" file and renamed when done, then opened or forwarded by conversionFlag;
 * stopDownload cancels the running one.
 */
package com.rallaren.oa.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.app.collaborative.CreateCollaborative;
import com.rallaren.oa.chat.activity.FileHelperActivity;
import com.rallaren.oa.chat.bean.FileHelperBean;
import com.rallaren.oa.chat.utils.IdHelper;
import com.rallaren.oa.chat.view.CircleImageView;
import com.rallaren.oa.constants.HttpConstants;
import com.rallaren.oa.activity.process.CreatProcess;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 文件传输助手内容适配器
 */
public class ContentAdapter extends BaseAdapter implements HttpConstants{
		
	private static final String TAG = "ContentAdapter";
	/** 下载地址 */
	private String mURl;	
	private FinalHttp fh;
	/**
	 * Non-null from the start of a download until onSuccess or onFailure clears it.
	 */
	private HttpHandler handler = null;
	private LayoutInflater mInflater;
	private FileHelperActivity mContext;
	private Activity mActivity;
	/** 加载动画 */
	private Animation mSendingAnim;
	private ContentLongClickListener mLongClickListener;
	private List<FileHelperBean> mData;
	
	
	public ContentAdapter(FileHelperActivity context, List<FileHelperBean> data,
			ContentLongClickListener longClickListener, String url) {
		// initData runs first, setting mContext and mInflater from the activity before the other
		// fields are stored.
		initData(context);
		this.mLongClickListener = longClickListener;
		this.mData = data;
		this.mURl = url;
	}

	private void initData(FileHelperActivity context) {
		this.mContext = context;
		this.mActivity = context;
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		mInflater = LayoutInflater.from(mContext);
		mSendingAnim = AnimationUtils.loadAnimation(mContext,
				IdHelper.getAnim(mContext, "jmui_rotate"));
		LinearInterpolator lin = new LinearInterpolator();
		mSendingAnim.setInterpolator(lin);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final FileHelperBean fileHelperb = mData.get(position);
		ViewHolder holder;
		// Only a new row gets its layout from createViewByType. A recycled row already has the
		// right layout, because getViewTypeCount and getItemViewType keep two separate pools.
		if (convertView == null) {
			holder = new ViewHolder();
			// 判断当前item类别
			convertView = createViewByType(fileHelperb, position);
			holder.headIcon = (CircleImageView) convertView.findViewById(IdHelper
					.getViewID(mContext, "jmui_avatar_iv"));
			holder.displayName = (TextView) convertView.findViewById(IdHelper
					.getViewID(mContext, "jmui_display_name_tv"));
			holder.txtContent = (TextView) convertView.findViewById(IdHelper
					.getViewID(mContext, "jmui_msg_content"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		
		// The row position is stored on the content view for ContentLongClickListener, which casts
		// it back to Integer. It is reset on every bind because recycled views move between
		// positions.
		holder.txtContent.setTag(position);
		TextView msgTime = (TextView) convertView.findViewById(IdHelper
				.getViewID(mContext, "jmui_send_time_txt"));
		msgTime.setText(fileHelperb.getFdate());
		
		//判断消息来源
		if (fileHelperb.getFsyuan().equals("0")) {
			holder.headIcon.setImageResource(R.drawable.computer_head_icon);
		}else {
			holder.headIcon.setImageResource(R.drawable.phone_head_icon);
		}
		
		//判断消息类型		
		try {
			// Text is stored URL-encoded. Type "0" is shown as is and every other type gets the
			// file prefix, but only type "1" below becomes clickable.
			if (fileHelperb.getFtype().equals("0")) {//0 文字						
				holder.txtContent.setText(URLDecoder.decode(fileHelperb.getPassedinfo(), "UTF-8"));
			}else {
				holder.txtContent.setText("[文件]"+URLDecoder.decode(fileHelperb.getPassedinfo(),"UTF-8"));
			}		
		} catch (UnsupportedEncodingException e) {		
			e.printStackTrace();
		}
		
		//点击打开文件
		if (fileHelperb.getFtype().equals("1")) {
			holder.txtContent.setOnClickListener(new View.OnClickListener() {						
				@Override
				public void onClick(View v) {
					File sdPath = new File(Environment.getExternalStorageDirectory() + "/敬业云/敬业文件/temp");
					if (!(sdPath.exists())) {
						sdPath.mkdirs();
					}
					// The cached name is fid followed by the file name, the same name downloadFile
					// writes when isOpen is true. A second click after a finished download
					// therefore opens the local copy.
					File fileContent = new File(sdPath, fileHelperb.getFid()+fileHelperb.getPassedinfo());
					// A name that resolves outside the temp folder, such as one holding "../", is
					// refused before any read or download.
					if (!isInsideDir(sdPath, fileContent)) {
						Toast.makeText(mContext, "获取文件失败！", Toast.LENGTH_LONG).show();
						return;
					}
					if (fileContent.exists()) {
						mContext.openFile(fileContent);
					}else {
						// Only one download runs at a time across all rows; while handler is set,
						// further clicks only warn.
						if (handler!=null) {
							Toast.makeText(mContext, "文件正在加载，请勿重复点击！", Toast.LENGTH_LONG).show();
						}else {
							// 下载文件
							downloadFile(fileHelperb, true, "other");	
						}
					}
				}
			});
		} else {
			// Cleared so a recycled row that once showed a file does not keep its old click
			// action.
			holder.txtContent.setOnClickListener(null);
		}
	
		holder.txtContent.setOnLongClickListener(mLongClickListener);
		return convertView;
	}

	/**
	 * 根据消息来源判断view类型
	 */
	private View createViewByType(FileHelperBean fileHelperb, int position) {
		// Type 1 (source "1") inflates the sent-text layout; all other rows use the received-text
		// layout.
		return getItemViewType(position) == 1 ? mInflater.inflate(
				IdHelper.getLayout(mContext, "jmui_chat_item_send_text"), null)
				: mInflater.inflate(IdHelper.getLayout(mContext,
						"jmui_chat_item_receive_text"), null);
	}

	/** 
	 * 判断当前item  来源：根据当前取该item对应实体类的消息来源()
	 */
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getFsyuan().equals("1") ? 1 : 0;
	}

	/** 两种view类型 :0--电脑，1--手机 */
	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType can return.
		return 2;
	}

	
	
	/** 下载文件 */
	public void downloadFile(final FileHelperBean fileHelperb, final boolean isOpen, final String conversionFlag) {
		String mPath;
		if (isOpen) {//在线查看
			// isOpen picks the temp cache and a fid-prefixed name. Otherwise the file goes to the
			// parent folder under its own name, so saving the same name twice targets one path.
			mPath = Environment.getExternalStorageDirectory() + "/敬业云/敬业文件/temp/";
		}else {//下载到指定目录
			mPath = Environment.getExternalStorageDirectory() + "/敬业云/敬业文件/";
		}
		
        if (!new File(mPath).exists()) {
			new File(mPath).mkdirs();
		}
        // The folder is kept before the name is appended, so the containment check tests the final
        // path against it.
        String mDir = mPath;
        if (isOpen) {
			Toast.makeText(mContext, "文件加载中，请稍后！", Toast.LENGTH_LONG).show();
			mPath = mPath + fileHelperb.getFid() + fileHelperb.getPassedinfo();		
		}else {
			Toast.makeText(mContext, "文件下载中，请稍后！", Toast.LENGTH_LONG).show();
			mPath = mPath + fileHelperb.getPassedinfo();
		}
        // Same containment rule as the click handler. On refusal no progress message is sent and
        // handler stays null.
        if (!isInsideDir(new File(mDir), new File(mPath))) {
			Toast.makeText(mContext, "获取文件失败！", Toast.LENGTH_LONG).show();
			return;
		}
        ((FileHelperActivity)mContext).progressHandler.sendEmptyMessage(1);
        // The progress message 1 sent just above is cleared by message 0 in both callbacks.
        fh= new FinalHttp();
        // Only fid identifies the file on the server; the file name is used just for the local
        // path.
        String commitUrl = mURl + "gy/files.ashx?requestflag=downloadfile&fid=" + fileHelperb.getFid();     
        Log.d("下载文件", "下载地址："+commitUrl);
        Map<String, String> map = new HashMap<String, String>();
        map.put("fid", fileHelperb.getFid());
        // The true flag asks FinalHttp to resume a partial file at mPath + ".part".
        handler = fh.download(commitUrl, mPath + ".part", true,
                new AjaxCallBack<File>() {              
					@Override
					public void onStart() {
						super.onStart();
						Log.d("下载文件", "开始下载！");
					}
					
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						Log.d("下载文件", "进度："+count);
					}
					
					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(File t) {
						// Cleared before anything else so later clicks may start a new download.
						handler = null;				
						// Example: ".../temp/12report.pdf.part" becomes ".../temp/12report.pdf".
						// If the rename fails, the ".part" file is used as it is.
						t = completeDownload(t);
						((FileHelperActivity)mContext).progressHandler.sendEmptyMessage(0);
						if (isOpen) {
							// conversionFlag is read only when isOpen is true. "collaborative",
							// "process" and "chat" forward the file, and any other value, such as
							// the "other" passed from a row click, opens it.
							if (conversionFlag.equals("collaborative")) {
								// 转发到共享中心
								Intent intent = new Intent(mContext,
										CreateCollaborative.class);
								intent.putExtra("mFlag", "conversion");
								intent.putExtra("filename",
										fileHelperb.getPassedinfo());
								intent.putExtra("filepath",
										t.getAbsoluteFile().toString());
								mContext.startActivity(intent);
							} else if (conversionFlag.equals("process")) {
								// 转发到流程中心
								Intent intent = new Intent(mContext, CreatProcess.class);
								intent.putExtra("mFlag", "conversion");
								intent.putExtra("filename", fileHelperb.getPassedinfo());
								intent.putExtra("filepath", t.getAbsoluteFile().toString());
								mContext.startActivity(intent);
							} else if (conversionFlag.equals("chat")) {
								// 转发到聊天中心
								mContext.createFileConversionChatDialog(fileHelperb.getPassedinfo(), t.getAbsoluteFile().toString());
							} else {
								// 打开文件
								mContext.openFile(t);
							}
						}else {
							// Saved copies only report their location.
							Toast.makeText(mContext, "文件保存在："+t.getAbsoluteFile(), Toast.LENGTH_LONG).show();
						}
					}
				
					@Override
					public void onFailure(Throwable t, int errorNo,
	                        String strMsg) {
						super.onFailure(t, errorNo, strMsg);	
						((FileHelperActivity)mContext).progressHandler.sendEmptyMessage(0);
						// Reset on every failure so the click guard in getView releases.
						handler = null;					
						if (!TextUtils.isEmpty(strMsg)) {
							// This exact message is treated as a cancel and gets its own toast.
							// Any other message, or an empty one, reports a failure.
							if (strMsg.equals("user stop download thread")) {
								Toast.makeText(mContext, "已取消获取文件！", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(mContext, "获取文件失败！", Toast.LENGTH_LONG).show();
							}
						}else{
							Toast.makeText(mContext, "获取文件失败！", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	/**
	 * Moves a finished ".part" download to its final name.
	 */
	private File completeDownload(File t) {
		String path = t.getPath();
		// Drops the trailing ".part"; the input must end with it, as each path given to
		// fh.download here does.
		File done = new File(path.substring(0, path.length() - ".part".length()));
		return t.renameTo(done) ? done : t;
	}

	/** 判断文件是否位于指定目录内 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			// Canonical paths resolve ".." and links. The added separator stops a sibling such as
			// "temp2" from matching "temp".
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}
	
	/** 取消下载 */
	public void stopDownload() {
		// Only stops the running download; handler itself is not cleared here.
		if (handler!=null) {
			handler.stop();
			Log.d(TAG, "文件下载已停止！");
		}
	}
	
	/** viewholder */
	public static class ViewHolder {
		CircleImageView headIcon;
		TextView displayName;
		TextView txtContent;
		TextView progressTv;		
	}
	
	/**
	 * 长按监听
	 */
	public static abstract class ContentLongClickListener implements
			View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// The position comes from the tag set in getView. Returning true consumes the long
			// press, so the row's click action does not also fire.
			onContentLongClick((Integer) v.getTag(), v);
			return true;
		}

		public abstract void onContentLongClick(int position, View v);
	}
}
