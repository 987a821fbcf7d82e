/*
 * Lists the device's phone contacts so they can be picked for a multi-party call. onCreateView
 * inflates the layout, and initView wires up the list and the side bar and then starts an
 * asynchronous contacts query. onQueryComplete turns each row into a PhoneContact tagged with an
 * initial letter and rebuilds the adapter. Selection lives in the PickManager singleton: a tap
 * toggles the contact there, and the fragment is registered from onCreate until onDestroy so every
 * check-status change redraws the list. Touching a side-bar letter scrolls to the adapter's first
 * row for that letter.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.register.CharacterParser;
import cn.rongcloud.rce.kit.ui.widget.SideBar;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;

import java.util.ArrayList;

/**
 * 发起多人通话时拨打电话联系人
 */
public class CallPhoneContactPickFragment extends Fragment
        implements PickManager.OnCheckStatusUpdateListener, View.OnClickListener,
        CallPhoneContactPickAdapter.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    /**
     * Stays null until a query returns rows, so both listener callbacks below check for null
     * before using it.
     */
    private CallPhoneContactPickAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout llEmptyLayout;
    private FrameLayout flContactsListView;
    /**
     * Filled on the main thread by onQueryComplete. The same instance is handed to each new
     * adapter.
     */
    private ArrayList<PhoneContact> phoneContactsList = new ArrayList<>();
    private String selfPhone;
    private SideBar sideBar;
    private CharacterParser characterParser;

    private void initData() {
        Uri uri = Phone.CONTENT_URI;

        // Column order matters because onQueryComplete reads by index: 1 is the name, 2 the
        // number, 4 the contact id, 5 the photo URI and 6 the lookup key. Indexes 0 and 3 are not
        // read.
        String[] projection = {"_id", Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };

        // Sorts by the primary sort key with locale-aware collation, so rows arrive in the
        // locale's alphabetical order.
        final String orderBy = Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";

        // AsyncQueryHandler runs the query on a worker thread and posts onQueryComplete back to
        // the thread that created it, which is the main thread here because this runs from
        // onCreateView.
        @SuppressLint("StaticFieldLeak")
        AsyncQueryHandler asyncQueryHandler =
                new AsyncQueryHandler(getActivity().getContentResolver()) { // 内部类

                    @Override
                    protected void onQueryComplete(int token, Object cookie,
                                                   Cursor cursor) {
                        // Clearing first keeps a repeated query from appending duplicates.
                        phoneContactsList.clear();
                        // A null cursor or zero rows leaves the list empty and shows the empty
                        // layout instead of the list frame.
                        if (cursor != null && cursor.getCount() > 0) {
                            // 游标初始位于第一项之前，逐项遍历
                            while (cursor.moveToNext()) {
                                String name = cursor.getString(1);
                                String number = cursor.getString(2).trim();

                                // Inner spaces are removed by splitting and rejoining, so "138
                                // 1234 5678" becomes "13812345678". Runs of spaces produce empty
                                // parts, which add nothing.
                                if (number.contains(" ")) {
                                    String[] parts = number.split(" ");
                                    number = "";
                                    for (String part : parts) {
                                        number += part;
                                    }
                                }
                                int contactId = cursor.getInt(4);
                                String photoUri = cursor.getString(5);
                                String lookUpKey = cursor.getString(6);

                                PhoneContact contact = new PhoneContact();
                                contact.setDisplayName(name);
                                contact.setPhoneNum(number);
                                contact.setContactId(contactId);
                                contact.setPhotoUri(photoUri);
                                contact.setLookUpKey(lookUpKey);
                                // Takes the first character of the converted name and upper-cases
                                // it. Anything outside A–Z, such as a digit or a symbol, is
                                // grouped under "#".
                                String firstChar = characterParser.getSelling(contact.getDisplayName())
                                        .substring(0, 1).toUpperCase();// 转换成拼音
                                if (firstChar.matches("[A-Z]")) {
                                    contact.setFirstChar(firstChar.toUpperCase());
                                } else {
                                    contact.setFirstChar("#");
                                }
                                phoneContactsList.add(contact);
                            }
                            cursor.close();
                            // A fresh adapter is built over the refilled list for every query
                            // result.
                            initRecyclerView();
                            llEmptyLayout.setVisibility(View.GONE);
                            flContactsListView.setVisibility(View.VISIBLE);
                        } else {
                            llEmptyLayout.setVisibility(View.VISIBLE);
                            flContactsListView.setVisibility(View.GONE);
                        }
                    }
                };

        // 使用AsyncQueryHandler 中的方法开始查询
        // 前几个参数和ContentProvider 类中对应函数的参数一样，后三个参数为查询的条件
        asyncQueryHandler.startQuery(0, null, uri, projection, null,
                null, orderBy);
    }

    private void initRecyclerView() {
        adapter = new CallPhoneContactPickAdapter(getActivity(), phoneContactsList, this);
        recyclerView.setAdapter(adapter);
    }

    private void initView(View v) {
        llEmptyLayout = v.findViewById(R.id.contacts_empty_layout);
        flContactsListView = v.findViewById(R.id.fl_list_view_phone_contact);
        recyclerView = v.findViewById(R.id.rce_list_view_phone_contact);
        // The layout manager is set here; the adapter is attached later, once data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sideBar = v.findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(this);
        // The query starts while the view is still being built, so all views must be found before
        // this call.
        initData();
    }

    /**
     * Any pick change, for any user, redraws every row so the check marks match PickManager. The
     * userId is not used.
     */
    @Override
    public void onCheckStatusUpdate(String userId) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate, paired with unregistering in onDestroy, keeps the listener
        // alive for the whole fragment lifetime rather than for the view's lifetime.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(CallPhoneContactPickFragment.this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rce_activity_phone_contacts, container, false);
        initView(v);
        // The query result is delivered through a main-thread message, so onQueryComplete cannot
        // run until this method returns. By then characterParser is already set.
        characterParser = CharacterParser.getInstance();
        return v;
    }

    @Override
    public void onDestroy() {
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onOnItemClick(PhoneContact phoneContact) {
        // Toggles the contact: one already in the checked list is unchecked, and any other is
        // checked. The membership test relies on PhoneContact's equals.
        boolean isChecked = !PickManager.getInstance().getCheckedPhoneContacts().contains(phoneContact);
        PickManager.getInstance().toCheckPhoneContact(phoneContact, isChecked);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if (adapter == null) {
            return;
        }
        // Scrolls to the adapter's position for the touched letter.
        int position = adapter.getFirstCharPosition(s);
        recyclerView.scrollToPosition(position);
    }
}
