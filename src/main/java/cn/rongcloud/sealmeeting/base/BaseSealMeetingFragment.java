/*
 * Base fragment that caches its hosting activity and context when created and gives subclasses
 * helpers to start activities with an optional bundle, show toasts from text or string resources,
 * and fill user-info lists. The cached activity and context stay null until onCreate has run.
 */
package cn.rongcloud.sealmeeting.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeetingkit.R;

import java.util.List;
import java.util.Objects;

/**
 * Fragment基类
 */
public abstract class BaseSealMeetingFragment extends Fragment {
    /** 滑动完成*/
    public static final int SLIDING_COMPLETE = 0;
    /** 开始滑动*/
    public static final int START_SLIDING = 1;
    /** 手指松开*/
    public static final int FINGER_LOOSEN = 2;
    private Context mContext;
    private Activity mActivity;


    /*------------------------------------------------Fragment的生命周期---------------------------------------------*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Fails fast with a NullPointerException if the fragment is not attached, rather than
        // caching a null activity.
        Objects.requireNonNull(activity);
        // This holds the hosting activity itself.
        mActivity = activity;
        mContext = getContext();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /*------------------------------------------------调用部分---------------------------------------------*/

    /**
     * 跳转到指定Activity，bundle不为空时以"bundle_fragment"传入
     */
    public void jumpActionControl(Class<?> cls, Bundle bundle) {
        try {
            Intent intent = new Intent(this.getContext(), cls);
            if (bundle != null) {
                // The bundle is nested under this key, so the target activity must read it from
                // that extra, not from its top-level extras.
                intent.putExtra("bundle_fragment", bundle);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResourceString(R.string.jump_action_error));
        }
    }

    public Context getMContext() {
        return mContext;
    }

    public Activity getMActivity() {
        return mActivity;
    }

    /*------------------------------------------------工具方法---------------------------------------------*/
    public void showToast(String content) {
        ToastUtil.showToast(content);
    }
    public void showToast(int resId) {
        ToastUtil.showToast(getResourceString(resId));
    }
    /**
     * 获取字符串
     */
    public String getResourceString(int id) {
        String name = getResources().getString(id);
        // An empty resource string is replaced by a fixed placeholder, so callers such as
        // showToast never get blank text.
        if (name.isEmpty()) {
            return "resource content is null";
        } else {
            return name;
        }
    }
    public void addDataToList(List<MeetingRoomUserInfo> olds, MeetingRoomUserInfo info, boolean isRefresh) {
        // A refresh replaces the list's contents, otherwise the item is appended; for example [a,
        // b] plus c gives [c] or [a, b, c].
        if (isRefresh) {
            olds.clear();
        }
        olds.add(info);
    }

    public void addDataToList(List<MeetingRoomUserInfo> olds, List<MeetingRoomUserInfo> infoList, boolean isRefresh) {
        // Same rule as the single-item overload, applied to a whole list.
        if (isRefresh) {
            olds.clear();
        }
        olds.addAll(infoList);
    }
}
