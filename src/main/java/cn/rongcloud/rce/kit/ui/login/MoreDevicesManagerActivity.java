/*
 * Builds two switches in code for the other client the user is logged in on: whether this phone
 * still notifies, and whether that computer is locked. The notify switch starts from the shared
 * static DevicesManagerTask.isNotification, and the server status then refines both switches. Only
 * after that reply, success or failure, does listen attach the change listeners, so the setChecked
 * calls made while loading never send requests. Each user toggle sends one request, and a failure
 * flips the switch back through revert.
 */
package cn.rongcloud.rce.kit.ui.login;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;

/**
 * The desktop client the user is also logged in on ("DevicesTypeInt", a QRCodeManager.PlatformType ordinal):
 * whether this phone still notifies meanwhile, and locking that computer.
 */
public class MoreDevicesManagerActivity extends BaseActivity {
    private Switch notifySwitch;
    private Switch lockSwitch;
    /**
     * True only while revert runs; both listeners check it to ignore the change revert itself
     * causes.
     */
    private boolean reverting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to the Web ordinal, and any value other than Mac's ordinal
        // shows the web text.
        int typeInt = getIntent().getIntExtra("DevicesTypeInt", QRCodeManager.PlatformType.Web.ordinal());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; for example, a density of 2.0 gives 32px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView device = new TextView(this);
        device.setText(getString(typeInt == QRCodeManager.PlatformType.Mac.ordinal()
                ? R.string.rce_devices_pc_online : R.string.rce_devices_web_online));
        layout.addView(device);
        notifySwitch = new Switch(this);
        notifySwitch.setText(R.string.rce_devices_mobile_notify);
        // Shows the last known value at once, while the status request is still in flight.
        notifySwitch.setChecked(DevicesManagerTask.isNotification);
        layout.addView(notifySwitch);
        lockSwitch = new Switch(this);
        lockSwitch.setText(R.string.rce_devices_lock_computer);
        layout.addView(lockSwitch);
        setContentView(layout);

        DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
            @Override
            public void onSuccessOnUiThread(DevicesManagerStatusInfo result) {
                // A reply for another scope, or one with no data, leaves the switches unchanged
                // but still enables them.
                if (!DevicesManagerTask.SCOPE.equals(result.getScope()) || result.getData() == null) {
                    listen();
                    return;
                }
                for (DevicesManagerStatusInfo.DataBean bean : result.getData()) {
                    if (DevicesManagerTask.MOBILE_NOTIFY.equals(bean.getName())) {
                        // parseBoolean gives true only for "true" in any letter case; anything
                        // else, null included, gives false.
                        DevicesManagerTask.isNotification = Boolean.parseBoolean(bean.getValue());
                        notifySwitch.setChecked(DevicesManagerTask.isNotification);
                    } else if (DevicesManagerTask.PC_LOCK_SCREEN.equals(bean.getName())) {
                        // The lock state is only shown on the switch and is not kept in a shared
                        // field.
                        lockSwitch.setChecked(Boolean.parseBoolean(bean.getValue()));
                    }
                }
                listen();
            }

            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                listen();
            }
        });
    }

    /**
     * Must run once and only after loading; attaching the listeners earlier would make the loaded
     * setChecked calls send requests.
     */
    private void listen() {
        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (reverting) {
                    return;
                }
                DevicesManagerTask.getInstance().setNotificationStatus(isChecked, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        // The shared flag changes only once the server accepts, so it always holds
                        // a confirmed value.
                        DevicesManagerTask.isNotification = isChecked;
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        revert(notifySwitch, isChecked);
                    }
                });
            }
        });
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (reverting) {
                    return;
                }
                BooleanResultCallback callback = new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        revert(lockSwitch, isChecked);
                    }
                };
                // Checking locks the computer and unchecking unlocks it; both share the same
                // failure revert.
                if (isChecked) {
                    DevicesManagerTask.getInstance().setComputerLock(callback);
                } else {
                    DevicesManagerTask.getInstance().setComputerUnLock(callback);
                }
            }
        });
    }

    /** A failed request puts the switch back without asking again. */
    private void revert(Switch view, boolean isChecked) {
        reverting = true;
        view.setChecked(!isChecked);
        reverting = false;
    }
}
