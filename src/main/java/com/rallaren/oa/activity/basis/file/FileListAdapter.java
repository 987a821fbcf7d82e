/*
 * Backs a file-browser list: each row pairs a display name from fileNames with the file at the
 * same index in filePaths, and bindItem picks the icon and checkbox visibility from that file and
 * name. getView reuses row views through a ViewHolder kept in the view tag and restores each row's
 * checked flag from checkStates. When a checkbox changes, CheckChangeListener finds the row
 * through the checkbox tag and enforces the optional byte limit. An accepted change is recorded in
 * checkStates and reported to the handler as two messages. All icons are decoded once in the
 * constructor and shared by every row.
 */
package com.rallaren.oa.activity.basis.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.utils.FileUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 文档列表适配器。
 */
public class FileListAdapter extends BaseAdapter {
    /** 日志记录标识 */
    private static final String TAG = "FileListAdapter";
    
    /** 正在访问目录图标 */
    private Bitmap currentPathIcon;
    
    /** 返回上一级目录图标 */
    private Bitmap backIcon;
    
    /** 其他格式文件图标 */
    private Bitmap otherIcon;
    
    /** 无权限读取文件图标 */
    private Bitmap unreadableIcon;
    
    /** 文件目录图标 */
    private Bitmap folderIcon;
    
    /** 加锁的文件夹图标 */
    private Bitmap lockedFolderIcon;
    
    /** PDF图标 */
    private Bitmap pdfIcon;
    
    /** 安装包图标 */
    private Bitmap apkIcon;
    
    /** 音频图标 */
    private Bitmap audioIcon;
    
    /** 图片图标 */
    private Bitmap imageIcon;
    
    /** DOC、DOCX文档图标 */
    private Bitmap docIcon;
    
    /** XLS、XLSX图标 */
    private Bitmap xlsIcon;
    
    /** 上下文环境 */
    private Context context;
    
    private LayoutInflater inflater;
    
    /**
     * Checked flag per row, keyed by list position 0..n-1 and filled with false in the constructor
     * for the list size at that time. getView unboxes the entry for each position, so every
     * position shown needs a key. The listener writes an entry only when a change passes the size
     * check.
     */
    private HashMap<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
    
    /**
     * Parallel to filePaths: the name at index i labels the row whose file is the path at index i.
     * Both lists are kept by reference as passed in.
     */
    private List<String> fileNames;
    
    private List<String> filePaths;
    
    /** 消息处理对象 */
    private Handler handler;
    
    /** 模式 */
    private String mode;
    
    /**
     * Largest size in bytes a selected file may have, as a decimal string. Null or empty means no
     * limit; any other non-numeric text makes Long.valueOf throw when a checkbox changes.
     */
    private String sizeLimit;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param handler 消息处理对象
     * @param fileNames 文档名称
     * @param filePaths 文档路径
     * @param mode 模式
     * @param sizeLimit 文件大小限制
     */
    public FileListAdapter(final Context context, final Handler handler, final List<String> fileNames, final List<String> filePaths,
        final String mode, final String sizeLimit) {
        
        this.handler = handler;
        
        this.mode = mode;
        
        this.context = context;
        this.sizeLimit = sizeLimit;
        
        inflater = LayoutInflater.from(context);
        
        this.fileNames = fileNames;
        this.filePaths = filePaths;
        
        // 添加默认的非全选条目。
        for (int i = 0; i < fileNames.size(); i++) {
            checkStates.put(i, false);
        }
        
        // Decoded here once so getView only hands out the same Bitmap objects and never decodes
        // while scrolling.
        currentPathIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sym_keyboard_shift);
        
        backIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sym_keyboard_return);
        
        otherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_other_small);
        
        // Unreadable files use the same drawable as unrecognised types, decoded into a separate
        // Bitmap.
        unreadableIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_other_small);
        
        folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_folder_notes);
        
        lockedFolderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_folder_cnntread);
        
        pdfIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_pdf_small);
        
        apkIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_apk_small);
        
        audioIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_mp3_small);
        
        imageIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_picture_small);
        
        docIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_doc_small);
        
        xlsIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_xls_small);
    }
    
    @Override
    public int getCount() {
        // The row count comes from fileNames alone, so filePaths must hold at least as many
        // entries, because bindItem and the listener index it by the same position.
        return fileNames.size();
    }
    
    @Override
    public Object getItem(final int position) {
        return fileNames.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids are stable only while the lists keep their order.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        
        // Only a newly inflated row looks up its three child views. A recycled row gets them back
        // from the ViewHolder stored in its tag.
        if (convertView == null) {
            
            convertView = inflater.inflate(R.layout.file_list_item_layout, null);
            viewHolder = new ViewHolder();
            
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.fileNameText);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.imageIcon);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_file);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            
        }
        
        String itemName = fileNames.get(position);
        
        // Runs before the checked state is restored, so the checkbox visibility for this row is
        // already set when setChecked runs.
        bindItem(viewHolder, itemName, position);
        
        viewHolder.nameText.setText(fileNames.get(position));
        
        // Set before the listener is attached, so its callbacks read this row's position.
        viewHolder.checkBox.setTag(position);
        
        // 根据状态绑定数据。
        
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The listener was detached on the line above so that restoring this row's saved flag on a
        // recycled view runs no listener. Otherwise it would write checkStates and send handler
        // messages for a change the user never made.
        viewHolder.checkBox.setChecked(checkStates.get(position));
        
        // A new listener is attached only after the state is restored. It finds its row from the
        // checkbox tag rather than from a captured position.
        viewHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener());
        
        return convertView;
    }
    
    private class ViewHolder {
        TextView nameText;
        
        ImageView iconView;
        
        CheckBox checkBox;
    }
    
    /**
     * Every branch sets both the icon and the checkbox visibility, because a recycled row would
     * otherwise keep the previous row's values. Directory rows never show a checkbox, so only
     * files can be selected.
     */
    private void bindItem(final ViewHolder holder, final String data, final int position) {
        File currentFile = new File(filePaths.get(position));
        
        if (currentFile.isDirectory()) {
            
            // A directory row whose name contains this text, or equals the back_btn string, is
            // drawn with a navigation icon instead of a folder icon.
            if (data.contains("当前路径")) {
                
                holder.iconView.setImageBitmap(currentPathIcon);
                
                holder.checkBox.setVisibility(View.INVISIBLE);
                
            } else if (data.equals(context.getString(R.string.back_btn))) {
                
                holder.iconView.setImageBitmap(backIcon);
                holder.checkBox.setVisibility(View.INVISIBLE);
            } else {
                
                // A directory the app cannot read gets the locked-folder icon; a readable one gets
                // the plain folder icon.
                if (currentFile.canRead()) {
                    
                    holder.iconView.setImageBitmap(folderIcon);
                    
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    
                } else {
                    holder.iconView.setImageBitmap(lockedFolderIcon);
                    
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
            }
            
        } else {
            
            if (currentFile.canRead()) {
                
                // Types are matched by substring, not by suffix, and tested in this order. A name
                // such as report.pdf.doc gets the PDF icon, and any .docx name already passes the
                // .doc test.
                if (data.contains(".pdf")) {
                    
                    holder.iconView.setImageBitmap(pdfIcon);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else if (data.contains(".doc") || data.contains(".docx")) {
                    
                    holder.iconView.setImageBitmap(docIcon);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else if (data.contains(".apk")) {
                    
                    holder.iconView.setImageBitmap(apkIcon);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else if (data.contains(".mp3") || data.contains(".ape") || data.contains(".flac")) {
                    
                    holder.iconView.setImageBitmap(audioIcon);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else if (data.contains(".png") || data.contains(".jpg") || data.contains(".bmp")) {
                    
                    holder.iconView.setImageBitmap(imageIcon);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else if (data.contains(".xls") || data.contains("xlsx")) {
                    
                    holder.iconView.setImageBitmap(xlsIcon);
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    
                    holder.iconView.setImageBitmap(otherIcon);
                    // For unrecognised types, modes "1" and "2" hide the checkbox so such files
                    // cannot be picked, while any other mode allows it. mode must be non-null here
                    // or equals is called on null.
                    if (mode.equals("1") || mode.equals("2")) {
                        holder.checkBox.setVisibility(View.INVISIBLE);
                    } else {
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }
                    
                }
                
            } else {
                
                // Unreadable files get the generic icon and no checkbox, whatever their name.
                holder.iconView.setImageBitmap(unreadableIcon);
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * 选择改变监听器。
     */
    private final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            
            // The row comes from the tag set in getView, because this listener may sit on a
            // checkbox that has been recycled to another row.
            int position = (Integer) buttonView.getTag();
            
            File selectedFile = new File(filePaths.get(position));
            
            // Example: with sizeLimit "1048576", a 2,000,000-byte file fails the test. A toast
            // shows the formatted limit, the box is forced back off, and the method returns before
            // checkStates or the handler are touched.
            if (!TextUtils.isEmpty(sizeLimit)) {
                long sizeLimit = Long.valueOf(FileListAdapter.this.sizeLimit);
                
                if (selectedFile.length() > sizeLimit) {
                    Toast.makeText(context, context.getString(R.string.file_size_limit) + FileUtils2.formatFileSize(sizeLimit),
                        Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                    return;
                }
            }
            
            // Recorded only after the size check passes, so a later getView restores the accepted
            // state when the row is redrawn.
            checkStates.put(position, isChecked);
            
            if (isChecked) { // 选中
                String fileName = fileNames.get(position);
                
                // Checking sends what 10 with the file name and then what 12 with the row
                // position; unchecking sends 11 and 13 the same way. Receivers get each pair in
                // that order from the handler's queue.
                handler.sendMessage(handler.obtainMessage(10, fileName));
                
                handler.sendMessage(handler.obtainMessage(12, position));
                
            } else { // 取消选中
                String fileName = fileNames.get(position);
                
                handler.sendMessage(handler.obtainMessage(11, fileName));
                
                handler.sendMessage(handler.obtainMessage(13, position));
            }
        }
    }
}
