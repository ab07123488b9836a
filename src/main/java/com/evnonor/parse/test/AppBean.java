/*
 * Holds one recommended app's ten string fields. title, icon and url have getters and setters; the
 * other seven have setters only.
 */
package com.evnonor.parse.test;

public class AppBean
{
	private String id;
	private String title;
	private String detailurl;
	private String detail;
	private String icon;
	/**
	 * The score is kept as text; nothing here parses it into a number.
	 */
	private String score;
	private String opentype;
	private String atype;
	private String url;
	private String unit;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
