/*
 * Searches AMap for points of interest within 1000 m of a given position and lists their names.
 * Tapping a name returns it, along with the typed remark, to the caller. start() puts the
 * position, city code, allowed sign-in addresses and a from tag into the intent and opens the
 * screen for a result. onCreate shows the addresses as a hint and starts the search, and
 * onPoiSearched fills the list. backWithPoi writes the choice to both the result intent and the
 * config preferences before finishing.
 */
package com.amap.location.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.view.DefaultTitleView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;

/**
 * 周边地点：签到位置不在考勤范围内时，列出定位点周边的地点供选择，并填写外勤说明。
 * 选中的地点以 back_poiname、外勤说明以 back_wqspeak 返回给打开本页的签到页（结果及 config 中同名的值）。
 */
public class PoiAroundSearchActivity extends MyBaseActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * Radius in metres of the circle around the position.
     */
    private static final int SEARCH_RADIUS = 1000;

    @ViewInject(id = R.id.v_title_bar)
    DefaultTitleView titleView;
    @ViewInject(id = R.id.tv_address_hint)
    TextView addressHintView;
    @ViewInject(id = R.id.et_wqspeak)
    EditText remarkEdit;
    @ViewInject(id = R.id.lv_poi)
    ListView poiListView;

    private final ArrayList<String> poiNames = new ArrayList<>();
    private ArrayAdapter<String> poiAdapter;

    /**
     * The caller gets RESULT_OK with data only when a place is tapped; leaving any other way
     * returns the default cancelled result.
     */
    public static void start(Activity activity, double latitude, double longitude, String cityCode,
                             ArrayList<String> addressList, String from, int requestCode) {
        Intent intent = new Intent(activity, PoiAroundSearchActivity.class);
        intent.putExtra("lat_search", latitude);
        intent.putExtra("lng_search", longitude);
        intent.putExtra("cityCode", cityCode);
        intent.putStringArrayListExtra("address_list", addressList);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_around_search);
        titleView.initViewsVisible(true, true, false, false);
        titleView.setAppTitle(R.string.poi_around_title);

        ArrayList<String> addressList = getIntent().getStringArrayListExtra("address_list");
        if (addressList != null && !addressList.isEmpty()) {
            // The hint is the prefix string followed by one address per line.
            addressHintView.setText(getString(R.string.poi_around_sign_addresses) + TextUtils.join("\n", addressList));
        }
        poiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, poiNames);
        poiListView.setAdapter(poiAdapter);
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backWithPoi(poiNames.get(position));
            }
        });
        // A missing position defaults to 0, 0, so the search runs around that point instead of
        // failing.
        searchAround(this, getIntent().getDoubleExtra("lat_search", 0), getIntent().getDoubleExtra("lng_search", 0),
                getIntent().getStringExtra("cityCode"));
    }

    private void searchAround(Context context, double latitude, double longitude, String cityCode) {
        progressHandler.sendEmptyMessage(1);
        PoiSearch.Query query = new PoiSearch.Query("", "", cityCode);
        // Only page 0, with at most 30 places, is fetched; further pages are never requested.
        query.setPageSize(30);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), SEARCH_RADIUS));
        poiSearch.searchPOIAsyn();
    }

    private void backWithPoi(String poiName) {
        String remark = remarkEdit.getText().toString().trim();
        // commit writes synchronously, so both values are stored before the caller resumes and
        // reads them from config.
        getSharedPreferences("config", MODE_PRIVATE).edit()
                .putString("back_poiname", poiName).putString("back_wqspeak", remark).commit();
        Intent data = new Intent();
        data.putExtra("back_poiname", poiName);
        data.putExtra("back_wqspeak", remark);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        progressHandler.sendEmptyMessage(0);
        // The list is cleared on every result, so a failed search leaves it empty and adds the
        // empty note.
        poiNames.clear();
        if (code == AMapException.CODE_AMAP_SUCCESS && result != null) {
            // getPois is read only after a success code, and each place contributes only its
            // title, so two places with the same name appear twice.
            for (PoiItem item : result.getPois()) {
                poiNames.add(item.getTitle());
            }
        }
        if (poiNames.isEmpty()) {
            // append places the note below the address hint rather than replacing the hint.
            addressHintView.append("\n" + getString(R.string.poi_around_empty));
        }
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int code) {
    }
}
