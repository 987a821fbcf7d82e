/*
 * Backs a list view of conference participants and turns each ParticipantInfo into one row with an
 * avatar, a name and an optional delete badge. Add and delete entries become action buttons whose
 * icon depends on the list size. Phone-contact entries are matched by number against the phone
 * contact list, and internal entries are filled from an asynchronous staff lookup. One delete flag
 * applies to every row: setDeleteStatus redraws the list so badges appear or disappear, and a tap
 * on a badge goes to the DeleteMemberListener.
 */
package cn.rongcloud.rce.kit.ui.call;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.call.conference.ParticipantInfo;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.List;

public class CallOpeningAdapter extends BaseAdapter {

	private Context context;

	private DeleteMemberListener deleteMemberListener;

	/**
	 * When true, phone-contact rows and staff rows other than the current user's show a delete
	 * badge.
	 */
	private boolean isDeleteStatus = false;

	/**
	 * Rows are read straight from this list, which the constructor stores by reference, so after
	 * changing it the caller must call notifyDataSetChanged.
	 */
	private List<ParticipantInfo> participantInfoList;
	/**
	 * Searched by phone number for external rows. An external entry whose number is not in this
	 * list gets no name or avatar set in that bind.
	 */
	private List<PhoneContact> phoneContacts;

	public CallOpeningAdapter(Context context, List<ParticipantInfo> list, List<PhoneContact> phoneContacts, DeleteMemberListener deleteMemberListener) {
		this.context = context;
		this.participantInfoList = list;
		this.phoneContacts = phoneContacts;
		this.deleteMemberListener = deleteMemberListener;
	}

	@Override
	public int getCount() {
		return participantInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return participantInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Internal rows fill name and avatar in an async callback that captures this holder; if the
		// view is recycled before the callback runs, the late result is ignored.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rce_item_conference_opening, null);
			holder.ivAvatar = convertView.findViewById(R.id.iv_conference_opening_avatar);
			holder.tvName = convertView.findViewById(R.id.tv_conference_opening_name);
			holder.ivDelete = convertView.findViewById(R.id.iv_conference_opening_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled view may still show the badge from an earlier
		// row. Only the external and internal branches turn it back on.
		holder.ivDelete.setVisibility(View.GONE);

		final ParticipantInfo participantInfo = participantInfoList.get(position);
		// Compared by identity in the staff callback below.
		holder.tvName.setTag(participantInfo);

		if (participantInfo.getType() == ParticipantInfo.TYPE_ADD) {
			// 添加人的按钮
			holder.tvName.setText(context.getString(R.string.rce_conference_can_select_person, 16 - (participantInfoList.size() - 2)));
			if (participantInfoList.size() == 18) {
				// 会议人数已到达上限
				holder.ivAvatar.setImageResource(R.drawable.rce_ic_conference_call_add_disable);
			} else {
				holder.ivAvatar.setImageResource(R.drawable.rce_ic_conference_call_add_default);
			}
		} else if (participantInfo.getType() == ParticipantInfo.TYPE_DELETE) {
			// 删除人的按钮
			holder.tvName.setText(context.getString(R.string.rce_conference_remove));
			// With 4 or fewer entries, the remove button is drawn pressed and made not clickable.
			if (participantInfoList.size() <= 4) {
				// 没有可删除对象
				holder.ivAvatar.setClickable(false);
				holder.ivAvatar.setImageResource(R.drawable.rce_ic_conference_call_remove_pressed);
			} else {
				holder.ivAvatar.setImageResource(R.drawable.rce_ic_conference_call_remove);
			}
		} else if (participantInfo.getType() == ParticipantInfo.TYPE_EXTERNAL) {
			// 手机联系人
			for (PhoneContact phoneContact : phoneContacts) {
				// The first match fills the row and the loop stops. The photo URI is only checked
				// for presence. The portrait loads from the contact's content URI, built from its
				// id, or is keyed by phone number when there is no photo.
				if (phoneContact.getPhoneNum().equals(participantInfo.getPhoneNum())) {
					holder.tvName.setText(phoneContact.getDisplayName());
					if (TextUtils.isEmpty(phoneContact.getPhotoUri())) {
						RceGlideManager.getInstance().loadPortrait(phoneContact.getPhoneNum(), holder.ivAvatar, R.drawable.rc_default_portrait);
					} else {
						Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, phoneContact.getContactId());
						RceGlideManager.getInstance().loadPortrait(contactUri.toString(), holder.ivAvatar, R.drawable.rc_default_portrait);
					}
					if (isDeleteStatus) {
						holder.ivDelete.setVisibility(View.VISIBLE);
						holder.ivDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (deleteMemberListener != null) deleteMemberListener.onDeleteMember(participantInfo);
							}
						});
					}
					break;
				}
			}
		} else if (participantInfo.getType() == ParticipantInfo.TYPE_INTERNAL) {
			UserTask.getInstance().getStaffInfo(participantInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
				@Override
				public void onSuccessOnUiThread(StaffInfo staffInfo) {
					if (holder.tvName.getTag() != participantInfo) return;
					// The current user's row shows a fixed label instead of the staff name and
					// never gets a delete badge.
					if (CacheTask.getInstance().getUserId().equals(participantInfo.getUserId())) {
						holder.tvName.setText(context.getString(R.string.rce_conference_me));
					} else {
						holder.tvName.setText(staffInfo.getName());
						if (CallOpeningAdapter.this.isDeleteStatus) {
							// 编辑模式
							holder.ivDelete.setVisibility(View.VISIBLE);
							holder.ivDelete.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (deleteMemberListener != null) deleteMemberListener.onDeleteMember(participantInfo);
								}
							});
						}
					}
					// When the staff record has no portrait URL, the portrait is loaded by user id
					// instead.
					String uri = staffInfo.getPortraitUrl();
					if (TextUtils.isEmpty(uri)) {
						RceGlideManager.getInstance().loadPortrait(staffInfo.getUserId(), holder.ivAvatar, R.drawable.rc_default_portrait);
					} else {
						RceGlideManager.getInstance().loadPortrait(uri, holder.ivAvatar, R.drawable.rc_default_portrait);
					}
				}
			});
		}
		return convertView;
	}

	public boolean isDeleteStatus() {
		return isDeleteStatus;
	}

	/**
	 * Redraws every row so the badges follow the new state.
	 */
	public void setDeleteStatus(boolean deleteStatus) {
		isDeleteStatus = deleteStatus;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		ImageView ivDelete;
	}

	/**
	 * Receives the participant whose delete badge was tapped.
	 */
	interface DeleteMemberListener {
		void onDeleteMember(ParticipantInfo participantInfo);
	}
}
