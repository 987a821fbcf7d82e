/*
 * Wraps an OkHttp RequestBody so that writing it reports upload progress. writeTo sends the
 * wrapped body's bytes through a CountingSink, which forwards each chunk and then gives the
 * listener the running percentage of contentLength. Length and media type come straight from the
 * wrapped body.
 */
package io.rongcloud.moment.lib.net;

import io.rongcloud.moment.lib.net.callback.ProgressCallback2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    private RequestBody body;
    private ProgressCallback2 progressListener;
    private CountingSink progressSink;

    public ProgressRequestBody(RequestBody body,ProgressCallback2 listener){
        this.body=body;
        this.progressListener=listener;
    }

    @Override
    public long contentLength() {
        try {
            return body.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink is made on each call, so every write starts counting from zero.
        progressSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(progressSink);
        body.writeTo(bufferedSink);
        // flush pushes bytes still held in the Okio buffer through CountingSink; without it the
        // tail of the body could miss both the sink and the listener.
        bufferedSink.flush();
    }

    /**
     * 用于记录写入的数据大小
     */
    private final class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            if (progressListener != null) {
                bytesWritten += byteCount;
                // After 50 of 200 bytes this reports (int)(100F * 50 / 200) = 25; contentLength is
                // asked again for every chunk.
                progressListener.onProgress((int) (100F * bytesWritten / contentLength()));
            }
        }

    }
}
