/*
 * Adds nothing to ByteArrayContentSource; its constructor only forwards the byte array to the
 * parent.
 */
package com.lorvatix.util.pki.cms;

/**
 * SimpleByteArrayContentSource
 *
 * 简易字节数组数据源
 */
public class SimpleByteArrayContentSource extends ByteArrayContentSource {

    public SimpleByteArrayContentSource(byte[] source) {
        super(source);
    }
}
