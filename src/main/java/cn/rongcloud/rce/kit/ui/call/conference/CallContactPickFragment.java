/*
 * Swaps in an adapter with a phone contacts entry and sends that entry's clicks to the host
 * activity.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import cn.rongcloud.contactx.portal.BaseContactAdapter;
import cn.rongcloud.picker.portal.ContactMultiPickFragment;

/**
 * 多方电话选人首页：在选人列表前加“手机联系人”入口，点击交给所在的 Activity。
 */
public class CallContactPickFragment extends ContactMultiPickFragment {

    @Override
    protected BaseContactAdapter onResolveAdapter() {
        CallContactPickAdapter adapter = new CallContactPickAdapter(this);
        // When the host activity does not implement the listener, none is set, so the entry's
        // clicks have no handler here.
        if (getActivity() instanceof OnPhoneContactItemClickListener) {
            adapter.setOnPhoneContactItemClickListener((OnPhoneContactItemClickListener) getActivity());
        }
        return adapter;
    }
}
