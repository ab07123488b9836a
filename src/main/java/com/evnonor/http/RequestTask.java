/*
 * Runs one HttpEngine GET or POST on a background thread and hands the reply text to a
 * RequestTaskInterface observer on the UI thread. The URL, body, type and context all come from
 * the constructor, and the arguments passed to execute are ignored.
 */
package com.evnonor.http;

import android.content.Context;
import android.os.AsyncTask;

public class RequestTask extends AsyncTask<String, Integer, String>{
	
	private RequestTaskInterface taskObserver;
	private String url;
	private String content;
	private String requestType;
	private Context context;
	
	public RequestTask(RequestTaskInterface observer, String url, String content, String requestType, Context context){
		this.taskObserver = observer;
		this.url = url;
		this.content = content;
		this.requestType = requestType;
		this.context = context;
	}

	/**
	 * 在显示线程执行任务之前的预处理
	 */
	@Override
	protected void onPreExecute(){
		
	}
	
	/**
	 * 后台线程执行异步任务
	 */
	@Override
	protected String doInBackground(String... params){
		String _result = "";
		try {
			// The type strings are case-sensitive. Any other type, or a null one whose exception
			// is caught, skips the request and returns an empty string.
			if(this.requestType.equals("GET")){
				HttpEngine connect = new HttpEngine(HttpEngine.GET, url, "",context);
				connect.submit();
				_result = connect.getResponseMsg();
			}else if(this.requestType.equals("POST")){
				HttpEngine connect = new HttpEngine(HttpEngine.POST, url, "", content, context);
				connect.submit();
				_result = connect.getResponseMsg();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return _result;
	}

	protected void onProgressUpdate(Integer values){
		
	}

	/**
	 * 后台任务执行完成，通知UI线程结果
	 */
	@Override
	protected void onPostExecute(String Result){
		// An empty string reaches the observer both for a failed request and for an empty reply.
		taskObserver.postExecute(Result);
	}
}
