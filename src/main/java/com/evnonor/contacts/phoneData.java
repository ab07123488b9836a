/*
 * Plain holder for one contact number and its int type code.
 */
package com.evnonor.contacts;

/** 联系人的一个号码及其类型 */
public class phoneData
{
	public String number;
	public int type;
}
