/*
 * Sends one JSON POST and returns the response body as a string, or an empty string on a non-200
 * status, an exception or an empty body. The URL prefix picks the branch: "https" gets a fresh TLS
 * context and a 60-second connect timeout, anything else gets 180-second connect and read
 * timeouts. Both branches set the same headers and write the body only when it is non-empty. The
 * response lines are joined without their line breaks and trimmed.
 */
package app.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

public class HttpClientUtil {

    public static String post(String path, String jsonBody) {
        URL url;
        HttpURLConnection conn = null;
        SSLContext sc;
        OutputStream out;
        InputStream in = null;
        // Stays empty unless a non-empty body is read, so callers test for "" rather than null.
        String result = "";
        BufferedReader reader = null;
        StringBuffer outMsg;
        try {
            url = new URL(path);
            // Only the lowercase prefix "https" is matched; a URL starting "HTTPS" takes the plain
            // branch.
            if (path.startsWith("https")) {
                // If the cast fails, the ClassCastException is caught below and the result is "".
                conn = (HttpsURLConnection) url.openConnection();
                if (conn instanceof HttpsURLConnection) {
                    sc = SSLContext.getInstance("TLS");
                    // null trust managers: the platform's default certificate checks apply
                    sc.init(new KeyManager[0], null, new SecureRandom());
                    ((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
                    conn.setUseCaches(true);
                    conn.setRequestMethod("POST");
                    // Only the connect timeout is set in this branch; with no read timeout, the
                    // default of zero lets reading wait without limit.
                    conn.setConnectTimeout(60000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("connection", "keep-alive");
                    // With an empty body nothing is written; getResponseCode below still sends the
                    // request.
                    if (!TextUtils.isEmpty(jsonBody)) {
                        byte[] bytes = jsonBody.getBytes();
                        if (bytes != null && bytes.length > 0) {
                            out = conn.getOutputStream();
                            out.write(bytes);
                            out.flush();
                            out.close();
                        }
                    }
                    // Only 200 counts as success; 201, 204 or any error code returns "" at once,
                    // and the finally block still runs.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        in = conn.getInputStream();
                    } else {
                        return "";
                    }
                }
            } else {
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(true);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(180000);
                conn.setReadTimeout(180000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Charset", "utf-8");
                conn.setRequestProperty("connection", "keep-alive");
                // This branch opens the connection before writing the body; in the https branch
                // getOutputStream opens it.
                conn.connect();
                if (!TextUtils.isEmpty(jsonBody)) {
                    byte[] bytes = jsonBody.getBytes();
                    if (bytes != null && bytes.length > 0) {
                        out = conn.getOutputStream();
                        out.write(bytes);
                        out.flush();
                        out.close();
                    }
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = conn.getInputStream();
                } else {
                    return "";
                }
            }

            outMsg = new StringBuffer();
            // The reader decodes the response with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            while (true) {

                String line = reader.readLine();

                if (line == null) {
                    break;
                }
                // readLine drops line terminators, so a body of three lines '{', '"a":1' and '}'
                // comes back as '{"a":1}'.
                outMsg.append(line);
            }
            if (outMsg.length() > 0) {
                result = new String(outMsg).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            // Close errors are ignored so they cannot replace the result already computed.
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }


        return result;
    }

}
