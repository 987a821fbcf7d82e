// Stand-in for the afinal library's AjaxParams (net.tsz.afinal), which no registry serves: form fields and files of a request.
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    private static final String BOUNDARY = "----afinalFormBoundary7MA4YWxkTrZu0gW";
    protected final Map<String, String> urlParams = new LinkedHashMap<>();
    protected final Map<String, FileWrapper> fileParams = new LinkedHashMap<>();

    public AjaxParams() {
    }

    public AjaxParams(Map<String, String> source) {
        for (Map.Entry<String, String> e : source.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public AjaxParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        put(key, new FileInputStream(file), file.getName());
    }

    public void put(String key, InputStream stream) {
        put(key, stream, "nofilename");
    }

    public void put(String key, InputStream stream, String fileName) {
        if (key != null && stream != null) {
            fileParams.put(key, new FileWrapper(stream, fileName));
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
    }

    public boolean hasFiles() {
        return !fileParams.isEmpty();
    }

    public String contentType() {
        return hasFiles() ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** Writes the body: url-encoded fields, or multipart when files were put. */
    public void writeTo(OutputStream out) throws IOException {
        if (!hasFiles()) {
            out.write(getParamString().getBytes("UTF-8"));
            return;
        }
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, FileWrapper> e : fileParams.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = e.getValue().inputStream;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        for (String key : fileParams.keySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append("=FILE");
        }
        return sb.toString();
    }

    static class FileWrapper {
        final InputStream inputStream;
        final String fileName;

        FileWrapper(InputStream inputStream, String fileName) {
            this.inputStream = inputStream;
            this.fileName = fileName == null ? "nofilename" : fileName;
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
