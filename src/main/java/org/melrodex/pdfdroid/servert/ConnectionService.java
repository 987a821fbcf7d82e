/*
 * Sends HTTP and HTTPS POST and GET requests and turns the server's answer into a string, a stream
 * or a short status code. The Apache HttpClient helpers (getHttpGet, getHttpPost, getHttpResponse)
 * feed the query methods and phpweb. getOutputStream1 and getHttpURLConnection open, write, read
 * and disconnect a local connection in one call. The other entry points work in two steps: an open
 * method stores its connection in the static urlConn or conn field and returns the response code,
 * then a read method reads that same field, with the static isDecodeOrEncrypt choosing whether the
 * body goes through AES.jiemi. Because that state is static, concurrent two-step calls share one
 * connection slot and one mode.
 */
package org.melrodex.pdfdroid.servert;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.melrodex.pdfdroid.analysis.AES;

public class ConnectionService {
	/**
	 * Status strings returned to callers instead of exceptions; SC_FAIL and READTIMEOUT hold the
	 * same value "1", so a caller comparing the returned string cannot tell them apart.
	 */
	private static final String TIMEOUT = "TIMEOUT";
	private static final String SC_INTERNAL_SERVER_ERROR = "3";
	private static final String SC_BAD_REQUEST = "2";
	private static final String SC_FAIL = "1";
	private static final String ERROR = "4";
	private static final String READTIMEOUT = "1";
	/**
	 * Written by the HTTPS branch of each open method and read later by the matching read method;
	 * each new open call replaces the previous value.
	 */
	static HttpsURLConnection conn;
	/**
	 * Same hand-off as conn for the plain HttpURLConnection branch, which is connectedType 1.
	 */
	static HttpURLConnection urlConn;
	private Handler handler1;
	private Handler handler2;
	private Handler handler3;
	static boolean istime;
	/** 是否是请求或响应加密 */
	private static int isDecodeOrEncrypt;
	/**
	 * Passed as the connectedType argument by downLoadORUploadPDFFile and getOutputStreamexternal;
	 * its value 1 selects the plain HttpURLConnection branch of the open and read methods.
	 */
	protected static final int RETURN_RESULT = 1;
	protected static final int UPDATE_TEXT = 0;
	
	/**
	 * 普通通Get访问
	 * @param url
	 * @return
	 */
	public static HttpGet getHttpGet(String url){
		HttpGet request = new HttpGet(url);
		return request;
	}
	
	/**
	 * On a 200 response returns the entity's content stream still open, for the caller to read and
	 * close; for any other status or an I/O failure it returns null.
	 */
	public static InputStream getIconGet(String url) {
		HttpGet request = getHttpGet(url);
		InputStream reader = null;
		try {
			HttpResponse response = getHttpResponse(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				reader = response.getEntity().getContent();
				BufferedReader r = new BufferedReader(new InputStreamReader(
						reader));
				StringBuffer strBuf = new StringBuffer();
				strBuf.toString();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reader;
	}

	/**
	 * 普通的Post访问
	 * @param url
	 * @return
	 */
	public static HttpPost getHttpPost(String url){
		HttpPost request = new HttpPost(url);
		return request;
	}
	
	/**
	 * 普通的Post返回HttpResponse响应
	 * @param request
	 * @return
	 */
	public static HttpResponse getHttpResponse(HttpPost request)throws ClientProtocolException, IOException{
		// Each call builds a new DefaultHttpClient, so no connection or cookie state carries over
		// between requests.
		HttpResponse response = new DefaultHttpClient().execute(request);
		return response;
	}
	/**
	 * 普通的Get返回HttpResponse响应
	 * @param request
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public static HttpResponse getHttpResponse(HttpGet request)throws ClientProtocolException, IOException{
		HttpResponse response = new DefaultHttpClient().execute(request);
		return response;
	}

	/**
	 * 读取响应内容，失败时返回null
	 * @param response
	 * @return
	 */
	public static String getData(HttpResponse response) {
		String result = null;
		try {
			// Any exception, including one from a response with no entity, is swallowed and leaves
			// the result null.
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 直接查询Post返回字符
	 * @param url
	 * @return
	 */
	public static String qureyStringForPost(String url){
		String result = null;
		HttpPost request = getHttpPost(url);
		try {
			HttpResponse response = getHttpResponse(request);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				InputStream inputStream = response.getEntity().getContent();
				// The reads fill at most this 2,097,152-byte buffer, and only the bytes read are
				// decoded.
				byte[] data = new byte[1024 * 1024 * 2];
				int total = 0;
				int n;
				// A single read may return fewer bytes than asked for, so the loop keeps reading
				// at offset total until the stream ends or the buffer is full; for a
				// 3,000,000-byte body only the first 2,097,152 bytes are kept.
				while (total < data.length
						&& (n = inputStream.read(data, total, data.length - total)) != -1) {
					total += n;
				}
				// Decodes with the platform default charset; a non-200 status or an I/O failure
				// leaves the result null.
				result = new String(data, 0, total);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 直接查询Get返回字符
	 * @param url
	 * @return
	 */
	public static String qureyStringForGet(String url){
		String result = null;
		HttpGet request = getHttpGet(url);
		try {
			HttpResponse response = getHttpResponse(request);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				result = EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从服务器获取流数据
	 * @param urlString
	 * @param buffer 需要传递的参数
	 */
	public static String getOutputStream1(String urlString, byte[] buffer) {
		HttpURLConnection urlConnection = null;
		// Starts as TIMEOUT, so a non-200 status or an empty body returns "TIMEOUT", while an
		// IOException returns ERROR ("4"); the finally block disconnects in every case.
		String rs = TIMEOUT;
		try {	
			urlConnection = (HttpURLConnection) new URL(urlString)
					.openConnection();
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			// 180,000 ms is three minutes, for both connecting and reading.
			urlConnection.setConnectTimeout(180000);
			urlConnection.setReadTimeout(180000);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("Charset", "utf-8");
			urlConnection.setRequestProperty("connection", "keep-alive");
			urlConnection.connect();
			// A null or empty buffer sends no body, but the POST still goes out when the response
			// code is requested.
			if (buffer != null && buffer.length > 0) {
				OutputStream outputstream = urlConnection.getOutputStream();
				outputstream.write(buffer);
				outputstream.flush();
				outputstream.close();
			}
			if (urlConnection.getResponseCode() == HttpStatus.SC_OK) {
				InputStream input = urlConnection.getInputStream();
				StringBuffer out = new StringBuffer();
				BufferedReader bf = new BufferedReader(new InputStreamReader(input));
				String newLine;				
				// readLine drops line terminators, so a multi-line body comes back joined with no
				// separators before it is trimmed.
				while ((newLine = bf.readLine()) != null) {
					out.append(newLine);
				}
				if (out.length() > 0) {
					rs = new String(out).trim();
				}
				bf.close();
				input.close(); 
			}
		} catch (IOException e) {
			return ERROR;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return rs;
	}
	
	/**
	 * Captured once at class load and set explicitly on every HTTPS connection the open methods
	 * create.
	 */
	private final static HostnameVerifier HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
	
	/**
	 * 做连接测试
	 * 
	 * @param urlParameter
	 *            URL路径
	 * @return true/false
	 *
	 */
	public static boolean isConnByHttp(String urlParameter) {
		// Defaults to connectedType 1, the plain HttpURLConnection branch.
		return isConnByHttp(urlParameter, 1);
	}
	
	/***
	 * 服务器做连接测试
	 * 
	 * @param urlParameter
	 *            URL路径
	 * @param connectedType
	 *            连接服务器的方式 urlConnection=1,Https=2
	 * @return true/false
	 
	 */
	public static boolean isConnByHttp(String urlParameter, int connectedType) {
		// Two phases: up to three opens until one returns 200, then up to three reads of the last
		// stored connection until one yields a non-empty body. Example: codes 500, 500, 200 mean
		// the third connection is read; three non-200 codes return false without reading. A
		// malformed URL is an IOException and also gives false.
		boolean isConnected = false;
		try {
			URL url = new URL(urlParameter);
			int responseCode = 0;
			for (int i = 0; i < 3; i++) {
				responseCode = openServertConnection(url, connectedType);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					break;
				}
			}
			if (responseCode == HttpURLConnection.HTTP_OK) {
				for (int i = 0; i < 3; i++) {
					isConnected = pingServertConnectionBackData(connectedType);
					if (isConnected) {
						break;
					}
				}
			}
		} catch (IOException e) {
		}
		return isConnected;
	}
	
	/**
	 * 做连接测试的打开连接方法
	 * 
	 * @param url
	 * @return
	 */
	private static int openServertConnection(URL url, int connectedType) {
		// Returns 0 for any exception and for a connectedType other than 1 or 2, so 0 means no
		// response was obtained.
		int responseCode = 0;
		try {
			if (connectedType == 1) {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setUseCaches(true);
				urlConn.setRequestMethod("POST");
				urlConn.setConnectTimeout(60000);
				urlConn.setReadTimeout(60000);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestProperty("Charset", "utf-8");
				urlConn.setRequestProperty("connection", "keep-alive");
				urlConn.connect();
				responseCode = urlConn.getResponseCode();
			} else if (connectedType == 2) {
				// An http: URL makes this cast throw ClassCastException, which the catch turns
				// into 0.
				conn = (HttpsURLConnection) url.openConnection();
				if (conn instanceof HttpsURLConnection) {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					// An empty key manager array offers no client certificate; null trust managers
					// make JSSE use its installed default trust managers.
					sslContext.init(new KeyManager[0], null,
							new SecureRandom());
					SSLSocketFactory socketFactory = sslContext
							.getSocketFactory();
					conn.setSSLSocketFactory(socketFactory);
					conn.setHostnameVerifier(HOSTNAME_VERIFIER);
				}
				conn.setUseCaches(true);
				conn.setRequestMethod("POST");
				// Only the connect timeout is set here (30 s); no body is written, and
				// getResponseCode sends the request.
				conn.setConnectTimeout(30 * 1000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				responseCode = conn.getResponseCode();
			}
		} catch (Exception e) {
		}
		return responseCode;
	}
	
	/** 连接测试 **/
	private static boolean pingServertConnectionBackData(int connectedType) {
		// Must run after openServertConnection with the same connectedType, because it reads the
		// static field that call stored. Returns true only when the trimmed body is non-empty, so
		// a whitespace-only body or an I/O failure gives false.
		String rs = "";
		StringBuffer out = null;
		InputStream input = null;
		BufferedReader bf = null;
		try {
			out = new StringBuffer();
			if (connectedType == 1) {
				input = urlConn.getInputStream();
			} else if (connectedType == 2) {
				input = conn.getInputStream();
			}
			bf = new BufferedReader(new InputStreamReader(input));
			String newLine;
			while ((newLine = bf.readLine()) != null) {
				out.append(newLine);
			}
			if (out.length() > 0) {
				rs = new String(out).trim();
			}
		} catch (IOException e) {
		}
		return rs.length() > 0;
	}

	/** 
	 * 下载或上传PDF文件
	 * 
	 * @param urlHetongParameter
	 *            URL路径
	 * @param buffer
	 *            需要传递的参数
	 * @return 服务器返回的流数据
	 
	 */
	public static String downLoadORUploadPDFFile(String urlHetongParameter,
			 byte[] buffer) {
		// 返回的结果集
		String rs = ERROR;
		// Result mapping: data on success, "1" when the third read returns null, "TIMEOUT" for a
		// non-200 code or if all three reads give an empty string, and "4" when no response code
		// was obtained or the URL is malformed.
		URL url;
		try {
			// 1、是请求或响应加密
			isDecodeOrEncrypt = 1;
			url = new URL(urlHetongParameter);
			// 2、与服务器连接，并返回连接的状态 200正常 0异常
			int responseCode = 0;
			// 最多尝试三次
			for (int i = 0; i < 3; i++) {
				// RETURN_RESULT (1) is the connectedType here, so the plain HttpURLConnection
				// branch is used and the buffer is sent unchanged.
				responseCode = openHetongServertConnection(url, buffer,
						ConnectionService.RETURN_RESULT);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					break;
				}
			}
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 3、当返回状态为200时，取得服务器返回的数据
				rs = ConnectionService.TIMEOUT;
				for (int i = 0; i < 3; i++) {
					// The read method returns null for an empty body, so an empty string only
					// comes from a whitespace-only body; then the loop runs all three times and rs
					// stays "TIMEOUT".
					String pdfData = getHetongServertConnectionBackData(
							ConnectionService.RETURN_RESULT,
							isDecodeOrEncrypt, "symmetry");
					if (pdfData != null && pdfData.length() > 0) {
						rs = pdfData;
						break;
					} else if (pdfData == null && i == 2) {
						// 没有返回数据
						rs = ConnectionService.SC_FAIL;
					}
				}
			} else if (responseCode == 0) {
				// 与服务器连接失败
				return rs;
			} else {
				// 服务器异常
				rs = ConnectionService.TIMEOUT;
			}
		} catch (IOException e) {
		} finally {
				// Disconnects both static fields, including an HTTPS connection left over from an
				// earlier call; this also runs on the early return for code 0.
				if (urlConn != null) {
					urlConn.disconnect();
				}
				if (conn != null) {
					conn.disconnect();
				}
		}
		return rs;
	}

	/**
	 * 签发平台单据上传或下载
	 * 
	 * @param urlParameter
	 *            URL路径
	 * @param buffer
	 *            需要传递的参数
	 * @param asymmetry
	 *            是否需要非对称加密
	 * @param id
	 *            单号
	 * @param connectedType
	 *            连接服务器的方式 urlConnection=1,Https=2
	 * @return 服务器返回的流数据
	 
	 */
	public static String getIntentFile(String urlParameter,
			byte[] buffer, boolean asymmetry, String id, int connectedType) {
		// 返回的结果集
		String rs = ERROR;
		// Makes a single attempt with no retry; the outcome mapping matches
		// downLoadORUploadPDFFile: data, "1" for null data, "4" for code 0 or a malformed URL,
		// "TIMEOUT" otherwise.
		URL url;
		try {
			// 1、是请求或响应加密
			if(asymmetry){
				// Mode 3 makes getServertConnectionBackData pass the body through AES.jiemi; mode
				// 2 returns it unchanged.
				isDecodeOrEncrypt = 3;
			}else {
				isDecodeOrEncrypt = 2;
			}
			url = new URL(urlParameter);
			// 2、与服务器连接，并返回连接的状态 200正常 0异常
			int responseCode = 0;
			responseCode = openServertConnection(url, buffer,
					connectedType);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 3、当返回状态为200时，取得服务器返回的数据
				rs = ConnectionService.TIMEOUT;
				// id is passed as the type argument, which the read method checks only in mode 1,
				// so in modes 2 and 3 it does not affect the result.
				String intentFile = getServertConnectionBackData(
						connectedType, isDecodeOrEncrypt,
						id);
				if (intentFile != null && intentFile.length() > 0) {
					rs = intentFile;
				} else if (intentFile == null) {
					// 没有返回数据
					rs = ConnectionService.SC_FAIL;
				}
			} else if (responseCode == 0) {
				// 与服务器连接失败
			} else {
				// 服务器异常
				rs = ConnectionService.TIMEOUT;
			}
			
		} catch (IOException e) {
		}
		// The static field selected by connectedType is disconnected, if it holds a connection.
		if (connectedType == 1 && urlConn != null) {
			urlConn.disconnect();
		} else if (connectedType == 2 && conn != null) {
			conn.disconnect();
		}
		return rs;
	}
	
	/**
	 * 从External服务器获取流数据，请求与响应使用AES加密
	 * 
	 * @param urlParameter
	 *            URL路径
	 * @param buffer
	 *            需要传递的参数
	 * @return 服务器返回的流数据
	 */
	public static String getOutputStreamexternal(String urlParameter,					
			 byte[] buffer) {
		// 返回的结果集
		String rs = ERROR;
		// Same retry and result mapping as downLoadORUploadPDFFile, but the request body goes
		// through AES.jiami and, with mode 1 and "symmetry", the response goes through AES.jiemi.
		URL url;
		try {
			// 1、是请求或响应加密
			isDecodeOrEncrypt = 1;
			url = new URL(urlParameter);
			// 2、与服务器连接，并返回连接的状态 200正常 0异常
			int responseCode = 0;
			// 最多尝试三次
			for (int i = 0; i < 3; i++) {
				responseCode = openServertConnection(url, buffer,
						RETURN_RESULT);
				if (responseCode == HttpURLConnection.HTTP_OK) {
					break;
				}
			}
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 3、当返回状态为200时，取得服务器返回的数据
				rs = ConnectionService.TIMEOUT;
				for (int i = 0; i < 3; i++) {
					String p7Data = getServertConnectionBackData(
							RETURN_RESULT, isDecodeOrEncrypt,
							"symmetry");
					if (p7Data != null && p7Data.length() > 0) {
						rs = p7Data;
						break;
					} else if (p7Data == null && i == 2) {
						// 没有返回数据
						rs = ConnectionService.SC_FAIL;
					}
				}
			} else if (responseCode == 0) {
				// 与服务器连接失败
				return rs;
			} else {
				// 服务器异常
				rs = ConnectionService.TIMEOUT;
			}
		} catch (IOException e) {
		} finally {
				// Only urlConn is disconnected here; the HTTPS field conn is left as it is.
				if (urlConn != null) {
					urlConn.disconnect();
				}
		}
		return rs;
	}

	/**
	 * 与服务器建立连接，请求数据经AES加密后发送，并返回连接状态
	 * 
	 * @param url
	 *            URL路径
	 * @param buffer
	 *            需要传递的参数
	 * @param connectedType
	 *            连接服务器的方式 urlConnection=1,Https=2
	 * @return 响应码，异常时为0
	 */
	private static int openServertConnection(URL url, byte[] buffer,
			int connectedType) {
		// Returns the response code, or 0 for any exception, including one thrown by AES.jiami.
		int responseCode = 0;
		OutputStream outputstream;
		try {
			if (connectedType == 1) {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setUseCaches(false);
				urlConn.setRequestMethod("POST");
				urlConn.setConnectTimeout(180000);
				urlConn.setReadTimeout(180000);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestProperty("Charset", "utf-8");
				urlConn.setRequestProperty("connection", "keep-alive");
				// connect() runs before the body is written; getResponseCode afterwards completes
				// the request and reads the status.
				urlConn.connect();
				if (buffer != null && buffer.length > 0) {
					// The buffer is turned into a String and the AES.jiami result back into bytes,
					// both with the platform default charset.
					byte[] byteData = AES.jiami(new String(buffer)).getBytes();
					outputstream = urlConn.getOutputStream();
					outputstream.write(byteData);
					outputstream.flush();
					outputstream.close();
				}
				responseCode = urlConn.getResponseCode();
			} else if (connectedType == 2) {
				conn = (HttpsURLConnection) url.openConnection();
				if (conn instanceof HttpsURLConnection) {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(new KeyManager[0], null,
							new SecureRandom());
					SSLSocketFactory socketFactory = sslContext
							.getSocketFactory();
					conn.setSSLSocketFactory(socketFactory);
					conn.setHostnameVerifier(HOSTNAME_VERIFIER);
				}
				// The HTTPS branch takes a 60 s connect timeout and a 180 s read timeout, against
				// 180 s for both in the plain branch.
				conn.setUseCaches(true);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(60 * 1000);
				conn.setReadTimeout(180000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Charset", "utf-8");
				conn.setRequestProperty("connection", "keep-alive");
				conn.connect();
				if (buffer != null && buffer.length > 0) {
					byte[] byteData = AES.jiami(new String(buffer)).getBytes();
					outputstream = conn.getOutputStream();
					outputstream.write(byteData);
					outputstream.flush();
					outputstream.close();
				}
				responseCode = conn.getResponseCode();
			}
		} catch (Exception e) {
		}
		return responseCode;
	}
	
	/**
	 * getServertConnectionBackData(连接后返回数据的方法)
	 * 
	 * @param connectedType
	 *            连接服务器的方式 urlConnection=1,Https=2
	 * @param isDecodeOrEncrypt
	 * @param type
	 */
	private static String getServertConnectionBackData(int connectedType,
			int isDecodeOrEncrypt, String type) {
		// Returns null for an empty body, an I/O failure, or a mode and type pair that matches no
		// branch, for example mode 1 with any type other than "symmetry".
		String rs = null;
		StringBuffer out = null;
		InputStream input = null;
		BufferedReader bf = null;
		try {
			if (connectedType == 1) {
				input = urlConn.getInputStream();
			} else if (connectedType == 2) {
				input = conn.getInputStream();
			}
			out = new StringBuffer();
			bf = new BufferedReader(new InputStreamReader(input));
			String newLine;
			while ((newLine = bf.readLine()) != null) {
				out.append(newLine);
			}
			if (out.length() > 0) {
				String data = new String(out).trim();
				// The mode argument shadows the static field of the same name; callers pass the
				// static value, which their entry point set just before.
				if (isDecodeOrEncrypt == 1 && "symmetry".equals(type)) {// URLConnection请求/响应对称解密
					rs = AES.jiemi(data);
				} else if (isDecodeOrEncrypt == 2) {// 签发平台非对称加密
					rs = data;
				} else if (isDecodeOrEncrypt == 3) {// 签发平台单据内对称加密
					rs = AES.jiemi(data);
				} 
			}
			// The reader and stream are closed only when reading succeeds; on an IOException they
			// stay open.
			bf.close();
			input.close();
		} catch (IOException e) {
		}
		return rs;
	}
	
	/**
	 * PDF电子合同从服务器获取流数据，不加密,UTF-8编码
	 * 
	 * @param url
	 *            URL路径
	 * @param buffer
	 *            需要传递的参数
	 * @param connectedType
	 *            连接服务器的方式 urlConnection=1,Https=2
	 * @return 响应码，异常时为0
	 
	 */
	private static int openHetongServertConnection(URL url, byte[] buffer,
			int connectedType) {
		// Same as the buffer-taking openServertConnection, except the buffer is written unchanged
		// and the plain branch also sends a text/xml UTF-8 Content-Type.
		int responseCode = 0;
		// 与服务器建立连接,并返回连接状态
		OutputStream outputstream;
		try {
			if (connectedType == 1) {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setUseCaches(false);
				urlConn.setRequestMethod("POST");
				urlConn.setConnectTimeout(180000);
				urlConn.setReadTimeout(180000);
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestProperty("Charset", "utf-8");
				urlConn.setRequestProperty("connection", "keep-alive");
				urlConn.setRequestProperty("Content-Type",
						"text/xml; charset=UTF-8");
				urlConn.connect();
				if (buffer != null && buffer.length > 0) {
					outputstream = urlConn.getOutputStream();
					outputstream.write(buffer);
					outputstream.flush();
					outputstream.close();
				}
				responseCode = urlConn.getResponseCode();
			} else if (connectedType == 2) {
				conn = (HttpsURLConnection) url.openConnection();
				if (conn instanceof HttpsURLConnection) {
					SSLContext sslContext = SSLContext.getInstance("TLS");
					sslContext.init(new KeyManager[0], null,
							new SecureRandom());
					SSLSocketFactory socketFactory = sslContext
							.getSocketFactory();
					conn.setSSLSocketFactory(socketFactory);
					conn.setHostnameVerifier(HOSTNAME_VERIFIER);
				}
				conn.setUseCaches(true);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(60 * 1000);
				conn.setReadTimeout(180000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Charset", "utf-8");
				conn.setRequestProperty("connection", "keep-alive");
				conn.connect();
				if (buffer != null && buffer.length > 0) {
					outputstream = conn.getOutputStream();
					outputstream.write(buffer);
					outputstream.flush();
					outputstream.close();
				}
				responseCode = conn.getResponseCode();
			}
		} catch (Exception e) {
		}
		return responseCode;
	}
	
	/**
	 * PDF返回数据的方法
	 * 
	 * @param connectedType
	 *            连接服务器的方式 urlConnection=1,Https=2
	 * @param isDecodeOrEncrypt
	 * @param type
	 */
	private static String getHetongServertConnectionBackData(int connectedType,
			int isDecodeOrEncrypt, String type) {
		// Returns null for an empty body, an I/O failure or an unmatched mode; otherwise it
		// returns the trimmed body without decryption.
		String rs = null;
		StringBuffer out = null;
		InputStream input = null;
		BufferedReader bf = null;
		try {
			if (connectedType == 1) {
				input = urlConn.getInputStream();
			} else if (connectedType == 2) {
				input = conn.getInputStream();
			}
			out = new StringBuffer();
			bf = new BufferedReader(new InputStreamReader(input));
			String newLine;
			while ((newLine = bf.readLine()) != null) {
				out.append(newLine);
			}
			if (out.length() > 0) {
				String data = new String(out).trim();
				// 数据不解密，原样返回
				if (isDecodeOrEncrypt == 1 && "symmetry".equals(type)
						|| isDecodeOrEncrypt == 2 || isDecodeOrEncrypt == 3) {
					rs = data;
				}
			}
			bf.close();
			input.close();
		} catch (IOException e) {
		}
		return rs;
	}

	/**
	 * 通过Get访问PHP页面
	 * 
	 * @param phpWebParamater
	 *            URL路径
	 * @return 服务器的响应，失败时为null
	 */
	public static HttpResponse phpweb(String phpWebParamater) {
		// Any exception, including one for a malformed URL, is printed and gives null; on success
		// the caller must consume the returned response's entity.
		HttpResponse phpweb = null;
		try {
			phpweb = getHttpResponse(getHttpGet(phpWebParamater));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phpweb;
	}
	
	/**
	 * 最终方法
	 * 
	 * @param urlParameter
	 *            URL路径
	 * @param buffer
	 *            需要传递的参数
	 * @return 服务器返回的流数据
	 
	 */
	public static  String getHttpURLConnection(String urlParameter, byte[] buffer) {
		// 返回的结果集
		String rs = null;
		DateFormat df = null;
		HttpURLConnection urlConnection = null;
		try {
			df = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
			String connetTime = df.format(new Date(System.currentTimeMillis()));
			urlConnection = (HttpURLConnection) (new URL(urlParameter))
					.openConnection();
			urlConnection.setUseCaches(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(1000 * 60 * 3);// 设置链接超时3分钟）
			// A read timeout of 0 means reads wait indefinitely; only connecting is limited to
			// three minutes.
			urlConnection.setReadTimeout(0);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("Charset", "utf-8");
			urlConnection.setRequestProperty("connection", "keep-alive");
			urlConnection.connect();
			if (buffer != null && buffer.length > 0) {
				OutputStream outputstream = urlConnection.getOutputStream();
				outputstream.write(buffer);
				outputstream.flush();
				outputstream.close();
			}
			// 200 yields the trimmed body (an empty string for an empty body), 400 yields "2", 500
			// yields "3", any other code yields null, and an IOException yields "4"; the
			// connection is disconnected in every case.
			if (urlConnection.getResponseCode() == HttpStatus.SC_OK) {
				StringBuffer out = new StringBuffer();
				InputStream input = urlConnection.getInputStream();
				BufferedReader bf = new BufferedReader(new InputStreamReader(
						input));
				String newLine;
				while ((newLine = bf.readLine()) != null) {
					out.append(newLine);
				}
				if (out.length() < 0) {
					rs = READTIMEOUT;
				} else {
					rs = new String(out).trim();
				}
			} else if (urlConnection.getResponseCode() == HttpStatus.SC_BAD_REQUEST) {
				rs = SC_BAD_REQUEST; // Bad Request
			} else if (urlConnection.getResponseCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
				rs = SC_INTERNAL_SERVER_ERROR; // Internal Server Error
			}
			df = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
			String closeTime = df.format(new Date(System.currentTimeMillis()));
		} catch (IOException e) {
			return ERROR;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return rs;
	}
	
	
}
