/*
 * Searches external storage for files whose names contain a query and shows them in a selectable
 * list. The query comes from the SearchView or from the search button, and the maximum file size
 * comes from the launching intent. SearchTask walks the directory tree in the background into
 * searchResults, then on the UI thread copies names and paths into the two lists the inner adapter
 * shares and resets its check flags. progressHandler gets 1 when a search starts and 0 when its
 * results are shown. The inner FileSearchAdapter draws rows like the browser's adapter and applies
 * the same size limit to selections, but sends no handler messages.
 */
package com.rallaren.oa.activity.basis.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.FileUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.StatusBarUtil;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 文档搜索
 */
public class FileSearchActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener, SearchView.OnQueryTextListener {
    /** 日志记录标识 */
    private static final String TAG = "FileSearchActivity";
    
    /** 标题控件 */
    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    
    /**
     * Source of the query: only a submit starts a search, while text changes are left to the
     * widget.
     */
    @ViewInject(id = R.id.sv_search)
    SearchView searchView;
    
    @ViewInject(id = R.id.file_list)
    ListView fileList;
    
    /** 搜索按钮 */
    @ViewInject(id = R.id.tv_search, click = "onClick")
    TextView searchButton;
    
    /**
     * Last submitted query, empty until one is submitted. Because indexOf of an empty string
     * returns 0, a search started from the button before any submit collects every file under
     * rootPath.
     */
    private String queryText = "";
    
    /**
     * Byte limit passed to the adapter; it stays null when the launching intent lacks the extra.
     */
    private String fileLimitSize = "";
    
    /**
     * Root of each search: the external storage directory path with a trailing slash, read when
     * the activity object is created.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";
    
    /**
     * Filled on the background thread by searchFiles, each map holding "name" and "path". Read on
     * the UI thread only in onPostExecute, after doInBackground has returned.
     */
    private ArrayList<Map<String, String>> searchResults = new ArrayList<Map<String, String>>();
    
    /**
     * fileNames and filePaths are the same list objects the adapter reads in getView. They change
     * only in onPostExecute, followed by notifyDataSetChanged.
     */
    private ArrayList<String> fileNames = new ArrayList<String>();
    
    private ArrayList<String> filePaths = new ArrayList<String>();
    
    private TextView searchTipView;
    
    private FileSearchAdapter adapter;
    
    /**
     * @param context
     * @param fileLimitSize 文件限制大小
     * @param requesetCode activity starting code
     */
    public static void start(Activity context, String fileLimitSize, int requesetCode) {
        // The launched activity's result is delivered to the caller's onActivityResult under
        // requesetCode.
        Intent intent = new Intent(context, FileSearchActivity.class);
        
        intent.putExtra("fileLimitSize", fileLimitSize);
        
        context.startActivityForResult(intent, requesetCode);
    }
    
    /**
     * 读取传递的参数
     */
    private void readArguments() {
        Intent intent = getIntent();
        
        // getStringExtra returns null when the extra is absent. The adapter's TextUtils.isEmpty
        // check treats null like empty, which means no size limit.
        fileLimitSize = intent.getStringExtra("fileLimitSize");
    }
    
    /**
     * 初始化视图控件
     */
    private void initViews() {
        titleBar.initViewsVisible(true, true, false, true, false, getResources().getColor(R.color.title_line));
        titleBar.setRightTitle(R.string.upload_btn);
        titleBar.setOnRightButtonClickListener(this);
        
        StatusBarUtil.setStatusBar(this, true, getResources().getColor(R.color.title_line), true);
        
        searchView.setOnQueryTextListener(this);
        
        // Must run after readArguments so the adapter receives the limit. The adapter keeps these
        // same list objects, so later edits show up after notifyDataSetChanged.
        adapter = new FileSearchAdapter(this, fileNames, filePaths, fileLimitSize);
        
        fileList.setAdapter(adapter);
        
    }
    
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Searches with the current queryText, which may still be empty. The start message
                // is sent right after the task is queued, and the matching 0 comes from
                // onPostExecute.
                new SearchTask().execute();
                
                // 通知开始搜索
                progressHandler.sendEmptyMessage(1);
                
                break;
        }
    }
    
    /**
     * The filesystem walk runs off the UI thread in doInBackground, and results are applied to the
     * views in onPostExecute on the UI thread. The parameter and result types carry nothing, so
     * null is returned.
     */
    private class SearchTask extends AsyncTask<String, String, Object> {
        @Override
        protected Object doInBackground(String... params) {

            // A task cancelled before it runs skips the walk and leaves the previous results
            // untouched.
            if (isCancelled()) {
                return null;
            }

            // 首先清空上一次搜索的缓存。
            
            searchResults.clear();
            
            // Each search starts again from the storage root; there is no narrowing of the
            // previous results.
            File rootFile = new File(rootPath);
            
            searchFiles(rootFile);
            
            return null;
        }
        
        @Override
        protected void onPostExecute(final Object result) {

            if (isCancelled()) {
                return;
            }
            
            // Lists and check flags are rebuilt together. checkStates is cleared and
            // appendUnchecked adds one false entry per result, so keys run 0..n-1 and match the
            // new rows, which getView depends on when it unboxes the flag.
            fileNames.clear();
            filePaths.clear();
            adapter.checkStates.clear();
            for (int i = 0; i < searchResults.size(); i++) {
                fileNames.add(searchResults.get(i).get("name"));
                filePaths.add(searchResults.get(i).get("path"));
                adapter.appendUnchecked();
            }
            
            // Without this the list would keep the old row count while the shared lists already
            // hold the new results.
            adapter.notifyDataSetChanged();

            // 通知搜索结束
            progressHandler.sendEmptyMessage(0);

            super.onPostExecute(result);

        }
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The injected views are used by initViews, which runs after readArguments so
        // fileLimitSize is set when the adapter is built.
        setContentView(R.layout.activity_file_search);
        
        LogUtils.debugWithTag(TAG, "onCreate");
        
        // 读取传递的参数
        
        readArguments();
        
        // 配置标题控件
        
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag(TAG, "onDestroy");
        
    }
    
    @Override
    public void OnRightButtonClick(final View v) {
    }
    
    @Override
    public boolean onQueryTextChange(final String arg0) {
        // Returning false leaves typing to the SearchView's default handling; a search begins only
        // on submit.
        return false;
    }
    
    @Override
    public boolean onQueryTextSubmit(final String query) {
        // An empty query shows a prompt toast and starts no search.
        if (query.length() > 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no InputMethodManager is returned, the keyboard is not hidden and the search is
            // not started; only the focus is cleared.
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                
                // Stored before the task starts because searchFiles reads the field from the
                // background thread.
                queryText = query;
                
                new SearchTask().execute();
                
                // 通知开始搜索
                progressHandler.sendEmptyMessage(1);
            }
            
            searchView.clearFocus();
        } else {
            ToastUtils.showShortToast(this, R.string.query_alert);
        }
        
        // Returning true tells the SearchView the submit was handled, so it takes no default
        // action.
        return true;
    }
    
    /**
     * Depth-first walk from file. Each subdirectory is searched recursively, and each plain file
     * whose name contains queryText (case-sensitive) is appended with its name and path. Example:
     * the query "rep" with files a/report.doc and b/rep.txt adds both, in listing order.
     */
    private void searchFiles(final File file) {
        File[] files;
        
        try {
            files = file.listFiles();
            
            // An empty directory adds nothing. A throw while listing or scanning ends the loop for
            // this directory and goes to the catch below.
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // A map is made for every entry but added to the results only when a file name
                    // matches.
                    Map<String, String> temp = new HashMap<String, String>();
                    if (!files[i].isDirectory()) {
                        if (files[i].getName().indexOf(queryText) > -1) {
                            temp.put("name", files[i].getName());
                            temp.put("path", files[i].getPath());
                            // 添加入结果列表
                            searchResults.add(temp);
                        }
                    } else {
                        searchFiles(files[i]);
                    }
                }
            }
        } catch (Exception e) {
            ToastUtils.showLongToast(this, "搜索异常");
        }
    }
    
    /**
     * 文档列表适配器。
     */
    private class FileSearchAdapter extends BaseAdapter {
        
        /** 其他格式文件图标 */
        private Bitmap otherIcon;
        
        /**
         * Decoded from the same drawable as otherIcon; bindItem uses it for files that cannot be
         * read.
         */
        private Bitmap otherIconSmall;
        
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
        
        private LayoutInflater inflater;
        
        /**
         * Row check flags keyed by position. The enclosing activity clears this map and refills it
         * through appendUnchecked after each search, which keeps the keys contiguous from 0.
         */
        private HashMap<Integer, Boolean> checkStates = new HashMap<Integer, Boolean>();
        
        private List<String> fileNames;
        
        private List<String> filePaths;
        
        /**
         * Byte limit as a decimal string; null or empty disables the check, and non-numeric text
         * makes Long.valueOf throw on a check change.
         */
        private String sizeLimit;
        
        private Context context;
        
        /**
         * @param context
         * @param fileNames
         * @param filePaths
         * @param sizeLimit 文件大小限制
         */
        public FileSearchAdapter(final Context context, final List<String> fileNames, final List<String> filePaths,
            final String sizeLimit) {
            
            // Both lists are the activity's own objects, so results the activity adds later become
            // visible here without a new adapter.
            this.fileNames = fileNames;
            this.filePaths = filePaths;
            this.sizeLimit = sizeLimit;
            this.context = context;
            
            inflater = LayoutInflater.from(context);
            
            // 添加默认的非全选条目。
            
            for (int i = 0; i < fileNames.size(); i++) {
                checkStates.put(i, false);
            }
            
            // 加载图标
            loadIcons();
        }
        
        @Override
        public int getCount() {
            return fileNames.size();
        }
        
        @Override
        public Object getItem(final int position) {
            return fileNames.get(position);
        }
        
        @Override
        public long getItemId(final int position) {
            return position;
        }
        
        /**
         * 选择改变监听器。
         */
        private final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
            
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                
                // The row comes from the checkbox tag, because a recycled checkbox may now belong
                // to a different position.
                int position = (Integer) buttonView.getTag();
                
                File selectedFile = new File(filePaths.get(position));
                
                // Example: with a limit of "500000", a 600,000-byte file is refused. A toast shows
                // the formatted limit, the box is set back off, and the flag is not stored.
                if (!TextUtils.isEmpty(FileSearchAdapter.this.sizeLimit)) {
                    long sizeLimit = Long.valueOf(FileSearchAdapter.this.sizeLimit);
                    
                    if (selectedFile.length() > sizeLimit) {
                        Toast.makeText(context, context.getString(R.string.file_size_limit) + FileUtils2.formatFileSize(sizeLimit),
                            Toast.LENGTH_SHORT).show();
                        buttonView.setChecked(false);
                        return;
                    }
                }
                
                // Only accepted changes are saved, so redrawing the row restores what the user was
                // allowed to select.
                checkStates.put(position, isChecked);
                
                if (isChecked) { // 选中
                    String fileName = fileNames.get(position);
                    
                } else { // 取消选中
                    String fileName = fileNames.get(position);
                    
                }
            }
        }
        
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A recycled row reuses the ViewHolder from its tag, so child lookups happen only on
            // first inflation.
            ViewHolder viewHolder = null;
            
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
            
            bindItem(viewHolder, itemName, position);
            
            viewHolder.nameText.setText(fileNames.get(position));
            
            // The listener reads this tag to locate its row, so it is set before the checked state
            // and the new listener.
            viewHolder.checkBox.setTag(position);
            
            // 根据状态绑定数据。
            
            viewHolder.checkBox.setChecked(checkStates.get(position));
            
            // A new listener is bound on every getView, replacing whichever one the recycled
            // checkbox carried.
            viewHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener());
            
            return convertView;
        }
        
        private class ViewHolder {
            TextView nameText;
            
            ImageView iconView;
            
            CheckBox checkBox;
        }
        
        /**
         * 追加一个未选中的列表项。
         */
        public void appendUnchecked() {
            // Uses the current size as the next key, which gives the right position only while
            // keys are contiguous from 0. onPostExecute keeps them that way by clearing first.
            // Example: three calls on a cleared map produce keys 0, 1, 2.
            checkStates.put(checkStates.size(), false);
        }
        
        /**
         * Same icon rules as the browser adapter, but with no navigation rows, and readable files
         * of unrecognised type always show a checkbox. Every branch sets both the icon and the
         * visibility so recycled rows carry nothing over.
         */
        private void bindItem(final ViewHolder holder, final String data, final int position) {
            File currentFile = new File(filePaths.get(position));
            
            if (currentFile.isDirectory()) {
                
                if (currentFile.canRead()) {
                    
                    holder.iconView.setImageBitmap(folderIcon);
                    
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    
                } else {
                    holder.iconView.setImageBitmap(lockedFolderIcon);
                    
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
                
            } else {
                
                if (currentFile.canRead()) {
                    
                    // Substring tests in fixed order: a name such as a.pdf.xls gets the PDF icon,
                    // and .docx names already match the .doc test.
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
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }
                    
                } else {
                    
                    // Unreadable files cannot be selected: the checkbox is hidden.
                    holder.iconView.setImageBitmap(otherIconSmall);
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        /**
         * Called once from the constructor; rows share these Bitmap objects and getView never
         * decodes.
         */
        private void loadIcons() {
            otherIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_other_small);
            
            otherIconSmall = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_other_small);
            
            folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_folder_notes);
            
            lockedFolderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_folder_cnntread);
            
            pdfIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_pdf_small);
            
            apkIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_apk_small);
            
            audioIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_mp3_small);
            
            imageIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_picture_small);
            
            docIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_doc_small);
            
            xlsIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_icon_xls_small);
        }
        
    }
    
}
