/*
 * Mutable holder for one ad's string fields, sortable by type and then by id.
 */
package com.evnonor.parse.test;

/** 一条广告 */
public class AdBean implements Comparable<AdBean>
{
	private String imgurl;
	private String id;
	private String opentype;
	private String stype;
	private String type;
	private String title;
	private String url;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpentype() {
		return opentype;
	}

	public void setOpentype(String opentype) {
		this.opentype = opentype;
	}

	public String getStype() {
		return stype;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 按类型排序，同类型再按 id 排序 */
	@Override
	public int compareTo(AdBean another) {
		// String.valueOf turns a null field into the text "null", so nulls compare as that text
		// instead of throwing. The order is lexicographic, so type "10" sorts before "9".
		int ret = String.valueOf(type).compareTo(String.valueOf(another.type));
		return ret != 0 ? ret : String.valueOf(id).compareTo(String.valueOf(another.id));
	}
}
