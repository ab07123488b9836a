/*
 * Groups one paylist element's title, type and derived sort key with its PItem entries, and
 * parcels them in a fixed order. compareTo orders groups by that key, so sorting a payList
 * arranges them by the type mapping PayListXml applies.
 */
package com.evnonor.domxml;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//类型实例
@SuppressWarnings("serial")
public class Paylist implements Parcelable,Comparable<Paylist>{
	public String title="";
	public String type="";//类型
	public String order="";//排序依据，由类型换算而来
	
	public ArrayList<PItem> items=new ArrayList<PItem>();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		parcel.writeString(this.title);
		parcel.writeString(this.type);
		parcel.writeString(this.order);
		parcel.writeList(items);
	}
	
	
	public static final Creator<Paylist> CREATOR=new Creator<Paylist>(){

		public Paylist createFromParcel(Parcel source) {
			Paylist pl=new Paylist();
			pl.title=source.readString();
			pl.type=source.readString();
			pl.order=source.readString();
			
			pl.items=source.readArrayList(PItem.class.getClassLoader());
			
			return pl;
		}

		public Paylist[] newArray(int size) {
			return new Paylist[size];
		}
		
	};


	public int compareTo(Paylist another) {
		// Compares order as strings, so "10" sorts before "2"; an order left empty sorts first.
		return this.order.compareTo(another.order);
	}
}
