/*
 * Holds a byte array as content: writeTo streams the stored array unchanged, while getContent
 * hands back a fresh copy of it.
 */
package com.lorvatix.util.pki.cms;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 字节数组数据源
 */
public class ByteArrayContentSource implements ContentSource {

    private byte[] data;

    public ByteArrayContentSource(byte[] source) {
        this.data = source;
    }

    public void writeTo(OutputStream outputStream) throws IOException, CMSException {
        outputStream.write(this.data);
    }

    public Object getContent() {
        return this.data.clone();
    }
}
