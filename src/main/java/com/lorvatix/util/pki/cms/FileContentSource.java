/*
 * Copies a file to an output stream in chunks through one buffer reused across calls, and returns
 * the File object itself as content.
 */
package com.lorvatix.util.pki.cms;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * FileContentSource
 *
 * 文件数据源
 */
public class FileContentSource implements ContentSource {

    private static final int DEFAULT_BUFFER_SIZE = 32768;

    private final File file;

    /**
     * Allocated once per instance and shared by every writeTo call on it.
     */
    private final byte[] buffer;

    public FileContentSource(File source, int bufferSize) {
        this.file = source;
        this.buffer = new byte[bufferSize];
    }

    public FileContentSource(File source) {
        this(source, DEFAULT_BUFFER_SIZE);
    }

    public void writeTo(OutputStream outputStream) throws IOException, CMSException {
        FileInputStream in = new FileInputStream(file);

        int i;
        // Writes only the i bytes each read filled; the loop ends when read returns -1 at end of
        // file.
        while ((i = in.read(buffer, 0, buffer.length)) > 0) {
            outputStream.write(buffer, 0, i);
        }

        in.close();
    }

    public Object getContent() {
        return this.file;
    }

}
