/*
 * Lists the files in the directory returned by FileUtils2.getDownloadPath and lets the user open
 * or delete one, or clear them all. initViews builds the list once, drops one reader temp entry
 * and hands the same List instance to FileAdapter, so removals made by the activity appear after
 * notifyDataSetChanged. Tapping a row records selectedPosition and opens a menu dialog; choosing
 * delete opens a confirm dialog that reads the same position. The title bar's right button is
 * shown only while the list is non-empty, and it opens the confirm dialog in clear-all mode.
 */
package com.rallaren.oa.activity.personcenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Title:MyDownloadFile
 * </p>
 * <p>
 * Description:我下载的文件
 * </p>
 */
public class MyDownloadFile extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener 
{
	private static final String TAG = "MyDownloadFile";
	
	private ListView fileList;
	private TextView currentPathView;
	
	private FileAdapter fileAdapter;
	
	/**
	 * After initViews this list is shared with FileAdapter by reference. Reassigning it would
	 * leave the adapter showing the old list.
	 */
	private List<File> files = new ArrayList<File>();
	
	/**
	 * FileItemClickListener sets this index before the menu opens. showConfirmDialog(false) and
	 * the delete step rely on it still pointing at the same entry.
	 */
	private int selectedPosition;
	
	/**
	 * The list is rebuilt on every menu opening. Each map's "text" key holds one row label, and
	 * the row's position decides the action.
	 */
	private List<Map<String, String>> menuItems = new ArrayList<Map<String,String>>();
	
	private Dialog optionsDialog;
	private Dialog confirmDialog;
	
	private DefaultTitleView titleBar;
	
	private void initViews() 
	{
		this.fileList = (ListView) findViewById(R.id.file_lv);
		this.currentPathView = (TextView) findViewById(R.id.current_path_show);
		
		this.titleBar = (DefaultTitleView) findViewById(R.id.v_title_bar);
		this.titleBar.setAppTitle("我下载的文件");
		
		this.titleBar.setRightTitle("清空");
		this.titleBar.setOnRightButtonClickListener(this);
		
		// The right button starts hidden and is shown below only when files were found.
		this.titleBar.initViewsVisible(true, true, false, false);
		
		this.currentPathView.setText("当前路径：" + FileUtils2.getDownloadPath(MyDownloadFile.this));
		
		try
		{
			// Any exception from listing, filtering or binding lands in the catch. If it is thrown
			// before setAdapter, the list stays empty and rows get no click listener.
			this.files = FileUtils2.toFileList(new File(FileUtils2.getDownloadPath(MyDownloadFile.this)).listFiles());
			
			// Filtering runs before the adapter is built, so the removed temp entry is never
			// shown.
			this.removeTempFiles();
			
			this.fileAdapter = new FileAdapter(this.files, MyDownloadFile.this);
			
			this.fileList.setAdapter(this.fileAdapter);
			
			if(this.files.size() > 0)
			{
				this.titleBar.initViewsVisible(true, true, false, true);
			}
			
			this.fileList.setOnItemClickListener(new FileItemClickListener());
			
		}catch (Exception e) 
		{
			ToastUtils.showShortToast(this, R.string.code_err);
		}
	}
	
	/**
	 * @Description:清除掉tbs产生的临时文件
	 */
	private void removeTempFiles()
	{
		// The loop removes at most one entry, the first whose name contains "TbsReaderTempcom",
		// and returns right after, so it never keeps iterating over shifted indexes.
		for (int i = 0; i < this.files.size(); i++) 
		{
			if(this.files.get(i).getName().contains("TbsReaderTempcom"))
			{
				this.files.remove(i);
				return;
			}
		}
	}
	
	
	@Override
	public void OnRightButtonClick(View v) 
	{
		// Clear-all needs no selected file, so selectedPosition is not read on this path.
		this.showConfirmDialog(true);
	}
	
	private void showConfirmDialog(final boolean clearAll)
	{
		// 清空全部时不需要选中的文件
		final File file = clearAll ? null : this.files.get(this.selectedPosition);
		
		this.confirmDialog = DialogHelper.createTitleDialogWithButtonTexts(MyDownloadFile.this, new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				switch (v.getId()) 
				{
					case R.id.jmui_cancel_btn:				
						confirmDialog.dismiss();
						break;
						
					case R.id.jmui_commit_btn:
						if(clearAll)
						{
							// The directory is emptied on disk first, then the shared list is
							// cleared and refreshed, and the right button is hidden since nothing
							// is left.
							FileUtils2.clearDirectory(new File(FileUtils2.getDownloadPath(MyDownloadFile.this)));							
							MyDownloadFile.this.files.clear();						
							MyDownloadFile.this.fileAdapter.notifyDataSetChanged();						
							ToastUtils.showShortToast(MyDownloadFile.this, "已清空");
							
							MyDownloadFile.this.titleBar.initViewsVisible(true, true, false, false);
						}else
						{
							// The File object was captured when the dialog was built. If it no
							// longer exists, only a toast is shown and the row stays in the list.
							if(file.exists())
							{
								file.delete();
								// The entry is removed by index, so selectedPosition must still
								// match the file captured when the dialog opened.
								MyDownloadFile.this.files.remove(MyDownloadFile.this.selectedPosition);
								MyDownloadFile.this.fileAdapter.notifyDataSetChanged();
								
								ToastUtils.showShortToast(MyDownloadFile.this, "删除成功");
								
								// Hides the clear button once the last file has been deleted.
								if(MyDownloadFile.this.files.size() <= 0)
								{
									MyDownloadFile.this.titleBar.initViewsVisible(true, true, false, false);
								}
							}else
							{
								ToastUtils.showShortToast(MyDownloadFile.this, "文件不存在");
							}
							
						}
						confirmDialog.dismiss();
						break;
						
					default:
						break;
				}
			}
		}, clearAll ? "确定清空？" : "确定要删除？", R.string.cancel_btn, R.string.confirm_btn);
		
		// The dialog width is 80% of screenWidth, set after it is created and before it is shown.
		this.confirmDialog.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		this.confirmDialog.show();
	}
	
	private void showFileMenu() 
	{
		// The list is cleared first so that repeated menu openings don't pile up duplicate rows.
		this.menuItems.clear();
		Map<String, String> map = new HashMap<String,String>();
		map.put("text", "查看");
		this.menuItems.add(map);
		
		map = new HashMap<String,String>();
		map.put("text", "删除");
		this.menuItems.add(map);
		
		map = new HashMap<String,String>();
		map.put("text", "转发给好友");
		
		// The file is captured once per menu, so every action in this menu acts on the row that
		// was tapped.
		final File file = this.files.get(this.selectedPosition);
		
		OnItemClickListener itemClickListener = new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions follow the order in which maps were added to menuItems: 0 opens the
				// file through FileUtils2, and 1 opens the delete confirmation.
				switch (position) 
				{
				case 0:
					FileUtils2.openFile(MyDownloadFile.this, file);
					break;
				case 1:
					showConfirmDialog(false);
					break;
				case 2:
					Uri uri = Uri.parse("file://" + file.getPath());
					
					forwardFileMessage(uri);
					break;
				default:
					break;
				}
				
				// The menu closes after any choice, including delete, whose confirm dialog is
				// already showing by then.
				optionsDialog.dismiss();
			}
		};
		
		this.optionsDialog = DialogHelper.createListDialogWithTitle(MyDownloadFile.this, file.getName(), menuItems, itemClickListener);
		
		this.optionsDialog.getWindow().setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		this.optionsDialog.show();
	}
	
	private class FileItemClickListener implements OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// The position must be stored before showFileMenu runs, because the menu reads the
			// file at this index.
			MyDownloadFile.this.selectedPosition = position;
			
			MyDownloadFile.this.showFileMenu();
		}
		
	}
	
	/**
	 * The adapter reads from the list it was given. Since that is the activity's files list,
	 * changes there appear after notifyDataSetChanged.
	 */
	private class FileAdapter extends BaseAdapter 
	{

		private List<File> files;
		private LayoutInflater inflater;
		private Context context;
		
		public FileAdapter(List<File> files, Context context) {
			this.files = files;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() 
		{
			return this.files.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.files.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The id is the row position, so a row's id changes after an earlier row is deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{		
			
			File file = this.files.get(position);
			
			ViewHolder2 holder;
			
			// Rows are inflated once and then reused. The holder caches both child views, so later
			// binds skip findViewById.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_browse_file, null);
				holder = new ViewHolder2();
				holder.nameView = (TextView) convertView.findViewById(R.id.file_name_show);
				holder.iconView = (ImageView) convertView.findViewById(R.id.imageIcon);
				convertView.setTag(holder);
			}else
			{
				holder = (ViewHolder2) convertView.getTag();
			}			
			
			String fileName = file.getName();
			
			// The icon is looked up by the same position in the same list, so it always matches
			// the name set below.
			setFileIcon(holder, position);
			
			holder.nameView.setText(fileName);
			
			return convertView;
		}
		
		private class ViewHolder2
		{
			TextView nameView;
			ImageView iconView;
		}
		
		/**
		 * @Description:设置文件图标
		 */
		private void setFileIcon(ViewHolder2 holder, int position)
		{
			File file = this.files.get(position);
			
			String fileName = file.getName();		
			
			// Unreadable files get the generic icon whatever their name.
			if(file.canRead())
			{
				// Names are matched by substring anywhere and the first hit wins. "report.docx"
				// contains ".doc" and gets the doc icon, "a.pdf.txt" gets the pdf icon, and
				// "sheet.xlsx" matches ".xls". Each bind decodes a new bitmap from resources.
				if(fileName.contains(".pdf"))
				{
					holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file_icon_pdf_small));
				}else if(fileName.contains(".doc") || fileName.contains(".docx"))
				{
					holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file_icon_doc_small));
				}else if(fileName.contains(".apk"))
				{
					holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file_icon_apk_small));
				}else if(fileName.contains(".mp3") || fileName.contains(".ape") || fileName.contains(".flac"))
				{
					holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file_icon_mp3_small));
				}else if(fileName.contains(".png") || fileName.contains(".jpg") || fileName.contains(".bmp"))
				{
					holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file_icon_picture_small));
				}else if(fileName.contains(".xls") || fileName.contains("xlsx"))
				{
					holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file_icon_xls_small));
				}else
				{
					holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file_icon_other_small));
				}
			}else
			{
				holder.iconView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.file_icon_other_small));
			}

		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_my_downlaod_file);
		
		this.initViews();
	}
	
	public static void launch(Activity context) 
	{
		// Starts the screen with an Intent that carries no extras; the caller must be an Activity.
		Intent intent = new Intent(context,MyDownloadFile.class);
		
		context.startActivity(intent);
	}
}
