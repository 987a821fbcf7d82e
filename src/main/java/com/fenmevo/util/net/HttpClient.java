/*
 * Sends a POST and returns the response body as one string, or "" on any failure. postMap turns a
 * map into a JSON body through JsonHelper, while postString sends the given text as is. Both take
 * an HTTPS branch, with a TLS context and the default host-name check, when the URL starts with
 * https, and a plain HTTP branch otherwise. A non-200 status, an exception and an empty body all
 * yield "", so callers cannot tell them apart, and response lines are joined without their breaks
 * and trimmed.
 */
package com.fenmevo.util.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

public class HttpClient {

    /**
     * Map entries become a JSON object body; a null or empty map sends no body, yet the request is
     * still a POST.
     */
    public static String postMap(String url, HashMap<String, String> hashMap) {

        int code = 0;
        String resultStr = "";
        HttpURLConnection urlConnection = null;
        // Only one of the two connection variables is set per call, chosen by the URL prefix.
        HttpsURLConnection httpsURLConnection = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            URL requestUrl = new URL(url);
            // The prefix test is case-sensitive on the raw string, so only lowercase "https" takes
            // this branch; anything else goes to the plain branch.
            if (url.startsWith("https")) {
                httpsURLConnection = (HttpsURLConnection) requestUrl.openConnection();
                // Inside this block the TLS context gets an empty key-manager array, so no client
                // certificate is offered, and null trust managers, which fall back to the platform
                // defaults.
                if (httpsURLConnection != null
                        && httpsURLConnection instanceof HttpsURLConnection) {
                    // 使用系统默认的证书校验
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // 初始化该SSLContext
                    sslContext.init(new KeyManager[0], null,
                            new SecureRandom());
                    // 创建此SSLContext的套接字工厂
                    httpsURLConnection.setSSLSocketFactory(sslContext
                            .getSocketFactory());
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) httpsURLConnection;
                    // 使用默认的域名校验
                    httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

                    httpsURLConnection.setUseCaches(true);
                    httpsURLConnection.setRequestMethod("POST");
                    // The HTTPS branch sets no read timeout, unlike the HTTP
                    // branch.
                    httpsURLConnection.setConnectTimeout(1000 * 60);
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setRequestProperty("Content-Type",
                            "application/json");
                    httpsURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpsURLConnection.setRequestProperty("connection",
                            "keep-alive");
                    // The body is written only for a non-empty map; getOutputStream opens the
                    // connection implicitly, since this branch never calls connect.
                    if (hashMap != null && hashMap.size() != 0) {
                        // 服务器参数
                        byte[] requestByte = JsonHelper.getInstance().toJson(
                                hashMap).getBytes();
                        if (requestByte != null && requestByte.length > 0) {
                            // Closing this stream does not finish the exchange; getResponseCode
                            // below sends the request and reads the status.
                            OutputStream stream = httpsURLConnection
                                    .getOutputStream();
                            stream.write(requestByte);
                            stream.flush();
                            stream.close();
                        }
                    }
                    // Any status other than 200, including other 2xx codes such as 201 or 204,
                    // returns "" without reading the body.
                    code = 0;
                    code = httpsURLConnection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        return "";
                    }
                    is = httpsURLConnection.getInputStream();
                }
            } else {
                // The cast works for any http URL; a scheme such as ftp gives a connection that is
                // not HttpURLConnection, and the ClassCastException is caught below.
                urlConnection = (HttpURLConnection) requestUrl.openConnection();
                urlConnection.setUseCaches(true);
                urlConnection.setRequestMethod("POST");
                // 1000 * 60 * 3 = 180 000 ms, three minutes for connecting and for each read.
                urlConnection.setConnectTimeout(1000 * 60 * 3);
                urlConnection.setReadTimeout(1000 * 60 * 3);// 超时
                urlConnection.setDoOutput(true); // 输出
                urlConnection.setDoInput(true); // 输入
                urlConnection.setRequestProperty("Content-Type",
                        "application/json");
                urlConnection.setRequestProperty("Charset", "utf-8");
                urlConnection.setRequestProperty("connection", "keep-alive");

                // connect runs before the body is written; setDoOutput is already set, so
                // getOutputStream can still be used on the open connection.
                urlConnection.connect();
                if (hashMap != null && hashMap.size() != 0) {
                    // 服务器参数
                    byte[] requestByte = JsonHelper.getInstance().toJson(
                            hashMap).getBytes();
                    if (requestByte != null && requestByte.length > 0) {
                        OutputStream stream = urlConnection.getOutputStream();
                        stream.write(requestByte);
                        stream.flush();
                        stream.close();
                    }
                }
                code = 0;
                // getResponseCode completes the request; only this branch logs the rejected status
                // code.
                code = urlConnection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.i("HttpClient", "code-->" + code);
                    return "";
                }
                is = urlConnection.getInputStream();
            }
            // readLine strips line endings, so a two-line body "a\nb" comes back as "ab".
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // InputStreamReader with no charset decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            // An empty body leaves resultStr at "", the same value a failure returns.
            if (buffer.length() > 0) {
                resultStr = new String(buffer).trim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            // Runs after the early returns too; any exception while closing, including a stream
            // that is still null, is swallowed so it cannot replace the result.
            try {
                is.close();
                reader.close();
            } catch (Exception ex) {}
        }

        return resultStr;
    }

    /**
     * Sends sendString's bytes unchanged, and null or empty text sends no body. Only the plain
     * branch here labels the body application/json; the HTTPS branch sets no Content-Type.
     */
    public static String postString(String url, String sendString) {

        int code = 0;
        String resultStr = "";
        HttpURLConnection urlConnection = null;
        HttpsURLConnection httpsURLConnection = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            URL requestUrl = new URL(url);
            if (url.startsWith("https")) {
                httpsURLConnection = (HttpsURLConnection) requestUrl.openConnection();
                if (httpsURLConnection != null
                        && httpsURLConnection instanceof HttpsURLConnection) {
                    // 使用系统默认的证书校验
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // 初始化该SSLContext
                    sslContext.init(new KeyManager[0], null,
                            new SecureRandom());
                    // 创建此SSLContext的套接字工厂
                    httpsURLConnection.setSSLSocketFactory(sslContext
                            .getSocketFactory());
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) httpsURLConnection;
                    // 使用默认的域名校验
                    httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

                    httpsURLConnection.setUseCaches(true);
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setConnectTimeout(1000 * 60);
                    httpsURLConnection.setDoOutput(true);
                    httpsURLConnection.setDoInput(true);
                    httpsURLConnection.setRequestProperty("Charset", "UTF-8");
                    httpsURLConnection.setRequestProperty("connection",
                            "keep-alive");
                    if (sendString != null && sendString.length() != 0) {
                        // 服务器参数
                        byte[] requestByte = sendString.getBytes();
                        if (requestByte != null && requestByte.length > 0) {
                            OutputStream stream = httpsURLConnection
                                    .getOutputStream();
                            stream.write(requestByte);
                            stream.flush();
                            stream.close();
                        }
                    }
                    code = 0;
                    code = httpsURLConnection.getResponseCode();
                    // As in postMap, only 200 is read; the code is not logged in this method.
                    if (code != HttpURLConnection.HTTP_OK) {
                        return "";
                    }
                    is = httpsURLConnection.getInputStream();
                }
            } else {
                urlConnection = (HttpURLConnection) requestUrl.openConnection();
                urlConnection.setUseCaches(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setConnectTimeout(1000 * 60 * 3);
                urlConnection.setReadTimeout(1000 * 60 * 3);// 超时
                urlConnection.setDoOutput(true); // 输出
                urlConnection.setDoInput(true); // 输入
                urlConnection.setRequestProperty("Content-Type",
                        "application/json");
                urlConnection.setRequestProperty("Charset", "utf-8");
                urlConnection.setRequestProperty("connection", "keep-alive");

                urlConnection.connect();
                if (sendString != null && sendString.length() != 0) {
                    // 服务器参数
                    byte[] requestByte = sendString.getBytes();
                    if (requestByte != null && requestByte.length > 0) {
                        OutputStream stream = urlConnection.getOutputStream();
                        stream.write(requestByte);
                        stream.flush();
                        stream.close();
                    }
                }
                code = 0;
                code = urlConnection.getResponseCode();
                // Unlike postMap, a non-200 status is not logged here.
                if (code != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                is = urlConnection.getInputStream();
            }
            // Reading, trimming and closing below follow postMap exactly.
            StringBuffer buffer = new StringBuffer();
            String line = "";
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            if (buffer.length() > 0) {
                resultStr = new String(buffer).trim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            try {
                is.close();
                reader.close();
            } catch (Exception ex) {}
        }

        return resultStr;
    }

}
