package com.evnonor.http;

/**
 * Called on the UI thread with the response text, or "" on failure.
 */
public interface RequestTaskInterface {
	/**
	 * 后台任务执行后，通知UI线程结果
	 * @param taskResult
	 */
	void postExecute(String taskResult);
}
