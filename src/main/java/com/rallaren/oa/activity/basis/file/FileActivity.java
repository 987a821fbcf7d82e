/*
 * Browses a directory tree as a flat list and returns the files the user ticks. showDirectory
 * rebuilds the parallel fileNames and filePaths lists and hands them to a new FileListAdapter. The
 * adapter reports ticks through selectHandler, which keeps selectedNames and selectedPaths, and
 * the confirm button returns both lists. Selections are kept while moving between directories.
 */
package com.rallaren.oa.activity.basis.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.ToastUtils;
import com.rallaren.oa.view.DefaultTitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择本机文件：按pathType从存储卡、本应用、微信或QQ的文件目录开始浏览，勾选后交回
 * 文件路径(files)和文件名(paras)
 */
public class FileActivity extends MyBaseActivity implements DefaultTitleView.OnRightButtonClickListener,
        AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleBar;
    @ViewInject(id = R.id.file_list)
    ListView fileList;

    /**
     * Parallel lists: row i shows fileNames[i] and stands for filePaths[i]. Row 0 is the current
     * directory, and row 1 is its parent when one exists.
     */
    private final ArrayList<String> fileNames = new ArrayList<>();
    private final ArrayList<String> filePaths = new ArrayList<>();
    private final ArrayList<String> selectedNames = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private String mode;

    /** 列表勾选：10/11 增删文件名，12/13 增删所在行 */
    private final Handler selectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter sends the file name with 10 and 11 and the row index with 12 and 13, so
            // the path is looked up in filePaths while that directory is shown.
            switch (msg.what) {
                case 10:
                    selectedNames.add((String) msg.obj);
                    break;
                case 11:
                    // Removal matches by equal string, so if two ticked files share a name, only
                    // the first is dropped.
                    selectedNames.remove(msg.obj);
                    break;
                case 12:
                    selectedPaths.add(filePaths.get((Integer) msg.obj));
                    break;
                case 13:
                    selectedPaths.remove(filePaths.get((Integer) msg.obj));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        // Without an activityFlag extra, the adapter is given mode "3".
        mode = getIntent().getStringExtra("activityFlag") == null ? "3" : getIntent().getStringExtra("activityFlag");
        titleBar.initViewsVisible(true, true, false, true);
        titleBar.setAppTitle(R.string.file_select_title);
        titleBar.setRightTitle(R.string.confirm_btn);
        titleBar.setOnRightButtonClickListener(this);
        fileList.setOnItemClickListener(this);
        showDirectory(startDirectory(getIntent().getStringExtra("pathType")));
    }

    /**
     * A null or unknown pathType starts at the external storage root, while jingyeyun uses this
     * app's external files directory.
     */
    private File startDirectory(String pathType) {
        File root = Environment.getExternalStorageDirectory();
        if ("jingyeyun".equals(pathType)) {
            return getExternalFilesDir(null);
        } else if ("wechat".equals(pathType)) {
            return new File(root, "tencent/MicroMsg/Download");
        } else if ("qq".equals(pathType)) {
            return new File(root, "tencent/QQfile_recv");
        }
        return root;
    }

    private void showDirectory(File dir) {
        fileNames.clear();
        filePaths.clear();
        fileNames.add("当前路径：" + dir.getPath());
        filePaths.add(dir.getPath());
        // A directory without a parent gets no back row, so index 1 is then its first entry.
        if (dir.getParentFile() != null) {
            fileNames.add(getString(R.string.back_btn));
            filePaths.add(dir.getParent());
        }
        // listFiles returns null for a directory that can't be read or doesn't exist, and then
        // only the header rows appear.
        File[] files = dir.listFiles();
        if (files != null) {
            // File sorts by path string, so names come in code-point order, with upper case before
            // lower case.
            Arrays.sort(files);
            for (File file : files) {
                fileNames.add(file.getName());
                filePaths.add(file.getPath());
            }
        }
        fileList.setAdapter(new FileListAdapter(this, selectHandler, fileNames, filePaths, mode,
                getIntent().getStringExtra("fileLimitSize")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = new File(filePaths.get(position));
        // Row 0 is excluded, so tapping the current path does nothing. The back row at index 1 is
        // a directory and moves up. Taps on files or unreadable folders do nothing here.
        if (position > 0 && file.isDirectory() && file.canRead()) {
            showDirectory(file);
        }
    }

    @Override
    public void OnRightButtonClick(View v) {
        if (selectedPaths.isEmpty()) {
            ToastUtils.showShortToast(this, R.string.least_check_one);
            return;
        }
        Intent data = new Intent();
        // files carries the full paths and paras the names, each in the order the files were
        // ticked.
        data.putStringArrayListExtra("files", selectedPaths);
        data.putStringArrayListExtra("paras", selectedNames);
        setResult(RESULT_OK, data);
        finish();
    }
}
