/*
 * Posts a string map to a URL and returns the trimmed response body, or "" on any non-200 status
 * or exception. postForm sends the map URL-encoded through toForm, and postJson sends it as JSON
 * text through JsonHelper. Both pick a plain connection or an HttpsURLConnection depending on
 * whether the URL starts with "https". The plain branch uses three-minute connect and read
 * timeouts; the HTTPS branch sets a one-minute connect timeout and its own TLS socket factory.
 */
package zenvirel.http;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpClient {

    public static String postForm(String url, HashMap<String,String> data) {
        String resultStr = "";
        InputStream is = null;
        BufferedReader br = null;
        try {
            URL myURL = new URL(url);
            // The prefix test is case-sensitive, so a URL starting with "HTTPS" goes through this
            // branch.
            if(!url.startsWith("https")) {
                HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
                conn.setUseCaches(true);//是否使用缓存
                conn.setRequestMethod("POST");//使用post请求
                conn.setConnectTimeout(3 * 60 * 1000);//超时时间
                conn.setReadTimeout(3 * 60 * 1000);
                conn.setDoOutput(true); // 使用 URL 连接进行输出
                conn.setDoInput(true); // 使用 URL 连接进行输入
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//设置参数类型是表单格式
                conn.setRequestProperty("Charset", "utf-8");
                conn.setRequestProperty("connection","keep-alive");
                // The connection is opened first, and the body is written after it.
                conn.connect();
                //发送数据
                if(data!=null && data.size()!=0) {
                    // The body is the map serialized as form fields, matching the declared type.
                    String str = toForm(data);
                    // toForm output is plain ASCII after percent-encoding, so the default charset
                    // used by getBytes does not change the bytes.
                    byte[] bytes = str.getBytes();
                    // A null or empty map sends no body at all.
                    if(bytes!=null && bytes.length>0){
                        OutputStream stream = conn.getOutputStream();
                        stream.write(bytes);
                        stream.flush();
                        stream.close();
                    }
                }
                // Only status 200 is read; any other code, 201 and 204 included, returns ""
                // without reading the body.
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                } else {

                    return "";
                }
            }else{
                HttpsURLConnection conn = null;
                conn = (HttpsURLConnection) myURL.openConnection();
                if (conn instanceof HttpsURLConnection) {
                    // The empty KeyManager array means no client certificate is presented, and the
                    // null trust manager argument selects the default trust managers.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // 使用系统默认的证书校验
                    sslContext.init(new KeyManager[0], null, new SecureRandom());
                    SSLSocketFactory sf1 = sslContext.getSocketFactory();
                    // 设置SSLSocketFactory实例
                    conn.setSSLSocketFactory(sf1);
                    conn.setUseCaches(true);//是否使用缓存
                    conn.setRequestMethod("POST");//使用post请求
                    // Only the connect timeout is set in this branch; reads keep the connection's
                    // default timeout.
                    conn.setConnectTimeout(1 * 60 * 1000);//超时时间
                    conn.setDoOutput(true); // 使用 URL 连接进行输出
                    conn.setDoInput(true); // 使用 URL 连接进行输入
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("connection", "keep-alive");

                    //发送数据
                    if(data!=null && data.size()!=0) {
                        String str = toForm(data);
                        byte[] bytes = str.getBytes();
                        if(bytes!=null && bytes.length>0){
                            OutputStream stream = conn.getOutputStream();
                            stream.write(bytes);
                            stream.flush();
                            stream.close();
                        }
                    }

                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                    } else {

                        return "";
                    }
                }
            }


            StringBuffer resultBuffer = new StringBuffer();
            // InputStreamReader without a charset decodes the body with the platform default
            // charset.
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine drops line terminators, so the body "a\nb\n" becomes "ab".
            while ((line = br.readLine()) != null) {
                resultBuffer.append(line);
            }
            if (resultBuffer.length() > 0) {
                // The text is trimmed, and an empty body leaves resultStr as "".
                resultStr = new String(resultBuffer).trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad URL, an I/O error or a TLS error, turns into "".
            return "";
        }finally {
            // Exceptions while closing, including a NullPointerException when no stream was
            // opened, are swallowed, so they never change the returned value.
            try{
                is.close();
                br.close();
            }catch(Exception e3){}

        }
        return resultStr;
    }

    /**
     * Joins entries as key=value pairs separated by "&", each side URL-encoded as UTF-8 and null
     * values sent as empty; {"a b":"x&y"} becomes "a+b=x%26y".
     */
    private static String toForm(HashMap<String,String> data) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // HashMap iteration order decides the field order, not insertion order.
        for (Map.Entry<String,String> e : data.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
              .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Same as postForm, but the map is sent as a JSON body declared as application/json in both branches.
     */
    public static String postJson(String url, HashMap<String,String> data) {
        String resultStr = "";
        InputStream is = null;
        BufferedReader br = null;
        try {
            URL myURL = new URL(url);
            if(!url.startsWith("https")) {
                HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
                conn.setUseCaches(true);//是否使用缓存
                conn.setRequestMethod("POST");//使用post请求
                conn.setConnectTimeout(3 * 60 * 1000);//超时时间
                conn.setReadTimeout(3 * 60 * 1000);
                conn.setDoOutput(true); // 使用 URL 连接进行输出
                conn.setDoInput(true); // 使用 URL 连接进行输入
                conn.setRequestProperty("Content-Type", "application/json");//设置参数类型是json格式
                conn.setRequestProperty("Charset", "utf-8");
                conn.setRequestProperty("connection","keep-alive");
                conn.connect();
                //发送数据
                if(data!=null && data.size()!=0) {
                    // Gson turns the map into an object text such as {"k":"v"}.
                    String str = JsonHelper.getInstance().toJson(data);
                    // Non-ASCII characters in the JSON text are encoded with the platform default
                    // charset.
                    byte[] bytes = str.getBytes();
                    if(bytes!=null && bytes.length>0){
                        OutputStream stream = conn.getOutputStream();
                        stream.write(bytes);
                        stream.flush();
                        stream.close();
                    }
                }
                if (conn.getResponseCode() == 200) {
                    is = conn.getInputStream();
                } else {

                    return "";
                }
            }else{
                HttpsURLConnection conn = null;
                conn = (HttpsURLConnection) myURL.openConnection();
                if (conn instanceof HttpsURLConnection) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // 使用系统默认的证书校验
                    sslContext.init(new KeyManager[0], null, new SecureRandom());
                    SSLSocketFactory sf1 = sslContext.getSocketFactory();
                    // 设置SSLSocketFactory实例
                    conn.setSSLSocketFactory(sf1);

                    conn.setUseCaches(true);//是否使用缓存
                    conn.setRequestMethod("POST");//使用post请求
                    conn.setConnectTimeout(1 * 60 * 1000);//超时时间
                    conn.setDoOutput(true); // 使用 URL 连接进行输出
                    conn.setDoInput(true); // 使用 URL 连接进行输入
                    conn.setRequestProperty("Content-Type", "application/json");//设置参数类型是json格式
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("connection", "keep-alive");

                    //发送数据
                    if(data!=null && data.size()!=0) {
                        String str = JsonHelper.getInstance().toJson(data);
                        byte[] bytes = str.getBytes();
                        if(bytes!=null && bytes.length>0){
                            OutputStream stream = conn.getOutputStream();
                            stream.write(bytes);
                            stream.flush();
                            stream.close();
                        }
                    }

                    // As in the plain branch, only status 200 leads to reading the body.
                    if (conn.getResponseCode() == 200) {
                        is = conn.getInputStream();
                    } else {

                        return "";
                    }
                }
            }

            StringBuffer resultBuffer = new StringBuffer();
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                resultBuffer.append(line);
            }
            if (resultBuffer.length() > 0) {
                resultStr = new String(resultBuffer).trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Errors end the call with "", the same as a non-200 reply.
            return "";
        }finally {
            try{
                // Closing errors are swallowed here as well, so the finally block cannot replace
                // the result.
                is.close();
                br.close();
            }catch(Exception e3){}

        }
        return resultStr;
    }
}
