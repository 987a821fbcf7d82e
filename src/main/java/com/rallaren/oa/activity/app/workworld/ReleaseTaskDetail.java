/*
 * Activity with no members of its own; its behaviour comes from MyBaseActivity.
 */
package com.rallaren.oa.activity.app.workworld;

import com.rallaren.oa.base.MyBaseActivity;

public class ReleaseTaskDetail extends MyBaseActivity {
}
