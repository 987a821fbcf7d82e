package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.calllog.CallLogDetailInfo;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class SettingAndCallLogTest {
    private KitServer kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitServer();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void quietHoursAreStoredAndEndAfterTheirSpan() throws Exception {
        SettingTask.getInstance().updateNotificationQuiteHours("22:00:00", 480);
        KitServer.await(() -> SettingTask.getInstance().getSettingValue(SettingTask.NOTIFICATION) != null);

        assertEquals("22:00:00", SettingTask.getInstance().getSettingValue(SettingTask.NOTIFICATION).getValue());
        assertEquals("480", SettingTask.getInstance().getSettingValue(SettingTask.NOTIFICATION).getExtra());
        assertEquals("06:00:00", SettingTask.getInstance().getNotificationQuiteHoursEndTime());

        // Changed on another phone of the same account: the next check, off the main thread (the IM service
        // answers later), stores what the service holds.
        RongIMClient.getInstance().setNotificationQuietHours("23:00:00", 420, null);
        Thread check = new Thread(() -> SettingTask.getInstance().getNeedNotify(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean result) {
            }
        }));
        check.start();
        check.join();
        KitServer.await(() -> "23:00:00".equals(SettingTask.getInstance().getSettingValue(SettingTask.NOTIFICATION).getValue()));
        assertEquals("420", SettingTask.getInstance().getSettingValue(SettingTask.NOTIFICATION).getExtra());
    }

    @Test
    public void aDayLongQuietSpanOnTheServiceIsTheOneAnswer() throws Exception {
        RongIMClient.getInstance().setNotificationQuietHours("00:00:00", 1439, null);
        final List<Boolean> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Asked off the main thread, the IM service answers later.
        Thread check = new Thread(() -> SettingTask.getInstance().getNeedNotify(new SimpleResultCallback<Boolean>() {
            @Override
            public void onSuccessOnUiThread(Boolean result) {
                answers.add(result);
            }
        }));
        check.start();
        check.join();
        KitServer.await(() -> !answers.isEmpty());
        Thread.sleep(200);
        KitServer.await(() -> true);
        assertEquals(Arrays.asList(false), answers);
    }

    private List<CallLogInfo> logs() throws InterruptedException {
        final AtomicReference<List<CallLogInfo>> logs = new AtomicReference<>();
        CallLogTask.getInstance().getCallLogList(new SimpleResultCallback<List<CallLogInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<CallLogInfo> result) {
                logs.set(result);
            }
        });
        KitServer.await(() -> logs.get() != null);
        return logs.get();
    }

    @Test
    public void callLogIsWrittenListedAndDeleted() throws Exception {
        CallLogInfo info = new CallLogInfo();
        info.setInitiator("u2");
        info.setParticipantIds(Arrays.asList("u1", "u2"));
        info.setStatus(CallStatus.MISSED);
        CallLogDetailInfo detail = new CallLogDetailInfo();
        detail.setType(CallType.AUDIO);
        detail.setStatus(CallStatus.MISSED);
        detail.setStartTime(1000L);
        CallLogTask.getInstance().insertCallLog(info, detail);

        KitServer.await(() -> {
            try {
                return logs().size() == 1;
            } catch (InterruptedException e) {
                return false;
            }
        });
        CallLogInfo stored = logs().get(0);
        assertEquals("u2", stored.getInitiator());
        assertEquals(CallStatus.MISSED, stored.getStatus());

        CallLogTask.getInstance().deleteCallLog(stored);
        KitServer.await(() -> {
            try {
                return logs().isEmpty();
            } catch (InterruptedException e) {
                return false;
            }
        });
    }
}
