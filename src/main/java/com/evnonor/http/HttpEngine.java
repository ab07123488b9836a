/*
 * Sends one HTTP GET or POST per instance through HttpURLConnection and then reads the reply as
 * text, as a byte array or into a file. A constructor stores the request and the context, and
 * submit() opens and connects the connection and records a RequestParams status code in
 * sendStatus. The reader methods act only when that status is OK, and each disconnects the
 * connection once it has started reading. Every request carries device and app details from Common
 * and Contants as custom headers. Gzip-encoded replies are unpacked with MyZIP.
 */
package com.evnonor.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evnonor.Common;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 网络连接引擎
 * 
 */
public class HttpEngine {
	/**
	 * Tag for the Log.d calls in getResponseMsg.
	 */
	protected static final String ACTIVITY_TAG = "HttpEngine";

	public static final String HTTP = "http://";
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String DOWNLOADFILE = "DOWNLOADFILE";
	public static final String UPLOADFILE = "UPLOADFILE";

	public static final int MAX_TIME_OUT_COUNT = 3;
	/**
	 * Connect timeout in milliseconds (5 * 1000 = 5000); no read timeout is set, so reading a
	 * stalled body is not bounded by this value.
	 */
	public static final int MAX_TIME_OUT_TIME = 5 * 1000;
	/**
	 * Marker that downloadFile looks for in unpacked gzip data; finding it anywhere in the text
	 * makes the download count as failed.
	 */
	private static String ERROR = "<?xml";

	private String requestType;
	private String requestURL;
	private String requestParams;
	private String postContent;

	private HttpURLConnection connect;
	private int timeOutCount;
	/**
	 * Guards the connect loop. It is set true only in init and cleared after a successful connect,
	 * and a SocketTimeoutException returns from the loop at once, so the loop body runs at most
	 * once per instance.
	 */
	private boolean timeOutFlag;
	/**
	 * Result code of the last submit, taken from RequestParams; it starts as INVALID_HTTPURL so
	 * the readers refuse to act before submit succeeds.
	 */
	private int sendStatus;

	private Context context;

	// dummy constructor
	public HttpEngine() {
	}

	public HttpEngine(String requestType, String requestURL,
			String requestParams, Context context) {
		init(requestType, requestURL, requestParams, null, context);
	}

	public HttpEngine(String requestType, String requestURL,
			String requestParams, String postConent, Context context) {
		init(requestType, requestURL, requestParams, postConent, context);
	}

	private void init(String requestType, String requestURL,
			String requestParams, String postConent, Context context) {
		try {
			this.requestType = requestType;
			this.requestURL = requestURL;
			this.requestParams = requestParams;
			this.postContent = postConent;
			this.timeOutCount = 0;
			this.timeOutFlag = true;
			this.sendStatus = RequestParams.INVALID_HTTPURL;
			this.requestURL = this.requestURL.replaceAll("\\\\", "/");
			this.context = context;
		} catch (Exception ex) {
		}
	}

	/**
	 * DOWNLOADFILE goes through the same GET path; UPLOADFILE and any other type, including null,
	 * is rejected with INVALID_HTTPMETHOD without touching the network.
	 */
	public int submit() {
		int result;
		if (GET.equals(this.requestType) || DOWNLOADFILE.equals(requestType)) {
			result = requestGet();
		} else if (POST.equals(this.requestType)) {
			result = requestPost();
		} else {
			result = RequestParams.INVALID_HTTPMETHOD;
			this.sendStatus = result;
		}
		return result;
	}

	private int requestGet() {
		try {
			// An empty or null IMSI is replaced in the shared Common field with a fixed
			// placeholder, so the imsi header is never empty and later requests see the same
			// value.
			if (Common.iImsi == null || Common.iImsi.length() == 0) {
				Common.iImsi = "0123456789";
			}

			// getURL adds the query string. Failures while building the URL or opening the
			// connection arrive wrapped as a plain Exception and end in the last catch as
			// INVALID_HTTPURL.
			this.connect = getURLConnection(getURL());
			// Method, timeout and headers must all be set before connect(), because
			// HttpURLConnection rejects them once it is connected.
			this.connect.setRequestMethod(GET);
			this.connect.setConnectTimeout(MAX_TIME_OUT_TIME);
			this.connect.setUseCaches(false);

			/**
			 * request params
			 */
			connect.setRequestProperty("msisdn", Common.iMyPhoneNumber);
			connect.setRequestProperty("product", Contants.iProduct());
			connect.setRequestProperty("mcid", Contants.getMcid());
			connect.setRequestProperty("platform", Common.iPlatform);
			connect.setRequestProperty("version", Common.iVersion);
			connect.setRequestProperty("imsi", Common.iImsi);
			connect.setRequestProperty("mu", Common.iModel);
			connect.setRequestProperty("resolution", Common.iResolution);

			while (this.timeOutFlag) {
				this.timeOutCount += 1;
				try {
					connect.connect();
					this.timeOutFlag = false;
				} catch (SocketTimeoutException ex) {
					this.sendStatus = RequestParams.CONNECT_TIMEOUT;
					return this.sendStatus;
				}
			}
			// OK here means only that connect() returned; the HTTP response code is never
			// inspected.
			this.sendStatus = RequestParams.OK;

			return this.sendStatus;
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			this.sendStatus = RequestParams.INVALID_HTTPURL;
		} catch (IOException ex) {
			ex.printStackTrace();
			this.sendStatus = RequestParams.READ_IO_TIMEOUT;
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			this.sendStatus = RequestParams.INVALID_HTTPURL;
		}
		return this.sendStatus;
	}

	private int requestPost() {
		try {
			if (Common.iImsi == null || Common.iImsi.length() == 0) {
				Common.iImsi = "0123456789";
			}

			this.connect = getURLConnection(getURL());
			this.connect.setRequestMethod(POST);
			this.connect.setConnectTimeout(MAX_TIME_OUT_TIME);
			connect.setRequestProperty("connection", "keep-alive");
			connect.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// The body and its length both come from getBytes() with the platform default charset,
			// so they agree. A null postContent throws here and the request ends as
			// INVALID_HTTPURL.
			connect.setRequestProperty("Content-Length",
					String.valueOf(postContent.getBytes().length));
			connect.setRequestProperty("msisdn", Common.iMyPhoneNumber);
			connect.setRequestProperty("product", Contants.iProduct());
			connect.setRequestProperty("mcid", Contants.getMcid());
			connect.setRequestProperty("platform", Common.iPlatform);
			connect.setRequestProperty("version", Common.iVersion);
			connect.setRequestProperty("imsi", Common.iImsi);
			connect.setRequestProperty("mu", Common.iModel);
			connect.setRequestProperty("resolution", Common.iResolution);
			connect.setDoInput(true);
			// setDoOutput(true) is required before the getOutputStream call below, which otherwise
			// throws.
			connect.setDoOutput(true);
			connect.setUseCaches(false);// !!Post请求不能使用缓存

			while (this.timeOutFlag) {
				this.timeOutCount += 1;
				try {
					connect.connect();

					// The body is written inside the timeout block, so a SocketTimeoutException
					// while writing also returns CONNECT_TIMEOUT.
					OutputStream outStrm = connect.getOutputStream();
					outStrm.write(postContent.getBytes());
					outStrm.flush();
					outStrm.close();

					this.timeOutFlag = false;
				} catch (SocketTimeoutException ex) {
					this.sendStatus = RequestParams.CONNECT_TIMEOUT;
					return this.sendStatus;
				}
			}
			this.sendStatus = RequestParams.OK;

			return this.sendStatus;
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			this.sendStatus = RequestParams.INVALID_HTTPURL;
		} catch (IOException ex) {
			this.sendStatus = RequestParams.READ_IO_TIMEOUT;
			ex.printStackTrace();
			// Only this IOException path disconnects; on success the connection stays open for the
			// reader methods.
			if (this.connect != null) {
				this.connect.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.sendStatus = RequestParams.INVALID_HTTPURL;
		}
		return this.sendStatus;
	}

	/**
	 * Returns the body as a string. It returns an empty string when submit did not succeed, when
	 * there is no connection, or when reading throws, and it leaves sendStatus at OK.
	 */
	public String getResponseMsg() {
		String result = "";
		if ((this.sendStatus == RequestParams.OK) && (this.connect != null)) {
			try {
				InputStream inStrm = this.connect.getInputStream();

				String contentEncodingType = connect
						.getContentEncoding();
				String contentType = connect
						.getContentType();
				
				Log.d(ACTIVITY_TAG, "getResponseMsg() result content type="+contentType);
				
				// This is an exact, case-sensitive match on the Content-Encoding header. The whole
				// compressed body is buffered in 512-byte reads, then
				// MyZIP.readCompressObject_java turns it into bytes that are decoded with the
				// platform default charset.
				if (ResponseParams.GZIP.equals(contentEncodingType)) {
					ByteArrayOutputStream ou = new ByteArrayOutputStream();
					byte data[] = new byte[512];
					int size = inStrm.read(data, 0, data.length);
					while (size != -1) {
						ou.write(data, 0, size);
						size = inStrm.read(data, 0, data.length);
					}
					byte[] datas = ou.toByteArray();

					ou.close();
					inStrm.close();
					result = new String(MyZIP.readCompressObject_java(datas));
					
				} else if ((contentType != null) && (contentType.equals("text/html; charset=gbk"))) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inStrm, "GBK"));
					StringBuffer buffer = new StringBuffer();
					for (String line = reader.readLine(); line != null; line = reader
							.readLine()) {
						buffer.append(line);
					}
					result = buffer.toString();
					reader.close();
				} else {
					// Each byte is read as a value from 0 to 255 and stored as that char;
					// ISO-8859-1 then turns the chars back into the same bytes for UTF-8 decoding.
					// For example, bytes E4 B8 AD become chars U+00E4 U+00B8 U+00AD, then the same
					// three bytes, then the single character U+4E2D.
					StringBuffer byf = new StringBuffer();
					int c = inStrm.read();
					while (c != -1) {
						byf.append((char) c);
						c = inStrm.read();
					}
					inStrm.close();
					result = new String(byf.toString().getBytes("ISO-8859-1"),
							"UTF-8");
				}
			} catch (IOException ex) {
			} finally {
				// Runs after success and failure alike, so the connection is released once the
				// body has been read.
				this.connect.disconnect();
			}
		}
		
		Log.d(ACTIVITY_TAG, "getResponseMsg() result="+result);
		return result;
	}

	/**
	 * Streams the body to file in 1024-byte chunks and returns RequestParams.OK. It returns -1
	 * when submit did not succeed, when file is null, when the request type is not DOWNLOADFILE,
	 * or when I/O fails.
	 */
	public int writeFile(File file) {
		if (this.sendStatus == RequestParams.OK && this.connect != null
				&& file != null) {
			try {
				InputStream inStrm = this.connect.getInputStream();
				if (DOWNLOADFILE.equals(this.requestType)) {
					try (FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[1024];
					int len = inStrm.read(buffer, 0, buffer.length);
					while (len != -1) {
						fos.write(buffer, 0, len);
						len = inStrm.read(buffer, 0, buffer.length);
					}
					}
					inStrm.close();
					return RequestParams.OK;
				}
				return -1;
			} catch (IOException ex) {
				return -1;
			} finally {
				// Every path past the guard disconnects and resets sendStatus, so a later
				// writeFile, downloadFile or getResponseMsg call on this instance does nothing.
				this.connect.disconnect();
				this.sendStatus = RequestParams.INVALID_HTTPURL;
			}
		}
		return -1;
	}

	
	/**
	 * Returns the whole body as bytes, unpacked when it is gzip-encoded. It returns null when
	 * submit did not succeed, when reading fails, or when the unpacked data contains the ERROR
	 * marker.
	 */
	public byte[] downloadFile() {
		byte[] result = null;
		if ((this.sendStatus == RequestParams.OK) && (this.connect != null)) {
			try {
				InputStream inStrm = this.connect.getInputStream();
				String contentEncodingType = connect
						.getContentEncoding();
				if (ResponseParams.GZIP.equals(contentEncodingType)) {
					ByteArrayOutputStream ou = new ByteArrayOutputStream();
					byte data[] = new byte[512];
					int size = inStrm.read(data, 0, data.length);
					while (size != -1) {
						ou.write(data, 0, size);
						size = inStrm.read(data, 0, data.length);
					}
					byte[] datas = ou.toByteArray();
					ou.close();
					inStrm.close();
					result = MyZIP.readCompressObject_java(datas);
					
					String xml = new String(result);
					if(xml.indexOf(ERROR)>=0){
						this.sendStatus = RequestParams.CONNECT_TIMEOUT;
						return null;
					}
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[512];
					int length = 0;
					while ((length = inStrm.read(buffer, 0, buffer.length)) != -1) {
						out.write(buffer, 0, length);
					}
					result = out.toByteArray();
				}
			} catch (IOException ex) {
				this.sendStatus = RequestParams.INVALID_HTTPURL;
			} finally {
				this.connect.disconnect();
				// Runs after every path, including the early return above, so sendStatus always
				// ends at INVALID_HTTPURL and a repeat call returns null.
				this.sendStatus = RequestParams.INVALID_HTTPURL;
			}
		}
		return result;
	}

	private String getURL() {
		return this.requestURL
				+ (((this.requestParams == null) || ("".equals(this.requestParams))) ? ""
						: RequestParams.PARAMS_START + this.requestParams);
	}

	/**
	 * Returns the query part from the first "?" inclusive, after backslashes become slashes;
	 * a\b?x=1 yields ?x=1. A URL without "?" yields an empty string, and a null URL is rethrown as
	 * a plain Exception.
	 */
	private static String getUrlParams(String url) throws Exception {
		try {
			String urlParams = "";
			String str = url.replaceAll("\\\\", "/");
			if (str.indexOf(RequestParams.PARAMS_START) != -1) {
				urlParams = str
						.substring(str.indexOf(RequestParams.PARAMS_START));
			}
			return urlParams;
		} catch (Exception e) {
			throw new Exception(HttpEngine.class + " getUrlParams(): url is unresolved!" + e.getMessage());
		}
	}

	/**
	 * Needs the context from init to look up the active network, and the type is -1 when there is
	 * none; both branches open the connection the same way. Any failure, including a malformed
	 * URL, is rethrown as a plain Exception carrying the original message.
	 */
	private HttpURLConnection getURLConnection(String url) throws Exception {
		try {
			ConnectivityManager cm = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			int type = info == null ? -1 : info.getType();
			HttpURLConnection connect = null;
			if ((info != null) && (type == ConnectivityManager.TYPE_WIFI)) {
				// wifi
				connect = (HttpURLConnection) new URL(url).openConnection();
			} else {
				connect = (HttpURLConnection) new URL(url).openConnection();
			}
			return connect;
		} catch (Exception e) {
			throw new Exception(HttpEngine.class + " getURLConnection(): " + e.getMessage());
		}
	}
}
