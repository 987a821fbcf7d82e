/*
 * Shows a modal debug dialog that lists one kind of build or configuration information, chosen by
 * the type passed to the constructor. The constructor stacks a list over a waiting-text view, then
 * calls one init method that sets the title and fills mData. Most types fill it at once from
 * shared preferences or package info. The server type fills it later through serverInfoCallback on
 * the UI thread. Each path appends formatted strings to mData and calls notifyDataSetChanged,
 * which makes the list replace the waiting text.
 */
package cn.rongcloud.rce.kit.debug;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.ServerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InformationDialog extends AlertDialog {
    private static final String TAG = "InformationDialog";

    /**
     * The constructor's switch handles only these five values; any other type leaves the dialog
     * with no title and only the waiting text.
     */
    public static final int TYPE_SERVER_INFO = 0;
    public static final int TYPE_APPKEY_INFO = 1;
    public static final int TYPE_APPVERSION_INFO = 2;
    public static final int TYPE_AMAP_APPKEY_INFO = 3;
    public static final int TYPE_AMAP_APPLICATION_ID_INFO = 4;

    private LayoutInflater mInflater;

    private TextView mEmptyView;
    private ListView mListView;
    /**
     * Rows backing the list; each entry is one finished line such as "Version: 1.0", so appending
     * here and then notifying the adapter is how rows appear.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Recycles row views: a new row inflates the item layout and keeps its holder in the view
        // tag, and a recycled row reads the holder back from the tag, so the view lookups in
        // ViewHoder run once per row view rather than on every bind.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoder hoder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.rc_item_debug_text, parent, false);
                hoder = new ViewHoder(convertView);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHoder) convertView.getTag();
            }

            hoder.getTextView().setText(mData.get(position));

            return convertView;
        }

        class ViewHoder {
            private View view;
            private TextView textView;

            ViewHoder(View view) {
                this.view = view;

                // Hiding the layout's own divider, together with the list's zero divider height,
                // draws rows without separators.
                view.findViewById(R.id.rce_divider_2).setVisibility(View.GONE);
                this.textView = (TextView) view.findViewById(R.id.title);
            }

            public TextView getTextView() {
                return textView;
            }
        }
    };

    /**
     * On success adds three rows, version, branch and build time. On failure it replaces the
     * waiting text with the error text; since no rows are added, the empty view stays visible and
     * shows that message.
     */
    private SimpleResultCallback<ServerInfo> serverInfoCallback = new SimpleResultCallback<ServerInfo>() {
        @Override
        public void onFailOnUiThread(RceErrorCode error) {
            super.onFailOnUiThread(error);
            if (mEmptyView != null) {
                mEmptyView.setText(R.string.rce_about_debug_error);
            }
        }

        @Override
        public void onSuccessOnUiThread(ServerInfo serverInfo) {
            StringBuilder sb = new StringBuilder("Version: ");

            sb.append(serverInfo.getVersion());
            mData.add(sb.toString());

            // One builder is reused: replace over the whole length clears the previous line and
            // writes the next label, and toString snapshots each line before it is overwritten.
            sb.replace(0, sb.length(), "Branch: ").append(serverInfo.getBranch());
            mData.add(sb.toString());

            sb.replace(0, sb.length(), "BuildTime: ").append(serverInfo.getBuildTime());
            mData.add(sb.toString());

            mAdapter.notifyDataSetChanged();
        }
    };

    public InformationDialog(Context context, int type) {
        super(context);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mEmptyView = new TextView(context);
        mEmptyView.setText(R.string.rce_about_debug_wait);

        mListView = new ListView(context);
        mListView.setDividerHeight(0);
        mListView.setAdapter(mAdapter);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(mEmptyView);
        frameLayout.addView(mListView);

        // With an empty view set, the list hides itself and shows the text while mData is empty;
        // both share the FrameLayout, so one swaps for the other in place.
        mListView.setEmptyView(mEmptyView);

        setView(frameLayout);
        setButton(BUTTON_POSITIVE, context.getResources().getString(R.string.rce_OK), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });

        // For the server type the rows arrive later through serverInfoCallback; every other
        // handled type fills mData before the constructor returns.
        switch (type) {
            case TYPE_SERVER_INFO:
                initServerInfo();
                break;
            case TYPE_APPKEY_INFO:
                initAppKeyInfo();
                break;
            case TYPE_APPVERSION_INFO:
                initAppVersionInfo();
                break;
            case TYPE_AMAP_APPKEY_INFO:
                initAMapAppKeyInfo();
                break;
            case TYPE_AMAP_APPLICATION_ID_INFO:
                initApplicationId();
                break;
        }
    }

    /**
     * A missing preference key yields an empty string, which is still added as a row, so the list
     * shows one blank line instead of the waiting text; the app key and application id methods
     * below behave the same way.
     */
    private void initAMapAppKeyInfo() {
        setTitle(R.string.rce_about_debug_amap_app_key);
        SharedPreferences preferences = getContext().getSharedPreferences("RceSp", Context.MODE_PRIVATE);
        String appKey = preferences.getString("amapAppkey", "");
        mData.add(appKey);
        mAdapter.notifyDataSetChanged();
    }

    private void initAppKeyInfo() {
        setTitle(R.string.rce_about_debug_app_key);
        SharedPreferences preferences = getContext().getSharedPreferences("RceSp", Context.MODE_PRIVATE);
        String appKey = preferences.getString("appkey", "");
        mData.add(appKey);
        mAdapter.notifyDataSetChanged();

    }

    private void initAppVersionInfo() {
        setTitle(R.string.rce_about_debug_app_version);

        PackageManager packageManager = getContext().getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }

        int versioncode = packageInfo.versionCode;
        String versionname = packageInfo.versionName;
        long lastUpdateTime = packageInfo.lastUpdateTime;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
        new Date();
        // DateFormat.format takes the boxed long as a Number of epoch milliseconds, so the
        // package's last update time prints as year-month-day.
        String date = sdf.format(lastUpdateTime);


        StringBuilder sb = new StringBuilder("VersionCode: ");

        sb.append(versioncode);
        mData.add(sb.toString());

        sb.replace(0, sb.length(), "VersionName: ").append(versionname);
        mData.add(sb.toString());

        sb.replace(0, sb.length(), "LastUpdateTime: ").append(date);
        mData.add(sb.toString());

        mAdapter.notifyDataSetChanged();

    }

    private void initApplicationId(){
        setTitle(R.string.rce_about_debug_application_id);
        SharedPreferences preferences = getContext().getSharedPreferences("RceSp", Context.MODE_PRIVATE);
        String appKey = preferences.getString("applicationId", "");
        mData.add(appKey);
        mAdapter.notifyDataSetChanged();
    }

    private void initServerInfo() {
        setTitle(R.string.rce_about_debug_server_version);

        // Asynchronous request; its result reaches serverInfoCallback's UI-thread methods, which
        // fill the list or show the error text.
        AuthTask.getInstance().getServerInfo(serverInfoCallback);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        serverInfoCallback = null;
    }

    @Override
    public void show() {
        super.show();
    }
}
