/*
 * Runs one DownloadEngine request on an AsyncTask background thread and passes the result to the
 * RequestTaskInterface in onPostExecute on the main thread. doInBackground ignores its arguments.
 * A requestType of "GET" or "POST" selects the matching engine constructor, and any other type
 * yields "".
 */
package com.evnonor.http;

import android.content.Context;
import android.os.AsyncTask;

public class DownloadRequestTask extends AsyncTask<String, Integer, String>{
    

	private RequestTaskInterface taskObserver;
	private String url = "";
	private String content;
	private String requestType;
	String filepath="";
	Context context;
	public DownloadRequestTask(Context context,String filepath,RequestTaskInterface taskInterface, String url, String content, String requestType) {
		this.context=context;
		this.filepath=filepath;
		this.taskObserver = taskInterface;
		this.url = url;
		this.content = content;
		this.requestType = requestType;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... paramStr) {
		String Result = "";
		try {
			// A null requestType throws here and is caught, so the observer receives ""; GET
			// passes empty params, so the URL is used unchanged.
			if(requestType.equals("GET")){
				DownloadEngine connect = new DownloadEngine(context,filepath,"GET", url, "");
				connect.submit();
				Result = connect.getResponseMsg();
			} else if(requestType.equals("POST")){
				DownloadEngine connect = new DownloadEngine(context,filepath,"POST", url, "",content);
				connect.submit();
				Result = connect.getResponseMsg();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return Result;
	}

	protected void onProgressUpdate(Integer progress) {
	}

	@Override
	protected void onPostExecute(String Result) {
		// taskObserver must be non-null; it receives "" on failure, or the body or file path on
		// success.
		taskObserver.postExecute(Result);
  	}

}
