/*
 * Holds the user on a spinner until one SyncCompleteEvent has arrived for every DataType value,
 * then opens MainActivityTemp and finishes. It registers with the default EventBus in onCreate and
 * unregisters in onDestroy. Events are delivered on the main thread, so the set of reported types
 * is only touched from that thread. Back is swallowed while waiting.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rallaren.oa.activity.MainActivityTemp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.EnumSet;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.lib.model.Event;

/**
 * Shown after the first login on this device while the staff, department and organisation data
 * are fetched; once each kind has reported (success or not) the main screen opens.
 */
public class LoadingDataActivity extends BaseNoActionbarActivity {
    /**
     * Distinct data types reported so far; an EnumSet ignores repeats, so two events of the same
     * type count once.
     */
    private final EnumSet<Event.SyncCompleteEvent.DataType> reported = EnumSet.noneOf(Event.SyncCompleteEvent.DataType.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(this));
        TextView text = new TextView(this);
        text.setText(R.string.rce_loading_data);
        layout.addView(text);
        setContentView(layout);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Event.SyncCompleteEvent event) {
        reported.add(event.getDataType());
        // Example: if DataType has three values, events staff, staff, department leave the size at
        // 2, and only a third, different type reaches 3. isFinishing stops a second start if
        // another event arrives after finish.
        if (reported.size() == Event.SyncCompleteEvent.DataType.values().length && !isFinishing()) {
            startActivity(new Intent(this, MainActivityTemp.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The data must arrive before the app can be used.
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matters because EventBus would otherwise keep delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
