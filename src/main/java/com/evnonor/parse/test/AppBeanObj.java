/*
 * Holds one page of the app-list reply: the paging counters as ints and the AppBean list, which is
 * the only field with a getter.
 */
package com.evnonor.parse.test;

import java.util.List;

/** 推荐应用列表的返回 */
public class AppBeanObj
{
	private String type;
	private int currentpage;
	private int totalpage;
	private int total;
	private List<AppBean> data;

	public void setType(String type) {
		this.type = type;
	}

	public void setCurrentpage(int currentpage) {
		this.currentpage = currentpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<AppBean> getData() {
		return data;
	}

	public void setData(List<AppBean> data) {
		this.data = data;
	}
}
