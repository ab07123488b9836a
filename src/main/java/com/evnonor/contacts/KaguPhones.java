/*
 * Holds one contact's display name, nickname, number, sort key, pinyin, photo id and contact id,
 * and is Serializable so it can be passed as a whole. getHeadPhoto reads the contact's photo
 * through the contacts provider when a photo id is set, and otherwise returns the application's
 * default bitmap. equals and hashCode both use only the contact id, so entries in hash sets or
 * maps collapse by contact.
 */
package com.evnonor.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.evnonor.YaloeApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class KaguPhones  implements Serializable {
	private static final long serialVersionUID = 1L;

	//姓名
	private String displayName;
	//用户昵称
	private String nickName;
	//联系电话
	private String phoneNum;
	//联系人索引
	private String sort_key;
	//头像,大于0表示有头像
	private long photoid;
	//拼音
	private String  pinYin ;
	
	//android 的 id:  _ID
	private long id;
	
	public String getPinYin() {
		return pinYin;
	}

	public void setPingYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public KaguPhones(){

	}
	
	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

    /**
     * headPhoto is stored as photoid and contactid as id; getHeadPhoto needs both.
     */
    public  KaguPhones(String displayName, String nickName, String phoneNum , String sort_key , String pinYin , long headPhoto ,long contactid){
    	this.displayName	=	displayName;
    	this.nickName 		= 	nickName;
    	this.phoneNum 		= 	phoneNum;
    	this.sort_key 		= 	sort_key;
    	this.pinYin 		= 	pinYin;
    	this.photoid 		= 	headPhoto;
    	this.id 			=   contactid;
    }
	public Bitmap getHeadPhoto (){
		Bitmap m = null;
		// Here photoid acts only as a flag: any value above zero makes the photo load by contact
		// id, not by photoid.
		if(photoid >0){
			 Uri personUri = ContentUris.withAppendedId (ContactsContract . Contacts.CONTENT_URI , id); 
			 // The returned stream is decoded and then closed.
			 InputStream input = ContactsContract . Contacts.openContactPhotoInputStream (YaloeApplication.getInstance().getContentResolver() , personUri); 
			 // If the provider gives no readable photo, photo can be null and is returned as is;
			 // the default bitmap is used only when photoid is zero or less.
			 Bitmap photo = BitmapFactory.decodeStream(input);
			 if (input != null) {
				 try {
					 input.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
			 m = photo;
		}else{
			m = YaloeApplication.getInstance().GetDefaultContactBitmap();
		}
		return m;
	}
	/**
	 * The int is widened into the long photoid, and a value above zero makes getHeadPhoto read
	 * from the provider.
	 */
	public void setHeadPhoto(int headPhoto) {
		this.photoid = headPhoto;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	@Override
	public boolean equals(Object o) {
		// Equality is by contact id alone; two entries with different numbers but the same id are
		// equal. Anything that is not a KaguPhones, null included, is not equal; hashCode follows
		// the same id.
		if (!(o instanceof KaguPhones)) {
			return false;
		}
		KaguPhones newObject= (KaguPhones) o;
		return this.id == newObject.getId();
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR of its high and low halves: id 5 gives 5, while
		// id 2^32 + 1 gives (2^32 + 1) ^ 1 = 2^32, which casts to 0.
		return (int) (id ^ (id >>> 32));
	}
	
}
