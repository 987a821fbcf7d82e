/*
 * Shows a list of seals fetched from a gateway and returns the one chosen to the activity that
 * started it. onCreate binds the views, then initData reads PlatformInfoData and a result code
 * from the launching Intent and starts one of two AsyncTasks: result code 8 fetches by login code
 * and password, and any other code fetches by certificate. Each task builds a JSON request,
 * encrypts it with PlatformInfoData.aesKey, passes it through RequestSigner, posts it and decrypts
 * the response field in the background. onPostExecute then parses the list with Gson into the
 * seals field that the item click listener reads.
 */
package com.fenmevo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenmevo.adapter.SealAdapter;
import com.fenmevo.bean.SESealBean;
import com.fenmevo.data.PlatformInfoData;
import com.fenmevo.data.RequestSigner;
import com.fenmevo.util.ToastUtils;
import com.fenmevo.util.net.HttpClient;
import com.fenmevo.views.dialog.LoadingDialogHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.signverify.CryptoUtils;
import com.yqt.autolayout.AutoLayoutActivity;
import com.yqt.autolayout.config.AutoLayoutConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SESealListActivity extends AutoLayoutActivity {

    /**
     * Read from the launching Intent; its login code, default password or certificate supply the
     * fetch task's parameters.
     */
    private PlatformInfoData platformInfo;
    /**
     * Shared by both fetch tasks: each shows it in onPreExecute and dismisses it first thing in
     * onPostExecute.
     */
    private Dialog loadingDialog;
    /**
     * Starts empty and is replaced whole by each Gson result, so the click listener always indexes
     * the same list that the adapter was given.
     */
    private List<SESealBean> seals;
    private SealAdapter sealAdapter;
    private LinearLayout backLayout;
    /**
     * Taken from the chooseResultCode extra. It picks the fetch path and is handed back unchanged
     * to setResult, so the caller receives the same code it sent.
     */
    private int resultCode;
    private ListView sealListView;


    /**
     * The dialog must exist before a fetch starts, because execute calls onPreExecute on this
     * thread at once and that shows loadingDialog.
     */
    private void initData() {
        seals = new ArrayList<>();
        // Expects a PlatformInfoData extra; without one platformInfo is null and the getter calls
        // below throw.
        platformInfo = (PlatformInfoData) this.getIntent().getSerializableExtra("PlatformInfoData");
        // With no extra the default 7 applies, and 7 takes the certificate path below.
        resultCode = this.getIntent().getIntExtra("chooseResultCode", 7);

        loadingDialog = new Dialog(this, com.fenmevo.seal.R.style.loading_dialog);
        LoadingDialogHelper.init(this, loadingDialog);
        // 结果码 8 按用户获取印模，其余按证书获取
        if (resultCode == 8) {
            // gatewayUrl is a static field of PlatformInfoData, not read from the deserialised
            // instance.
            fetchSealsByUser(PlatformInfoData.gatewayUrl, platformInfo.getLoginCode(), platformInfo.getDefaultPassword());
        } else {
            fetchSealsByCert(PlatformInfoData.gatewayUrl, platformInfo.getCertificate());
        }
    }

    /**
     * Tapping row N returns seals.get(N) to the caller and closes the screen; the back area closes
     * it with no result set.
     */
    private void initViews() {
        backLayout = (LinearLayout) findView(com.fenmevo.seal.R.id.lin_back_seseal_list);
        sealListView = (ListView) findView(com.fenmevo.seal.R.id.lv_seseal_list);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The caller reads the chosen seal under the key SESealBean.
                intent.putExtra("SESealBean", (Serializable) seals.get(position));
                // Passes back the incoming result code rather than a fixed OK code, for example 8
                // on the user path.
                setResult(resultCode, intent);
                finish();
            }
        });
    }

    /**
     * 获取所有印模（证书）
     */
    public void fetchSealsByCert(String gatewayUrl, String signCert) {
        // params[0] is the gateway URL and params[1] the certificate; AsyncTask.execute must be
        // called from the main thread.
        new CertSealFetchTask().execute(gatewayUrl, signCert);

    }

    public void fetchSealsByUser(String gatewayUrl, String username, String password) {
        // Parameter order gateway URL, user name, password matches the indexes that
        // UserSealFetchTask.doInBackground reads.
        new UserSealFetchTask().execute(gatewayUrl, username, password);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configured before setContentView, so it is in place when the layout is inflated.
        AutoLayoutConfig.getInstance().setDesignSize(1080, 1920).init(this);
        setContentView(com.fenmevo.seal.R.layout.azt_activity_seseal_list);
        initViews();
        // Runs after the views exist; the fetch results are bound to sealListView later in
        // onPostExecute on the main thread.
        initData();
    }

    /**
     * Fetches seals for a certificate. doInBackground returns the decrypted response JSON, or null
     * when the reply is empty or lacks valid JSON, and onPostExecute turns that into a list, a
     * toast or nothing.
     */
    class CertSealFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {//gatewayUrl,cert
            try {
                String gatewayUrl = params[0];

                JSONObject param = new JSONObject();
                // The server receives the certificate under sign_cert and
                // PlatformInfoData.encryptFlag under seal_type.
                param.put("sign_cert", params[1]);
                param.put("seal_type", PlatformInfoData.encryptFlag);
                String requestJson = param.toString();
                String content = CryptoUtils.encrypt(requestJson, PlatformInfoData.aesKey);//加密请求参数
                String cecontent = CryptoUtils.decrypt(content, PlatformInfoData.aesKey);
                Log.i("hexy", "" + cecontent);
                // The method name get.eseal.bycert and the encrypted content form the query
                // string, and the signed result is appended to the gateway URL; postMap gets no
                // map, so the request data travels only in the URL.
                String url = gatewayUrl + RequestSigner.sign(RequestSigner.buildQueryString("get.eseal.bycert", content));
                String results = HttpClient.postMap(url, null);
                // An empty or null reply returns null, which onPostExecute handles as a failure.
                if (TextUtils.isEmpty(results))
                    return null;
                JSONObject jsonObject = new JSONObject(results);
                // The encrypted payload sits in a response field; if the field is missing,
                // getString throws JSONException and the task returns null.
                String response = jsonObject.getString("response");

                String resultJsonc = CryptoUtils.decrypt(response, PlatformInfoData.aesKey);

                return resultJsonc;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog closes on every outcome, including the
            // JSONException path below.
            loadingDialog.dismiss();
            try {
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(SESealListActivity.this, "");
                } else {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both code and sub_msg are required keys; if either is missing, getString
                    // throws and the JSON is logged with no toast.
                    String code = jsonObject.getString("code");
                    String subMsg = jsonObject.getString("sub_msg");

                    // Only the string "0" counts as success; any other code shows the server's
                    // sub_msg.
                    if (code.equals("0")) {
                        // The certificate path reads its array from seal_list, while the user path
                        // reads it from list.
                        String list = jsonObject.getString("seal_list");
                        seals = new Gson().fromJson(list, new TypeToken<List<SESealBean>>() {
                        }.getType());
                        // An empty array shows a toast and leaves any earlier adapter in place.
                        if (seals.size() == 0) {
                            ToastUtils.showToast(SESealListActivity.this, "此用户暂无印模");
                        } else {

                            sealAdapter = new SealAdapter(SESealListActivity.this, seals);
                            sealListView.setAdapter(sealAdapter);
                        }
                    } else
                        ToastUtils.showToast(SESealListActivity.this, subMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the calling thread before doInBackground, so the dialog is visible for the
            // whole request.
            loadingDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Same flow as CertSealFetchTask, but it sends user_id and the password under the method
     * get.eseal.byuseridandsignpwd and reads the array from list. A single seal is returned at
     * once without showing the list.
     */
    class UserSealFetchTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {//gatewayUrl,username,password
            try {
                String gatewayUrl = params[0];
                JSONObject param = new JSONObject();
                // user_id carries the login code that fetchSealsByUser received as username.
                param.put("user_id", params[1]);
                param.put("", params[2]);

                String requestJson = param.toString();
                String content = CryptoUtils.encrypt(requestJson, PlatformInfoData.aesKey);//加密请求参数
                String url = gatewayUrl + RequestSigner.sign(RequestSigner.buildQueryString("get.eseal.byuseridandsignpwd", content));
                String results = HttpClient.postMap(url, null);
                if (TextUtils.isEmpty(results))
                    return null;
                else {
                    JSONObject jsonObject = new JSONObject(results);
                    String response = jsonObject.getString("response");
                    String resultJsonc = CryptoUtils.decrypt(response, PlatformInfoData.aesKey);
                    return resultJsonc;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            try {
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(SESealListActivity.this, "");
                } else {
                    JSONObject jsonObject = new JSONObject(result);

                    String code = jsonObject.getString("code");
                    String subMsg = jsonObject.getString("sub_msg");
                    if (code.equals("0")) {
                        String list = jsonObject.getString("list");
                        seals = new Gson().fromJson(list, new TypeToken<List<SESealBean>>() {
                        }.getType());
                        // Zero seals shows a toast. Exactly one is returned through setResult and
                        // the screen finishes. Two or more go to the adapter for the user to pick.
                        if (seals.size() == 0) {
                            ToastUtils.showToast(SESealListActivity.this, "此用户暂无印模");
                        } else if (seals.size() == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("SESealBean", (Serializable) seals.get(0));
                            setResult(resultCode, intent);
                            finish();
                        } else {
                            sealAdapter = new SealAdapter(SESealListActivity.this, seals);
                            sealListView.setAdapter(sealAdapter);
                        }
                    } else
                        ToastUtils.showToast(SESealListActivity.this, subMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.show();
            super.onPreExecute();
        }
    }
}
