/*
 * A browsable organization directory. It loads the root list, opens a department when an entry
 * with lx "1" is tapped, and opens ContactPerson when a person entry (lx "0" or "2") is tapped.
 * Every request goes through OrgLookupApi with a numeric request code, and onSuccess uses that
 * code to decide how to parse the reply. Each successful list reply replaces the contents of
 * personList, which the adapter reads directly. The navigation position is kept in two strings:
 * currentPath, which only changes after a successful load, and pathSuffix, which holds the step
 * still waiting for its reply. When ContactPerson returns a department choice, a selectDepartments
 * request runs and its reply starts a second lookup that jumps straight to that department's path.
 */
package com.rallaren.oa.activity.address;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.address.PersonOrDeptBean;
import com.rallaren.oa.bean.address.PersonOrDeptListBean;
import com.rallaren.oa.bean.address.SearchPersonBean;
import com.rallaren.oa.bean.address.SearchPersonListBean;
import com.rallaren.oa.bean.address.SelectBmksResult;
import com.rallaren.oa.utils.KeyboardUtils;
import com.rallaren.oa.utils.LocaleUtils;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.ToastUtils;

import app.config.CodeTable;
import app.directory.OrgLookupApi;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 通讯录
 */
public class AddressActivity extends MyBaseActivity implements SearchView.OnQueryTextListener, CodeTable, ResultCallback {
    private static final String TAG = "AddressActivity";
    @ViewInject(id = R.id.sv_search)
    SearchView searchView;
    @ViewInject(id = R.id.main_ll)
    LinearLayout mainLayout;
    @ViewInject(id = R.id.lv_address_list)
    ListView addressListView;
    private AddressAdapter adapter;
    @ViewInject(click = "onClick", id = R.id.imageView_back)
    ImageView backButton;
    @ViewInject(click = "onClick", id = R.id.tv_search)
    TextView searchButton;
    private TextView searchText;
    private OaApplication app;
    private SharedPreferences sharedPreferences;
    private OrgLookupApi presenter;

    /**
     * Set to true when a search starts and to false by every list load; while it is true, back
     * navigation always returns to the root instead of walking up currentPath.
     */
    private boolean isSearchMode = false;

    /**
     * Reads the tapped row from personList, the same list the adapter shows, so position indexes
     * match the visible rows.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PersonOrDeptBean personOrDeptBean = personList.get(position);
            String flag = personOrDeptBean.getLx();
            // Example: with currentPath "A!" and a tap on entry "B", pathSuffix becomes "B!" and
            // loadList requests "A!B!" at level 3; currentPath stays "A!" until the reply
            // succeeds.
            if (flag.equals("1")) {
                pathSuffix = personOrDeptBean.getFsystem() + "!";
                loadList();
            } else if (flag.equals("2") || flag.equals("0")) {
                // Started for result with request code 1 so onActivityResult can act on a
                // department choice sent back by ContactPerson; search results are stored with lx
                // "0", so tapping them also lands here.
                Intent intent = new Intent(AddressActivity.this, ContactPerson.class);
                intent.putExtra("jumpFlag", "AddressActivity");
                intent.putExtra("fnumber", personOrDeptBean.getFnumber());
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(AddressActivity.this, R.string.code_err, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Committed path made of '!'-terminated segments, "" at the root; countLevels on it decides
     * where back navigation goes.
     */
    private String currentPath = "";
    /**
     * Segment appended by the last drill-down; it is added to currentPath only when the matching
     * list reply succeeds, so a failed load leaves currentPath unchanged.
     */
    private String pathSuffix = "";

    /**
     * Shared with AddressAdapter by reference; it is cleared and refilled in place, so only
     * notifyDataSetChanged is needed afterwards.
     */
    protected List<PersonOrDeptBean> personList = new ArrayList<PersonOrDeptBean>();

    private class AddressAdapter extends BaseAdapter {
        protected List<PersonOrDeptBean> items = new ArrayList<PersonOrDeptBean>();
        private LayoutInflater inflater;

        public AddressAdapter(Context context, List<PersonOrDeptBean> items) {
            // Keeps the caller's list reference rather than its own copy, which is why changes to
            // personList show up in the ListView.
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is created on every call but is replaced by the tagged one when a
            // recycled row is passed in.
            holder = new ViewHolder2();
            PersonOrDeptBean personOrDeptBean = items.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.address_contact_item, null);
                holder.organizationName = (TextView) convertView.findViewById(R.id.organization_name);
                holder.organizationNumber = (TextView) convertView.findViewById(R.id.organization_number);
                holder.separator = (RelativeLayout) convertView.findViewById(R.id.separator);
                holder.groupIcon = (ImageView) convertView.findViewById(R.id.imgGroup);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            // Department rows ("1") show the separator, the group icon and getRenshu; person rows
            // ("0" and "2") hide the separator and show the staff icon and fnumber.
            String flag = personOrDeptBean.getLx();
            if (flag.equals("2")) {
                holder.separator.setVisibility(View.GONE);
                holder.groupIcon.setVisibility(View.VISIBLE);
                holder.groupIcon.setImageResource(R.drawable.icon_mystaff);
                holder.organizationNumber.setText(personOrDeptBean.getFnumber());
            } else if (flag.equals("1")) {
                holder.separator.setVisibility(View.VISIBLE);
                holder.groupIcon.setVisibility(View.VISIBLE);
                holder.groupIcon.setImageResource(R.drawable.icon_organization_group);
                holder.organizationNumber.setText(personOrDeptBean.getRenshu());
            } else if (flag.equals("0")) {
                holder.separator.setVisibility(View.GONE);
                holder.groupIcon.setVisibility(View.VISIBLE);
                holder.groupIcon.setImageResource(R.drawable.icon_mystaff);
                holder.organizationNumber.setText(personOrDeptBean.getFnumber());
            }
            holder.organizationName.setText(personOrDeptBean.getFsystem());
            // Alternates row backgrounds: even positions are white and odd positions get the light
            // tint.
            if (position % 2 == 0) {
                holder.contentLayout.setBackgroundColor(Color.WHITE);
            } else {
                holder.contentLayout.setBackgroundColor(Color.parseColor("#f3f7fb"));
            }
            return convertView;
        }

        private class ViewHolder2 {
            private LinearLayout contentLayout;
            private RelativeLayout separator;
            private TextView organizationName;
            private TextView organizationNumber;
            private ImageView groupIcon;
        }

        private ViewHolder2 holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadRoot runs last because it needs presenter and app from initServices, and its reply
        // needs the adapter set up in initViews.
        setContentView(R.layout.activity_address);
        LogUtils.debugWithTag("AddressActivity", "onCreate");
        initServices();
        initViews();
        loadRoot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugWithTag("AddressActivity", "onDestroy");
    }

    private void initServices() {
        app = (OaApplication) getApplication();
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        presenter = new OrgLookupApi(this);
    }

    private void initViews() {
        // The back arrow starts hidden at the root; it is shown again after a search or a
        // sub-level load succeeds.
        backButton.setVisibility(View.INVISIBLE);

        // Gets the SearchView's internal text field through the platform id, so the font size can
        // be set here and the typed text can be read by the tv_search button.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchText = (TextView) searchView.findViewById(id);
        if (LocaleUtils.getLanguageCode().equals("CHS")) {
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        searchView.setOnQueryTextListener(this);
        adapter = new AddressAdapter(this, personList);
        addressListView.setAdapter(adapter);
        addressListView.setOnItemClickListener(new ItemClickListener());
    }

    private void loadRoot() {
        // Clears both path strings so the reply commits an empty currentPath, which countLevels
        // treats as level 1.
        isSearchMode = false;
        mainLayout.requestFocus();
        currentPath = "";
        pathSuffix = "";
        progressHandler.sendEmptyMessage(1);
        // The reply arrives under request code 178291609, and onSuccess hides the back arrow for
        // that code only.
        presenter.startProcess(178291609, app.getBASE_URL3(), "");
    }

    private void loadList() {
        isSearchMode = false;
        mainLayout.requestFocus();
        progressHandler.sendEmptyMessage(1);
        // The level is derived from the pending full path; for example "A!" + "B!" has two '!'
        // characters and is sent as "3".
        presenter.lookupPerson(178301025, app.getBASE_URL3(), String.valueOf(countLevels(currentPath + pathSuffix)), currentPath + pathSuffix);
    }

    private void searchPerson(String searchKey) {
        isSearchMode = true;
        mainLayout.requestFocus();
        progressHandler.sendEmptyMessage(1);
        // The reply (1935909) is mapped into person rows and replaces the current list.
        presenter.getPeople(1935909, app.getBASE_URL3(), searchKey);
    }

    // Levels are separated by '!' in the path
    public int countLevels(final String path) {
        // The count starts at 1, so "" gives 1, "A!" gives 2 and "A!B!" gives 3: the number of '!'
        // characters plus one.
        int levels = 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '!') {
                levels++;
            }
        }
        return levels;
    }

    public boolean isSearchActive() {
        return false;
    }

    @Override
    public void onSuccess(int reqCode, String body) {
        // The progress signal is cleared before parsing, so it is turned off even when the reply
        // reports an error.
        progressHandler.sendEmptyMessage(0);
        switch (reqCode) {
            case 1935909:
                SearchPersonListBean searchPersonListBean = JSON.parseObject(body, SearchPersonListBean.class);
                // Only ret "1001" is handled as success; any other value shows the server's
                // getRetyy message and leaves the list unchanged.
                if (searchPersonListBean.getRet().equals("1001")) {
                    personList.clear();
                    for (SearchPersonBean searchPersonBean : searchPersonListBean.getData()) {
                        // Search hits get lx "0" and an empty last field, so the adapter draws
                        // them as people and a tap opens ContactPerson.
                        personList.add(new PersonOrDeptBean(searchPersonBean.getFnumber(), searchPersonBean.getFindvalue(), "0", ""));
                    }
                    adapter.notifyDataSetChanged();
                    // Shown so the user can leave the search results; while isSearchMode is true,
                    // back always calls loadRoot.
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, searchPersonListBean.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1935514:
                SelectBmksResult selectBmksResult = JSON.parseObject(body, SelectBmksResult.class);
                if (selectBmksResult.getRet().equals("1001")) {
                    // A second request follows right away, so the progress signal is set again
                    // after being cleared at the top of this method.
                    progressHandler.sendEmptyMessage(1);
                    // The server supplies both the path and its level (getFloorn), replacing
                    // whatever path the user had browsed to; pathSuffix is cleared so the
                    // follow-up reply keeps this path unchanged.
                    currentPath = selectBmksResult.getWherestr();
                    pathSuffix = "";
                    presenter.lookupPerson(178301025, app.getBASE_URL3(), selectBmksResult.getFloorn(), selectBmksResult.getWherestr());
                } else {
                    Toast.makeText(this, selectBmksResult.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 178291609:
            case 178301025:
                PersonOrDeptListBean personOrDeptListBean = JSON.parseObject(body, PersonOrDeptListBean.class);
                if (personOrDeptListBean.getRet().equals("1001")) {
                    personList.clear();
                    personList.addAll(personOrDeptListBean.getData());
                    adapter.notifyDataSetChanged();
                    // Commits the pending step: for a root load this is "" + "", for a drill-down
                    // for example "A!" + "B!".
                    currentPath = currentPath + pathSuffix;
                    if (reqCode == 178291609) {
                        backButton.setVisibility(View.INVISIBLE);
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this, personOrDeptListBean.getRetyy(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFailure(int reqCode) {
        progressHandler.sendEmptyMessage(0);
        // Only the progress signal and a toast; the path state is left as it was, with any pending
        // pathSuffix still unapplied.
        Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code 1 used when ContactPerson was opened; ContactPerson sends
        // RESULT_OK only from its department1 tap.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            presenter.selectDepartments(1935514, app.getBASE_URL3(), data.getStringExtra("fnumber"), data.getStringExtra("ftype"));
        }
    }

    @Override
    public void onBackPressed() {
        // At level 1 (root, not searching) the home screen is brought to the front instead of
        // finishing; at level 2 the parent is the root, so loadRoot runs; deeper levels strip one
        // segment and reload.
        int level = countLevels(currentPath);
        if (level == 1 && !isSearchMode) { // exit to home screen
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else if (level != 2 && !isSearchMode) {
            // Example: "A!B!" loses its trailing '!' to become "A!B", then is cut after its last
            // '!' to give "A!"; loadList then requests "A!" at level 2.
            currentPath = currentPath.substring(0, currentPath.length() - 1);
            currentPath = currentPath.substring(0, currentPath.lastIndexOf("!") + 1);
            pathSuffix = "";
            loadList();
        } else { // top level or search results, loadRoot
            loadRoot();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                // Same navigation rules as onBackPressed, so the on-screen arrow and the system
                // back key behave the same.
                int countLevel = countLevels(currentPath);
                if (countLevel == 1 && !isSearchMode) { // exit to home screen
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                } else if (countLevel != 2 && !isSearchMode) {
                    currentPath = currentPath.substring(0, currentPath.length() - 1);
                    currentPath = currentPath.substring(0, currentPath.lastIndexOf("!") + 1);
                    pathSuffix = "";
                    loadList();
                } else { // top level or search results, loadRoot
                    loadRoot();
                }
                break;
            case R.id.tv_search:
                String text = searchText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showShortToast(this, R.string.query_alert);
                } else {
                    // The query is upper-cased before it is sent, as in onQueryTextSubmit.
                    searchPerson(text.toUpperCase());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        // An empty submit is ignored, but true is still returned so the SearchView does not handle
        // the submit itself.
        if (text.length() > 0) {
            KeyboardUtils.toggleSoftInput2(this);
            searchPerson(text.toUpperCase());
            mainLayout.requestFocus();
        }
        return true;
    }
}
