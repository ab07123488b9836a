/*
 * Performs one HTTP GET or POST and either returns a gzip-decoded body as text or streams the body
 * into a file. A caller constructs it, which has init store the parameters and reset the retry
 * state. The caller then calls submit() to open the connection and send, and getResponseMsg() to
 * read the reply. getResponseMsg() reads only when submit() left sendStatus at 0. Each request
 * carries device headers taken from Common and Contants. Download progress goes into the static
 * Common.iDownloadFileSize and Common.iDownloadFileCurrentSize, which all instances share.
 */
package com.evnonor.http;

import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import com.evnonor.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadEngine{
    protected static final String ACTIVITY_TAG = "DownloadEngine";

    public static final String DOWNLOADFILE = "DOWNLOADFILE";
    private static String ERROR = "<?xml";
    
    public static final String HTTP = "http://";//协议头
    
    public static final String GET = "GET";//方式
    
    public static final String POST = "POST";//方式
    
    public static final String UPLOADFILE = "UPLOADFILE";//方式

    private String requestURL;// 请求url
    
    private String requestParams;//参数串
    
    private String requestType;//请求方式
    
    private String postContent;//请求体
    
    private HttpURLConnection connect;
    
    /**
     * 0 success, -2 timeout after the retries, -3 IO error, -4 unsupported request type, -5
     * initial state or any other error; starting at -5 makes getResponseMsg() return "" if
     * submit() never ran.
     */
    private int sendStatus;//请求状态
    
    /**
     * timeOutCount is incremented before each attempt, so with 3 the third timeout returns -2,
     * giving three attempts in total.
     */
    public static final int MAX_TIME_OUT_COUNT=3;//链接失败的最大次数
    
    private int timeOutCount;//链接失败次数
    
    /**
     * Cleared when an attempt succeeds; init is the only place that resets it and timeOutCount.
     */
    private boolean timeOutFlag;//链接失败重试标记
    
    /**
     * Connect timeout in milliseconds, passed to setConnectTimeout for both GET and POST.
     */
    public static final int MAX_TIME_OUT_TIME=5000;
    /**
     * Destination for non-gzip responses; getResponseMsg() returns this path as its result after
     * writing the file.
     */
    String filepath="";
    public DownloadEngine(){}
    Context context;
    
    /**
     * 构造函数，通常用于GET方式请求
     * 
     * @param filepath
     *  下载文件保存路径
     * @param requestURL
     *  请求地址
     * @param requestParams
     *  请求参数串
     */
    public DownloadEngine(Context context,String filepath,String requestType,String requestURL,String requestParams){
    	this.context=context;
    	this.filepath=filepath;
        init(requestType,requestURL,requestParams,null);
    }
    
    public DownloadEngine(Context context,String filepath,String requestType,String requestURL,String requestParams,String postConent){
    	
    	this.context=context;
    	this.filepath=filepath;
        init(requestType,requestURL,requestParams,postConent);
    }
    
    /**
     * 初始化方法
     * 
     * @param requestType
     *           请求类型
     * @param requestURL
     *            请求路径
     * @param requestParams
     *            请求参数
     * @param postConent
     *            请求体
     */
    private void init(String requestType, String requestURL, String requestParams,String postConent) {
        try {
            this.requestType = requestType;
            this.requestURL = requestURL;
            this.requestParams = requestParams;
            this.postContent = postConent;
            
            this.timeOutCount = 0;
            this.timeOutFlag = true;
            this.sendStatus=-5;            
            
            this.requestURL = this.requestURL.replaceAll("\\\\", "/");

        } catch (Exception e) {
        }
    }

    
    /**
     * 按请求方式发送请求
     * 
     * @return 请求状态：0成功，-2超时，-3IO异常，-4请求方式不支持，-5其他错误
     */
    
    public int submit(){
        // DOWNLOADFILE shares the GET path; any other type, including null, yields -4 without
        // opening a connection.
        if (GET.equals(requestType)||DOWNLOADFILE.equals(requestType)) {
        	sendStatus=requestGet();
        } else if (POST.equals(requestType)) {
        	sendStatus=requestPost();
        } else {
            sendStatus=-4;
        }
        return sendStatus;
    }
    
    
    /**
     * GET方式建立与服务器的连接
     * 
     * @return 请求状态
     */
    private int requestGet() {
    	try {
    		
    		// All headers must be set before connect(), because request properties cannot be
    		// changed once the connection is open.
    		connect = getURLConnection(getURL());
    		connect.setRequestMethod(GET);
            connect.setConnectTimeout(MAX_TIME_OUT_TIME); //设置连接超时时间
            connect.setUseCaches(false);
            
            connect.setRequestProperty("netType", Common.getNetworkType(context));
            connect.setRequestProperty("msisdn",Common.iMyPhoneNumber);
            connect.setRequestProperty("product",Contants.iProduct());
            connect.setRequestProperty("mcid", Contants.getMcid());
            connect.setRequestProperty("platform", Common.iPlatform);
            connect.setRequestProperty("version", Common.iVersion);
            connect.setRequestProperty("imsi", Common.iImsi);
            connect.setRequestProperty("mu", Common.iModel);
            connect.setRequestProperty("resolution", Common.iResolution);
			
            // Only SocketTimeoutException is retried; any other IOException leaves the loop
            // through the outer catch as -3.
            while (timeOutFlag) {
                timeOutCount++;
                try {
                    connect.connect(); // 建立和服务器的连接
                    timeOutFlag = false;
                } catch (SocketTimeoutException e) {
                    //超时异常，重试至 MAX_TIME_OUT_COUNT 次
                    if (timeOutCount >= MAX_TIME_OUT_COUNT) {
                        return  sendStatus=-2;
                    }
                }
                
            }
            // 0 only means the connection opened; the HTTP status code is not read anywhere in
            // this class.
            sendStatus=0;
            return sendStatus;
        } catch (MalformedURLException e) {
        	sendStatus=-5;
        } catch (IOException e) {
        	sendStatus=-3;
        	e.printStackTrace();
        } catch(Exception e){
        	sendStatus=-5;
        }
    
        return sendStatus;
    }
    
    private int requestPost() {
    	
    	try {
            
    		connect = getURLConnection(getURL());
    		connect.setRequestMethod(POST);
            
            connect.setConnectTimeout(MAX_TIME_OUT_TIME); // 设置连接超时时间 
            connect.setRequestProperty("connection", "keep-alive"); 
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); 
            // Uses the default-charset byte length, the same conversion as the write below, so the
            // two agree; a null postContent throws here and is reported as -5.
            connect.setRequestProperty("Content-Length",String.valueOf(postContent.getBytes().length));
            
            connect.setRequestProperty("netType", Common.getNetworkType(context));
            connect.setRequestProperty("msisdn",Common.iMyPhoneNumber);
            connect.setRequestProperty("product",Contants.iProduct());
            connect.setRequestProperty("mcid", Contants.getMcid());
            connect.setRequestProperty("platform", Common.iPlatform);
            connect.setRequestProperty("version", Common.iVersion);
            connect.setRequestProperty("imsi", Common.iImsi);
            connect.setRequestProperty("mu", Common.iModel);
            connect.setRequestProperty("resolution", Common.iResolution);
            
            connect.setDoInput(true);
            connect.setDoOutput(true);
            connect.setUseCaches(false);
            
            while (timeOutFlag) {

                timeOutCount++;

                try {
                	// getOutputStream() opens the connection implicitly, so the timeout retry
                	// covers connecting and writing the body together.
                	OutputStream os=connect.getOutputStream();
		            os.write(postContent.getBytes());
		            
		            os.flush();
		            os.close();
                    timeOutFlag = false;
                } catch (SocketTimeoutException e) {
                    //超时异常，重试至 MAX_TIME_OUT_COUNT 次
                    if (timeOutCount >= MAX_TIME_OUT_COUNT) {
                        return sendStatus=-2;
                    }
                }
            }
            sendStatus=0;
            return sendStatus;

        } catch (MalformedURLException e) {
        	 sendStatus=-5;
        } catch (IOException e) {
        	sendStatus=-3;
        	
        } catch(Exception e){
        	sendStatus=-5;
        }
        
        return sendStatus;
    
    }
	/**
	 * Returns "" unless sendStatus is 0. A gzip reply comes back as decoded text, and any other
	 * reply is written to filepath, which is then returned. An IOException is swallowed and leaves
	 * the result at "", and finally always disconnects.
	 */
	public String getResponseMsg(){
		InputStream is;
		String encodingType="";
		String result="";
		if(sendStatus==0&&connect!=null){
		
			try {
				is=connect.getInputStream();
				encodingType = connect.getContentEncoding();
				// getContentLength() is -1 when the server sends no length, and that value is
				// stored as is.
				Common.iDownloadFileSize = connect.getContentLength();
		        // Only an exact "gzip" Content-Encoding goes through MyZIP; every other reply,
		        // whatever its content, is written to the file.
		        if ( (encodingType != null) && "gzip".equals(encodingType)) {
		        	ByteArrayOutputStream bos=new ByteArrayOutputStream();
					byte[] buffer = new byte[512];
		            int nRead = is.read(buffer, 0, buffer.length);
		        	while (nRead != -1) {
						bos.write(buffer, 0, nRead);
						nRead = is.read(buffer, 0, buffer.length);
					}
		        	byte[] datas=bos.toByteArray();
			        bos.close();			        	
		        	is.close();
		        	// Converts the decompressed bytes with the platform default charset.
		        	result=new String(MyZIP.readCompressObject_java(datas));
		        }else{
		        	// 非gzip响应直接写入下载文件
		        	File apkFile = new File(filepath);
		        	System.out.println(apkFile.getPath());
		        	// A missing file is created and then given mode 644 through an external chmod
		        	// process, which is started but not waited for.
		        	if(!apkFile.exists()){
			    		try {
							apkFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
			        	 String[] command={"chmod","644", apkFile.getPath()};
			             ProcessBuilder builder=new ProcessBuilder(command);
			             try {
			             builder.start();
			             } catch (IOException e) {
								e.printStackTrace();
			             }  
		 		    }
		 		   // Opening the stream truncates any existing file; iDownloadFileCurrentSize only
		 		   // grows here, so callers must reset it between downloads.
		 		   try (FileOutputStream fileOutputStream = new FileOutputStream(apkFile)) {
		 		   byte[] buf = new byte[1024];
		 		   int ch = -1;
		 		   while ((ch = is.read(buf)) != -1) {
	 			    	fileOutputStream.write(buf, 0, ch);
	 			    	Common.iDownloadFileCurrentSize+=ch;
	 		   }
	 		   fileOutputStream.flush();
	 		   }
	 		   result = filepath;
		        }
	        	
			} catch (IOException e) {
			} finally {
				connect.disconnect();
			}
		}
		Log.d(ACTIVITY_TAG, "getResponseMsg() result=" + result);
		return result;
	}
	
    
    public String getURL(){

    	return requestURL+(requestParams!=null&&!"".equals(requestParams)?("?"+requestParams):"");
    }
    
    /**
     * Replaces the host part with Net.proxyDomain (plus ":" and Net.proxyPort when set) or with a
     * fixed address; replaceAll treats the host as a regex and replaces every occurrence, and
     * errors leave the URL unchanged.
     */
    private String getProxyURL(){
    	
    	String url = requestURL;
    	try{
    		int pos = url.indexOf(HTTP);
    		if(pos != -1){
        		String host;
    			if(url.indexOf("/",7) != -1){
        			host = url.substring(7, url.indexOf("/",7));
        		}else{
        			host = url.substring(7);	
        		}
        		if(host.length() > 0){
    				if(Net.proxyDomain != null && Net.proxyDomain.length() > 0){
    					String proxy = Net.proxyDomain+(Net.proxyPort==null?"":(":"+Net.proxyPort));
    					url = url.replaceAll(host,proxy);
    				}else{
    					url = url.replaceAll(host,"10.0.0.172:80");	
    				}
        		}
        	}
    	}catch(Exception e){    		
    		e.printStackTrace();
    	}
    	return url;
    }
    
    /**
	 * 取得当前的URL的HOST地址
	 * 
	 * @param: url
	 */
	public static String getHOST(String url) throws Exception {
		try {
			String host=url.replaceAll("\\\\", "/");
			if (host.indexOf(HTTP) != -1) {

				if (host.indexOf("/",7) != -1) {
					host = host.substring(7, host.indexOf("/",7));
				} else {
					host = host.substring(7);
				}
			} else {
				if (host.indexOf("/",7) != -1) {
					host = host.substring(0, host.indexOf("/"));
				}
			}
			return host;
		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception whose message starts with the
			// HttpEngine class name.
			throw new Exception(HttpEngine.class + " getHOST(): url is unresolved!" + e.getMessage());
		}
	}
	

    /**
    * 取得连接地址的HttpURLConnection连接对象，有系统代理时经代理连接
    * @param: requestURL 请求连接地址
    * @return: HttpURLConnection对象
    * @throws Exception
    */
    private HttpURLConnection getURLConnection(String requestURL) throws Exception{
        // When Android reports a default proxy host, the connection goes through it as an HTTP
        // proxy; otherwise it connects directly.
        if(Proxy.getDefaultHost() != null){
			java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
					Proxy.getDefaultHost(), Proxy.getDefaultPort()));
        	return (HttpURLConnection) new URL(requestURL).openConnection(p);
        }else{
    		return (HttpURLConnection) new URL(requestURL).openConnection();
        }
    }
}
