/*
 * Holds one charge entry's text fields (title, amount, received amount, link and type) and moves
 * them through an Android Parcel; PayListXml fills these from XML and Paylist carries them in its
 * items list.
 */
package com.evnonor.domxml;

import android.os.Parcel;
import android.os.Parcelable;

//子项目实体类
@SuppressWarnings("serial")
public class PItem implements Parcelable {
	public String title="";//项目标题
	public String money="";//项目交费金额
	public String destmoney="";//项目对应的实收费用
	public String url="";//详细内容跳转链接
	public String type="";//类型

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		// Strings must be written in the same order createFromParcel reads them back, since a
		// Parcel returns values by position, not by name.
		parcel.writeString(this.title);
		parcel.writeString(this.money);
		parcel.writeString(this.destmoney);
		parcel.writeString(this.url);
		parcel.writeString(this.type);
	}
	
	
	public static final Creator<PItem> CREATOR=new Creator<PItem>(){

		public PItem createFromParcel(Parcel source) {
			PItem pl=new PItem();
			pl.title=source.readString();
			pl.money=source.readString();
			pl.destmoney=source.readString();
			pl.url=source.readString();
			pl.type=source.readString();
			
			return pl;
		}

		public PItem[] newArray(int size) {
			return new PItem[size];
		}
		
	};
}
