/*
 * Shows one report group's members in a grid, either for an existing group or for a new group
 * being drafted. The "jumpFlag" extra picks the mode: "select" loads an existing group from the
 * server, and any other value starts a draft that holds only the current user. onCreate runs
 * initData, then initViews, then asks for the group types. Each server request passes a numeric
 * request code to WorkApi, and the reply comes back through onSuccess or onFailure, which branch
 * on that code. Member picking and outside removals come back through onActivityResult, and the
 * exit button's current label decides whether a tap dissolves, leaves or creates the group.
 */
package com.rallaren.oa.activity.app.workworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.UserDetailActivity;

import com.alibaba.fastjson.JSON;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.basis.organization.Organization;
import com.rallaren.oa.adapter.address.GroupMemberGridAdapter;
import com.rallaren.oa.application.OaApplication;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.bean.HttpResultBean;
import com.rallaren.oa.bean.app.workworld.GroupTypeBean;
import com.rallaren.oa.bean.app.workworld.GroupTypeListBean;
import com.rallaren.oa.bean.app.workworld.ReportGroupPersonBean;
import com.rallaren.oa.bean.app.workworld.ReportGroupPersonListBean;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.DialogHelper;
import com.rallaren.oa.view.DefaultTitleView;
import com.rallaren.oa.view.GroupGridView;
import com.rallaren.oa.chat.view.SlipButton;

import app.config.CodeTable;
import app.office.request.WorkApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

public class ReportGroupDetail extends MyBaseActivity implements
		View.OnClickListener, SlipButton.OnChangedListener, CodeTable,
		ResultCallback {
	private static final String TAG = "ReportGroupDetail";
	@ViewInject(id = R.id.v_title_bar)
	DefaultTitleView titleView;

	@ViewInject(click = "onClick", id = R.id.tv_group_type)
	TextView groupTypeView;

	@ViewInject(id = R.id.members_edit_ll)
	LinearLayout membersEditLayout;

	@ViewInject(id = R.id.members_edit_switch)
	SlipButton membersEditSwitch;

	/**
	 * typeDialog is kept in a field so that the item listener built in onClick can dismiss it
	 * after a type is chosen.
	 */
	private Dialog typeDialog, tipDialog;

	private SharedPreferences prefs;

	/**
	 * Replaced in initData by the "jumpFlag" extra, so the launch intent must carry that extra
	 * because equals is called on it.
	 */
	private String jumpFlag = "new";

	/**
	 * memberCount is reset to members.size() before it is used; memberMode is passed to the grid
	 * adapter unchanged.
	 */
	private int memberCount, memberMode;

	@ViewInject(click = "onClick", id = R.id.tv_group_name)
	TextView groupNameView;

	@ViewInject(id = R.id.gv_group_detail)
	GroupGridView groupGridView;

	@ViewInject(click = "onClick", id = R.id.btn_exit)
	Button exitButton;

	private GroupMemberGridAdapter memberAdapter;

	private String groupId;
	private String groupName;
	private String createUser;
	private String newGroupName;
	/**
	 * Replaced by the "groupTypeId" extra in initData; the value "7" is the only one that shows
	 * the member-edit switch.
	 */
	private String groupTypeId = "6";
	/**
	 * Index into members of the member whose delete request is in flight; the 17582140 reply
	 * removes by this index.
	 */
	private int deletePosition;

	private boolean isCreator = false;

	private WorkApi httpClient;
	private OaApplication app;

	/**
	 * Scratch list: in an existing group it holds the members sent in an add request, which are
	 * appended to members only when that request succeeds.
	 */
	private List<ReportGroupPersonBean> addedMembers = new ArrayList<ReportGroupPersonBean>();
	/**
	 * The grid adapter is built over this same list, so any change here must be followed by
	 * refreshMembers or notifyDataSetChanged before it shows.
	 */
	private List<ReportGroupPersonBean> members = new ArrayList<ReportGroupPersonBean>();
	/**
	 * Each map holds a "text" label and a "number" type id, filled from the 181212932 reply; the
	 * type picker will not open while this list is empty.
	 */
	private List<Map<String, String>> groupTypes = new ArrayList<Map<String, String>>();

	/**
	 * Sent to the server as "1" or "0" with create, rename and switch requests.
	 */
	private boolean memberEditable = false;

	/**
	 * The grid has extra cells after the members. With 3 members, positions 0 to 2 are members, 3
	 * is the add cell, and 4 turns on delete mode, but only for the creator when there is more
	 * than one member.
	 */
	private class MemberItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			memberCount = members.size();
			if (position == memberCount) {
				memberAdapter.setEditMode(false);
				memberAdapter.notifyDataSetChanged();
				// Request code 1 sends the picker's result to case 1 of onActivityResult, which
				// passes it to addMembers.
				Organization.startForResult(ReportGroupDetail.this, 1, "report_group", -1,
						true, null, true);
			} else if (position == memberCount + 1 && isCreator
					&& memberCount > 1) {

				memberAdapter.setEditMode(true);
				memberAdapter.notifyDataSetChanged();
			} else {
				if (memberAdapter.isEditMode()) {
					// Position 0 is never deleted; in delete mode a tap on it opens the member
					// detail instead.
					if (position != 0)
						try {
							String members_id = members.get(position)
									.getMember();
							// The member is removed from the list only after the server confirms,
							// so its index is stored for the 17582140 branch of onSuccess.
							deletePosition = position;
							progressHandler.sendEmptyMessage(1);
							// The id is sent with a trailing "!" and mode "1"; leaving the group
							// uses the same call with the user's own name and mode "2".
							httpClient.deleteGroupMember(17582140,
									app.getBASE_URL3(), groupId, members_id + "!", "1");
						} catch (Exception e) {
							LogUtils.debug("---删除小组人员出错--");
						}
					else
						openMemberDetail(position);
				} else
					openMemberDetail(position);
			}

		}

	}

	/**
	 * The list is cleared and redrawn before the request, so the 17561613 reply appends to an
	 * empty list instead of duplicating rows.
	 */
	private void loadMembers() {
		members.clear();
		refreshMembers();
		progressHandler.sendEmptyMessage(1);
		httpClient.getGroupMembers(17561613, app.getBASE_URL3(), groupId);
	}

	/**
	 * Leaves delete mode first so that the grid is back to normal when the user returns from
	 * UserDetailActivity.
	 */
	private void openMemberDetail(int position) {
		memberAdapter.setEditMode(false);
		memberAdapter.notifyDataSetChanged();

		String userId = members.get(position).getMember();
		Intent intent = new Intent(ReportGroupDetail.this,
				UserDetailActivity.class);
		intent.putExtra(Const.USER_ID, userId);
		startActivity(intent);
	}

	/**
	 * Must run before any call to refreshMembers, which dereferences memberAdapter; this is why
	 * initData, which calls it, runs before initViews.
	 */
	private void setupAdapter() {
		memberCount = members.size();
		memberAdapter = new GroupMemberGridAdapter(ReportGroupDetail.this,
				members, isCreator, memberMode);
		groupGridView.setAdapter(memberAdapter);
		groupGridView.setFocusable(false);
	}

	private void initData() {
		app = (OaApplication) getApplication();
		prefs = getSharedPreferences("config", MODE_PRIVATE);
		httpClient = new WorkApi(this);

		Intent intent = this.getIntent();
		jumpFlag = intent.getStringExtra("jumpFlag");
		groupTypeView.setText(intent.getStringExtra("groupType"));
		groupTypeId = intent.getStringExtra("groupTypeId");
		if (jumpFlag.equals("select")) {
			groupId = intent.getStringExtra("gid");
			groupName = intent.getStringExtra("groupName");
			createUser = intent.getStringExtra("createUser");
			// The user is the creator of an existing group only when the stored "username" equals
			// the createUser extra; a new group always makes the user its creator.
			if (prefs.getString("username", "").equals(createUser))
				isCreator = true;
		} else {
			createUser = prefs.getString("username", "");
			isCreator = true;
		}

		setupAdapter();
	}

	private void initViews() {
		setupTitleBar();
		if (isCreator || jumpFlag.equals("new")) {
			Drawable arrow_drawable = getResources()
					.getDrawable(R.drawable.arrow);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// here from its minimum size.
			arrow_drawable.setBounds(0, 0,
					arrow_drawable.getMinimumWidth() + 0,
					arrow_drawable.getMinimumHeight() + 0);
			groupNameView.setCompoundDrawablePadding(20);
			groupNameView.setCompoundDrawables(null, null, arrow_drawable,
					null);
		} else {
			groupNameView.setTextColor(ContextCompat.getColor(this,
					R.color.textColor_office));
			groupNameView.setCompoundDrawables(null, null, null, null);
		}

		if (jumpFlag.equals("select")) {
			if (isCreator)
				groupNameView.setEnabled(true);
			else
				groupNameView.setEnabled(false);
			// An existing group's type is fixed; only its name can be changed, and only by the
			// creator.
			groupTypeView.setEnabled(false);
			titleView.setAppTitle(groupName);
			groupNameView.setText(groupName);

			// These labels also serve as state: onClick compares the button text with the same
			// strings to choose dissolve, leave or create.
			if (isCreator)
				exitButton.setText(R.string.dissolve_exit_btn);
			else
				exitButton.setText(R.string.delete_exit_btn);

			loadMembers();
		} else {
			// The member-edit switch is shown only for type "7" and starts off in a new group.
			if (groupTypeId.equals("7")) {
				membersEditLayout.setVisibility(View.VISIBLE);
				membersEditSwitch.setChecked(false);
			}
			groupTypeView.setEnabled(true);
			titleView.setAppTitle(R.string.new_group);
			groupNameView.setText(R.string.click_setting_btn);
			exitButton.setBackgroundResource(R.drawable.btn_blue);
			exitButton.setTextColor(Color.WHITE);
			exitButton.setText(R.string.create_btn2);
			// The draft begins with the current user, so creating a group needs at least one more
			// member (see the size check in onClick).
			ReportGroupPersonBean bean = new ReportGroupPersonBean(
					prefs.getString("username", ""),
					prefs.getString("userxm", ""));
			members.add(bean);
			refreshMembers();
		}
		groupGridView.setOnItemClickListener(new MemberItemClickListener());
		groupGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		membersEditSwitch.setOnChangedListener(R.id.members_edit_switch, this);
	}

	/**
	 * Fire-and-forget request; its 181212932 reply fills groupTypes for the type picker.
	 */
	private void requestGroupTypes() {
		httpClient.getGroupTypes(181212932, app.getBASE_URL3());
	}

	private void setupTitleBar() {
		titleView.initViewsVisible(true, true, false, false);
		titleView.setAppTitle(R.string.group_member);
	}

	/**
	 * type 1 dissolves, 2 leaves and 3 creates the group. Nothing is sent until the confirm button
	 * is pressed. Types 1 and 2 both use code 17582137, so either one ends the activity with
	 * result 1759 when it succeeds.
	 */
	private void showConfirmDialog(final int type) {
		final Dialog dialog = new Dialog(this, R.style.jmui_default_dialog_style);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_base_with_button, null);
		dialog.setContentView(view);
		Window win = dialog.getWindow();
		// The dialog is 80% of screenWidth wide and as tall as its content.
		win.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);

		TextView title_tv = (TextView) view.findViewById(R.id.jmui_title);
		switch (type) {
		case 1:
			title_tv.setText(R.string.whether_dissolve_exit);
			break;
		case 2:
			title_tv.setText(R.string.whether_exit);
			break;
		case 3:
			title_tv.setText(R.string.whether_submit);
			break;

		default:
			break;
		}
		Button cancel_btn = (Button) view.findViewById(R.id.jmui_cancel_btn);
		Button commit_btn = (Button) view.findViewById(R.id.jmui_commit_btn);
		commit_btn.setText(R.string.confirm_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		commit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressHandler.sendEmptyMessage(1);
				switch (type) {
				case 1:
					httpClient.deleteGroup(17582137,
							app.getBASE_URL3(), groupId);
					break;
				case 2:
					httpClient.deleteGroupMember(17582137,
							app.getBASE_URL3(), groupId, prefs.getString("username", "")
									+ "!", "2");
					break;
				case 3:
					// Member ids joined with "!" after each one, for example members "a" and "b"
					// give "a!b!"; the creator at index 0 is included.
					String string = "";
					for (ReportGroupPersonBean item : members) {
						string += item.getMember() + "!";
					}
					httpClient.createGroup(17582136,
							app.getBASE_URL3(), groupNameView.getText().toString(),
							groupTypeId, prefs.getString("username", ""), "2",
							string, memberEditable ? "1" : "0");
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Reuses the password-reset dialog layout, relabelled as a group-name prompt.
	 */
	private void showRenameDialog() {
		final Dialog dialog = new Dialog(this, R.style.jmui_default_dialog_style);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_reset_password, null);
		dialog.setContentView(contentView);

		((TextView) contentView.findViewById(R.id.jmui_title_tv))
				.setText(R.string.group_name2);

		final EditText name_et = (EditText) contentView
				.findViewById(R.id.jmui_password_et);
		// Caps the name at 64 bytes of its default-charset encoding, so multi-byte characters use
		// up the limit faster than ASCII does. Once the limit is passed, the character before the
		// cursor is deleted.
		name_et.addTextChangedListener(new TextWatcher() {
			private CharSequence wordNum = "";
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				wordNum = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = name_et.getSelectionStart();
				selectionEnd = name_et.getSelectionEnd();
				if (wordNum.toString().getBytes().length > 64) { // 如果输入的字数超过了限制大小，就做响应的处理工作
					// 删除多余输入的字
					s.delete(selectionStart - 1, selectionEnd);
					// read after the delete, which re-enters this watcher and updates selectionStart
					int tempSelection = selectionStart;
					name_et.setText(s);
					name_et.setSelection(tempSelection);
				}
			}
		});
		name_et.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		// The hint shows the current name; it is empty for a new group, whose groupName stays
		// null.
		name_et.setHint(groupName);
		name_et.setHintTextColor(getResources().getColor(R.color.gray));
		Button cancel_btn = (Button) contentView
				.findViewById(R.id.jmui_cancel_btn);
		Button commit_btn = (Button) contentView
				.findViewById(R.id.jmui_commit_btn);

		Window win = dialog.getWindow();
		win.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
		dialog.show();
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.jmui_cancel_btn:
					dialog.cancel();
					break;
				case R.id.jmui_commit_btn:
					// The name is trimmed, so a name of only spaces is rejected as empty.
					String name = name_et.getText().toString().trim();
					if (name.equals("")) {
						Toast.makeText(ReportGroupDetail.this, "名称不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {
						newGroupName = name;
						dialog.cancel();
						// For a draft, only the label changes and the name is sent later with the
						// create request. For an existing group, a request goes out only if the
						// name differs, and the label is updated when the 17582139 reply succeeds.
						if (!jumpFlag.equals("select"))
							groupNameView.setText(name);
						else {
							if (newGroupName.equals(groupName)) {
								Toast.makeText(ReportGroupDetail.this,
										"名称未更改！", Toast.LENGTH_SHORT).show();
							} else {
								progressHandler.sendEmptyMessage(1);
								httpClient.editGroupName(
										17582139, app.getBASE_URL3(), groupId, name,
										memberEditable ? "1" : "0");
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
		cancel_btn.setOnClickListener(listener);
		commit_btn.setOnClickListener(listener);
	}

	/**
	 * Packs the arguments into the extras that initData reads and starts this screen for a result
	 * with the caller's request code.
	 */
	public static void start(Activity activity, String flag,
			String groupTypeName, String gid, String gname, String createUser,
			String groupTypeId, int requestCode) {
		Intent intent = new Intent(activity, ReportGroupDetail.class);
		intent.putExtra("jumpFlag", flag);
		intent.putExtra("groupType", groupTypeName);
		intent.putExtra("gid", gid);
		intent.putExtra("groupName", gname);
		intent.putExtra("createUser", createUser);
		intent.putExtra("groupTypeId", groupTypeId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Keeps memberCount, the grid and the adapter's own list in step with members after any
	 * change.
	 */
	private void refreshMembers() {
		this.memberCount = members.size();
		memberAdapter.notifyDataSetChanged();
		memberAdapter.refreshMemberList();
	}

	/**
	 * 添加新成员到小组
	 */
	private void addMembers(ArrayList<String> memberList,
			ArrayList<String> stringIds) {
		// memberList (names) and stringIds (ids) are parallel lists from the picker, matched by
		// index, and the current user is skipped in both modes. For an existing group, only
		// entries that members.contains does not already match are sent, in one add request. For a
		// draft, the list is rebuilt locally: current user first, then earlier members with a
		// non-empty id, then new picks, with entries already present dropped.
		if (memberList != null) {
			addedMembers.clear();
			String newIds = "";
			if (jumpFlag.equals("select")) {

				for (int i = 0; i < memberList.size(); i++) {

					if(stringIds.get(i).toString().equals(prefs.getString("username", "")))
					{
						continue;
					}
					ReportGroupPersonBean bean = new ReportGroupPersonBean();
					bean.setFname(memberList.get(i).toString());
					bean.setMember(stringIds.get(i).toString());
					if (!members.contains(bean))
						addedMembers.add(bean);
				}
				for (ReportGroupPersonBean item : addedMembers)
					newIds += item.getMember() + "!";
				if (!TextUtils.isEmpty(newIds)) {
					progressHandler.sendEmptyMessage(1);
					httpClient.addGroupMember(17582138,
							app.getBASE_URL3(), groupId, newIds);
				}
			} else {
				for (ReportGroupPersonBean item : members) {
					if (!TextUtils.isEmpty(item.getMember()))
						addedMembers.add(item);
				}
				for (int i = 0; i < memberList.size(); i++) {

					if(stringIds.get(i).toString().equals(prefs.getString("username", "")))
					{
						continue;
					}
					ReportGroupPersonBean bean = new ReportGroupPersonBean();
					bean.setFname(memberList.get(i).toString());
					bean.setMember(stringIds.get(i).toString());
					addedMembers.add(bean);
				}
				members.clear();
				ReportGroupPersonBean bean = new ReportGroupPersonBean(
						prefs.getString("username", ""),
						prefs.getString("userxm", ""));
				members.add(0, bean);
				for (ReportGroupPersonBean item : addedMembers) {
					if (!members.contains(item))
						members.add(item);
				}

				// Once the draft has another member besides the user, the adapter is told the user
				// is the creator.
				if (members.size() > 1) {
					isCreator = true;
					memberAdapter.setCreator(isCreator);
				}

				refreshMembers();
			}
		}
	}

	/**
	 * Records the switch state. For an existing group it is sent at once through the rename call
	 * with the current label, so the reply is handled by the 17582139 branch.
	 */
	@Override
	public void onChanged(int id, boolean checked) {
		if (id == R.id.members_edit_switch) {
			memberEditable = checked;
			if (jumpFlag.equals("select")) {
				progressHandler.sendEmptyMessage(1);
				httpClient.editGroupName(17582139,
						app.getBASE_URL3(), groupId, groupNameView.getText().toString(),
						memberEditable ? "1" : "0");
			}
		}
	}

	/**
	 * Each reply sends 0 to progressHandler and is then parsed by its request code; only a "ret"
	 * of "1001" takes a success branch, and any other value shows the server's "retyy" text.
	 */
	@Override
	public void onSuccess(int checkCode, String response) {
		LogUtils.debugWithTag(TAG, response);
		progressHandler.sendEmptyMessage(0);
		if (checkCode == 17561613) {
			ReportGroupPersonListBean personListBean = JSON.parseObject(
					response, ReportGroupPersonListBean.class);
			if (personListBean.getRet().equals("1001")) {
				if (groupTypeId.equals("7")) {
					membersEditLayout.setVisibility(View.VISIBLE);
					membersEditSwitch.setChecked(memberEditable);
				}
				// The server's "isedit" value of "1" turns the switch on; anything else turns it
				// off.
				memberEditable = personListBean.getIsedit().equals("1") ? true
						: false;
				membersEditSwitch.setOnChangedListener(R.id.members_edit_switch, this);
				membersEditSwitch.setChecked(memberEditable);
				LogUtils.debugWithTag(TAG, "mIsCreator:" + isCreator);
				if (isCreator)
					membersEditSwitch.setEnabled(true);
				else
					membersEditSwitch.setEnabled(false);
				// Appends to the list that loadMembers cleared just before the request.
				members.addAll(personListBean.getData());
				refreshMembers();
			} else
				Toast.makeText(this, personListBean.getRetyy(),
						Toast.LENGTH_SHORT).show();
		} else if (checkCode == 17582136) {
			HttpResultBean result = JSON.parseObject(response,
					HttpResultBean.class);
			if (result.getRet().equals("1001")) {
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.putExtra("groupType", groupTypeView.getText().toString());
				intent.putExtra("groupTypeId", groupTypeId);
				// Result 1758 reports a new group and gives the caller its type label and id.
				setResult(1758, intent);
				finish();
			} else
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();
		} else if (checkCode == 17582139) {
			HttpResultBean result = JSON.parseObject(response,
					HttpResultBean.class);
			if (result.getRet().equals("1001")) {
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();
				// newGroupName can still be null after a switch toggle, which uses the same
				// request code, so the label changes only after a rename.
				if (!TextUtils.isEmpty(newGroupName))
					groupNameView.setText(newGroupName);
			} else
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();
		} else if (checkCode == 17582138) {
			HttpResultBean result = JSON.parseObject(response,
					HttpResultBean.class);
			if (result.getRet().equals("1001")) {
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();
				// The pending additions become real members only now that the server has accepted
				// them.
				members.addAll(addedMembers);
				refreshMembers();
			} else
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();
		} else if (checkCode == 17582137) {
			HttpResultBean result = JSON.parseObject(response,
					HttpResultBean.class);
			if (result.getRet().equals("1001")) {
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				setResult(1759, intent);
				finish();
			} else
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();

		} else if (checkCode == 17582140) {
			HttpResultBean result = JSON.parseObject(response,
					HttpResultBean.class);
			if (result.getRet().equals("1001")) {
				memberAdapter.setEditMode(false);
				LogUtils.debug("myData.size::" + members.size()
						+ ":::deletePosition::" + deletePosition);
				// Removes by the index saved when the delete cell was tapped.
				members.remove(deletePosition);
				memberAdapter.refreshMemberList();
				memberAdapter.notifyDataSetChanged();

				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();

			} else
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();

		} else if (checkCode == 181212932) {
			GroupTypeListBean result = JSON.parseObject(response,
					GroupTypeListBean.class);
			if (result.getRet().equals("1001")) {
				// Turns each type into a map with the "text" and "number" keys that the picker
				// dialog and its click listener read.
				for (GroupTypeBean item : result.getData()) {
					Map<String, String> info = new HashMap<String, String>();
					info.put("text", item.getFtype());
					info.put("number", item.getGtype());
					groupTypes.add(info);
				}
			} else
				Toast.makeText(this, result.getRetyy(), Toast.LENGTH_SHORT)
						.show();
		}
	}

	@Override
	public void onFailure(int step) {
		// Any failed request ends the progress state and shows one generic network error,
		// whichever request failed.
		progressHandler.sendEmptyMessage(0);
		Toast.makeText(this, R.string.net_err, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 1759 under request code 3 reloads all members from the server. Result 17510
		// removes each member whose id is in the returned "removeList".
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				addMembers(data.getStringArrayListExtra("leaders"),
						data.getStringArrayListExtra("leaderidList"));
			}
			break;
		case 3:
			if (resultCode == 1759) {
				loadMembers();
			} else if (resultCode == 17510) {
				ArrayList<String> result = data
						.getStringArrayListExtra("removeList");
				// Removal iterates a copy, because removing from members while iterating members
				// with for-each would throw ConcurrentModificationException.
				addedMembers.clear();
				for (ReportGroupPersonBean item : members) {
					if (!TextUtils.isEmpty(item.getMember()))
						addedMembers.add(item);
				}
				for (ReportGroupPersonBean item : addedMembers) {
					if (result.contains(item.getMember())) {
						members.remove(item);
					}
				}
				refreshMembers();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Result 1754 is set only when an existing group was given a different name; a draft has a
		// null groupName and simply finishes.
		if (newGroupName == null || groupName == null) {
			finish();
			return;
		}
		if (!newGroupName.equals(groupName)) {
			Intent intent = new Intent();
			setResult(1754, intent);
			finish();
		} else
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_group_name:
			showRenameDialog();
			break;

		// Dispatch goes by the button's label, which initViews set from the group mode and the
		// creator check.
		case R.id.btn_exit:
			String button_string = exitButton.getText().toString();
			String groupNameString = groupNameView.getText().toString();

			if (button_string.equals(getString(R.string.dissolve_exit_btn))) {
				showConfirmDialog(1);
			} else if (button_string.equals(getString(R.string.create_btn2))) {
				// Creating needs at least one member besides the user and a name other than the
				// placeholder text.
				if (members.size() <= 1) {
					Toast.makeText(this, R.string.add_member_alert,
							Toast.LENGTH_SHORT).show();
				} else if (groupNameString
						.equals(getString(R.string.click_setting_btn))) {
					Toast.makeText(this, R.string.setting_group_name_alert,
							Toast.LENGTH_SHORT).show();
				} else {
					showConfirmDialog(3);
				}

			} else if (button_string.equals(getString(R.string.delete_exit_btn))) {
				showConfirmDialog(2);
			}
			break;
		case R.id.tv_group_type:
			// Tapping the type does nothing until the group-type reply has filled groupTypes.
			if (groupTypes.size() == 0)
				return;
			OnItemClickListener itemClickListener = new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String mType = groupTypes.get(position).get("text");
					groupTypeView.setText(mType);
					groupTypeId = groupTypes.get(position).get("number");
					// Picking type "7" shows the member-edit switch; any other type hides it.
					if(groupTypeId.equals("7")){
						membersEditLayout.setVisibility(View.VISIBLE);
					}else{
						membersEditLayout.setVisibility(View.GONE);
					}
					LogUtils.debugWithTag(TAG, "---choose grouptype---"
							+ groupTypeId + "---mTyep--" + mType);
					typeDialog.dismiss();
				}
			};
			typeDialog = DialogHelper.createSearchSourceListDialog(this,
					groupTypes, itemClickListener);

			Window win = typeDialog.getWindow();
			win.setLayout((int) (screenWidth * 0.8), LayoutParams.WRAP_CONTENT);
			typeDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters: initData creates the adapter and reads the mode before initViews fills
	 * the views and may start loading members.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_group_detail);

		initData();
		initViews();
		requestGroupTypes();
		LogUtils.debugWithTag(TAG, "onCreate");
	}

	/**
	 * Only logs the destruction; no listeners or requests are released here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		LogUtils.debugWithTag(TAG, "onDestroy");
	}
}
