/*
 * Shows a local document inside a TbsReaderView from the Tencent TBS SDK once storage access is
 * available. newInstance stores the path in the arguments, onCreate reads it back, onCreateView
 * builds the reader with this fragment as its callback, and onViewCreated keeps it in readerView.
 * onActivityCreated starts the permission flow only when the activity, the reader and the path are
 * all present. Each branch of that flow ends in openFile: directly, after the settings screen, or
 * after the runtime permission result. openFile runs preOpen before handing the file to the
 * reader, and onDestroy stops the reader.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.rce.lib.log.RceLog;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

public class PreviewDocumentFragment extends Fragment implements TbsReaderView.ReaderCallback {
    private static final String ARG_FILE_PATH = "file path";
    private static final String TBS_TEMP_DIR = "tbs-temp";
    private static final String TAG = "preview doc";
    private static final int REQUEST_WRITE_PERMISSION = 100;

    private String filePath;
    private TbsReaderView readerView;

    private OnFragmentInteractionListener mListener;

    // 以文件所在目录作为QB阅读器的临时目录
    private String getTempPath() {
        // For "/x/y/a.pdf" this yields "/x/y". A path without a slash makes substring(0, -1)
        // throw, and a null path throws too; both are caught and the empty string is returned.
        String path = "";
        try {
            path = filePath.substring(0, filePath.lastIndexOf("/"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked. When it is denied, either the explanation dialog or
     * a direct request is started and false is returned at once, so any grant arrives later
     * through onRequestPermissionsResult.
     */
    private boolean hasPermission(Activity context) {
        int han = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (han == PackageManager.PERMISSION_GRANTED) {
            RceLog.d(TAG, "PERMISSION_GRANTED");
            return true;
        } else {
            RceLog.d(TAG, "PERMISSION_DENIED");
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // shouldShow为true代表已经禁止了
            if (shouldShow) {
                showPermissionExplain(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            return false;
        }
    }

    public PreviewDocumentFragment() {
        // Required empty public constructor
    }

    /**
     * The path travels in the arguments Bundle, which the framework restores when it recreates the
     * fragment; onCreate reads it back.
     */
    public static PreviewDocumentFragment newInstance(String filePath) {
        PreviewDocumentFragment fragment = new PreviewDocumentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_PATH, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The reader receives the document path and a temp directory under the keys "filePath" and
     * "tempPath"; nothing is opened when preOpen fails.
     */
    private void openFile() {
        boolean canOpen = preOpen();
        String tempPath = getTempPath();
        if (canOpen && tempPath != null) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", filePath);
            bundle.putString("tempPath", tempPath);
            Log.e(TAG, "openFile: " + tempPath);
            Log.e(TAG, "openFile,filePath: " + filePath);
            /**
             * 调用QB内部打开文件方法
             */
            readerView.openFile(bundle);
            RceLog.d(TAG, "openFile complete");
        }
    }

    private boolean preOpen() {
        // A missing file stops here with a toast, before the reader is asked about the extension.
        if (!PreviewDocumentHelper.fileExists(filePath)) {
            Toast.makeText(getActivity(), "file not exits!", Toast.LENGTH_SHORT).show();
            return false;
        }
        RceLog.d(TAG, "filePath:" + filePath);
        // getExtension returns the text after the last dot, such as "pdf" for "a.pdf".
        String fileExt = PreviewDocumentHelper.getExtension(filePath);
        RceLog.d(TAG, "extension:" + fileExt);
        /**
         * 查看本地文件会先调用preOpen检查格式和能否打开
         * 返回true时代表能打开
         */
        if (!readerView.preOpen(fileExt, false)) {
            /**
             * 如果不能打开，关闭QB内核可能出现问题的缓存
             */
            QbSdk.clearAllWebViewCache(getActivity(), true);
            Toast.makeText(getActivity(), "文件预览控件异常，请尝试重新打开", Toast.LENGTH_SHORT).show();
            /**
             * 返回false代表无法打开这个格式的文件
             */
            return false;
        }
        return true;
    }

    /**
     * The route depends on the API level. Below M the file opens directly. On R and later
     * all-files access is required, and without it the system settings screen for this package
     * starts, with onActivityResult resuming. Between M and R both read and write storage must be
     * granted, or else an explanation dialog or a runtime request follows.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //安卓 6.0 以下不需要动态权限检查
            openFile();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    openFile();
                } else {
                    // 请求管理所有文件权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + requireActivity().getPackageName()));
                    // onActivityResult calls openFile for this request code without reading the
                    // result code, so the file is tried whatever the user chose in settings.
                    startActivityForResult(intent, REQUEST_WRITE_PERMISSION);
                }
            } else {
                if (ContextCompat
                        .checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat
                                .checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    // 有权限
                    openFile();
                } else {
                    // shouldShow为true代表已经禁止了
                    if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showPermissionExplain(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionExplain(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        // 权限申请
                        requestPermissions(
                                new String[]{
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
                    }
                }
            }
        }
    }

    /**
     * The "grant" button re-requests only the permission passed in, through
     * requestPermission(String). That uses the same request code, so the answer also reaches
     * onRequestPermissionsResult.
     */
    private void showPermissionExplain(final Activity ctx, final String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        String msg;
        msg = "open file need store permissions!";
        builder.setTitle("permission explain")
                .setMessage(msg);

        builder.setPositiveButton("grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(permission);
            }
        });

        builder.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so readerView is set by now unless
        // onCreateView returned null for a detached fragment, in which case nothing is opened.
        if (getActivity() != null && readerView != null && filePath != null) {

            requestPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION: // 验证完所有权限后续操作
                openFile();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args1, Object args2) {
        RceLog.d(TAG, "onCallBackAction(" + actionType + ", " + args1 +
                ", " + args2 + ")");
        // For action type 5011 a toast is shown, guarded against the fragment having lost its
        // activity; other actions are only logged. The Integer actionType is unboxed by the
        // switch.
        switch (actionType) {
            case 5011:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity,
                            "需要QQ浏览器支持！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filePath = getArguments().getString(ARG_FILE_PATH);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Returning null leaves the fragment without a view, so onViewCreated is not called and
        // readerView stays null.
        if (activity == null) {
            return null;
        }
        return new TbsReaderView(activity, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reader is stopped when the fragment is destroyed; the null guard covers the case
        // where it was never created.
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            // A denied request, or one with empty results, is only logged and nothing is retried.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                RceLog.d(TAG, "request permission result: granted");
                openFile();
            } else {
                RceLog.d(TAG, "request permission result: denied");
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The instanceof check leaves readerView null if the view is not a TbsReaderView.
        if (view instanceof TbsReaderView) {
            readerView = (TbsReaderView) view;
        }
    }

    public interface OnFragmentInteractionListener {
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(final String permission) {
        RceLog.d(TAG, "requestPermission start");
        // Every runtime request, whether single or paired, uses REQUEST_WRITE_PERMISSION, so all
        // answers are handled by the same branch.
        requestPermissions(new String[]{permission}, REQUEST_WRITE_PERMISSION);
    }
}
