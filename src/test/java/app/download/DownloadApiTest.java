package app.download;

import android.app.Activity;
import android.os.Looper;

import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ApiTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadApiTest extends ApiTestSupport {

    /** A screen that downloads, as the meeting-file and process screens do. */
    public static class Host extends Activity implements DownloadCallback {
        File downloaded;

        @Override
        public void onDownloadSuccess(int id, File file) {
            downloaded = file;
        }

        @Override
        public void onDownloadFailure(int id, Throwable t, int strMsg, String setHeaders, String responeString) {
        }

        @Override
        public void onDownloadLoading(int id, long total, long current) {
        }
    }

    @Test
    public void fileIsSavedWhereTheScreenAsked() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        File target = new File(app.getCacheDir(), "list.txt");
        new DownloadApi(host).downloadHyFile(1, "1", target.getPath(), "1");
        long end = System.currentTimeMillis() + 10000;
        while (host.downloaded == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(host.downloaded);
        assertEquals("办公用品清单：签字笔20支，A4纸10包。",
                new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void progressSizesCarryTheirUnit() {
        assertEquals("1.5KB", FileUtils.getFileSizeUnit(1536));
        assertEquals("1.43MB", FileUtils.getFileSizeUnit(1500000));
    }
}
