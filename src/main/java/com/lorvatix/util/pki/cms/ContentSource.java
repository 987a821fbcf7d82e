/*
 * Defines content that can write its bytes to an output stream and also expose its underlying
 * value.
 */
package com.lorvatix.util.pki.cms;

import java.io.IOException;
import java.io.OutputStream;

/**
 * ContentSource
 * <p/>
 * 数据源接口
 */
public interface ContentSource {
    void writeTo(OutputStream outputStream) throws IOException, CMSException;

    Object getContent();
}
