/*
 * Serves two pages on a free loopback port with the JDK HttpServer: one with Open Graph tags and a
 * description, and one with only a title. It runs LinkPreviewTask against each page and checks the
 * decoded title, the description, an image URL resolved against the page and the kept URL, and
 * that the other page falls back to its title. preview turns the task's callbacks into a blocking
 * call that returns the Link, or null.
 */
package cn.rongcloud.rce.kit.share.linktask;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.kit.share.model.Link;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkPreviewTaskTest {

    @Test
    public void previewOfASharedPageTakesItsOpenGraphTagsElseItsTitle() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path "/og" gets the tagged page; every other path gets the title-only one.
            String page = exchange.getRequestURI().getPath().equals("/og")
                    ? "<html><head><title>站内标题</title><meta property=\"og:title\" content=\"季度报告 &amp; 总结\">"
                    + "<meta property='og:image' content='/img/cover.png'><meta name=\"description\" content=\"第三季度\"></head></html>"
                    : "<html><head><title>通知</title></head></html>";
            // The length is the UTF-8 byte count, not the character count, because the pages
            // contain multi-byte characters.
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Link og = preview(base + "/og");
            // The entity "&amp;" in the tag's content must come back as "&".
            assertEquals("季度报告 & 总结", og.getTitle());
            assertEquals("第三季度", og.getDescription());
            // The relative og:image "/img/cover.png" is expected resolved against the page's host.
            assertEquals(base + "/img/cover.png", og.getImage());
            assertEquals(base + "/og", og.getUrl());
            // Without Open Graph tags, the title element is what the preview takes.
            assertEquals("通知", preview(base + "/plain").getTitle());
        } finally {
            // Stops without delay in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    private static Link preview(String url) throws InterruptedException {
        final AtomicReference<Link> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The failure callbacks only release the latch, so the result stays null in those cases.
        new LinkPreviewTask(RuntimeEnvironment.getApplication(), url, new Callback() {
            @Override
            public void onSuccess(Link link) {
                result.set(link);
                done.countDown();
            }

            @Override
            public void onMalformedUrl() {
                done.countDown();
            }

            @Override
            public void onFailed() {
                done.countDown();
            }
        }).start();
        // The latch's result is ignored, so a timeout also gives null.
        done.await(10, TimeUnit.SECONDS);
        return result.get();
    }
}
