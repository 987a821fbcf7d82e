/*
 * A screen that only shows the building layout on top of the shared base activity and logs its
 * creation.
 */
package com.rallaren.oa.activity;

import android.os.Bundle;
import android.util.Log;

import com.rallaren.oa.base.MyBaseActivity;

public class BuildingActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building);
		Log.i("BuildingActivity","onCreate");
	}
	
}
