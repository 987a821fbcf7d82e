/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. source() lazily
 * builds one buffered source over a ForwardingSource. Each read on it adds the chunk to a running
 * total and passes the percentage to the listener. Length and media type come from the wrapped
 * body.
 */
package io.rongcloud.moment.lib.net;

import io.rongcloud.moment.lib.net.callback.ProgressCallback2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressCallback2 progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressCallback2 progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so repeated calls share one stream and one running
        // total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {

        return new ForwardingSource(source) {
            long totalRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // At end of stream (-1) nothing is added to the total.
                totalRead += (read != -1 ? read : 0);
                // If the content length is unknown (-1) or zero, progress is 0 until end of
                // stream and 100 there.
                long contentLength = responseBody.contentLength();
                // With contentLength 400 and totalRead 100, progress is 100 * 100 / 400 = 25.
                // Multiplying before dividing keeps integer division from rounding small fractions
                // down to 0.
                int progress = contentLength > 0
                        ? (int) ((totalRead * 100) / contentLength)
                        : (read == -1 ? 100 : 0);
                progressListener.onProgress(progress);
                return read;
            }
        };
    }
}
