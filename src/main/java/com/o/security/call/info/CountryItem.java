/*
 * Describes one country or one header row in a country list; items sort by country name and can be
 * passed in a Parcel.
 */
package com.o.security.call.info;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryItem implements Comparable<Object>, Parcelable{
	
	/**
	 * Leaves iType at 0, which is TYPE_TAG, so an item built this way is a header until changed.
	 */
	public CountryItem(){
		
	}

	public final static int TYPE_TAG = 0;
	public final static int TYPE_COUNTRY = 1;
	
	public String chosung = "";
	public int iType;		// 0 : header, 1: 나라
	public String strUniqueId = "";
	public String strISOCountryCode = "";
	public String strCountryCode = "";
	public String strCountryName = "";
	public String strCapitalName = "";
	public String strGMT = "";
	
	/**
	 * Always builds a TYPE_COUNTRY row.
	 */
	public CountryItem(String strUniqueId, String strISOCountryCode, String strCountryCode, String strCountryName, String strCapitalName, String strGMT){
		this.iType = TYPE_COUNTRY;
		this.strUniqueId = strUniqueId;
		this.strISOCountryCode = strISOCountryCode;
		this.strCountryCode = strCountryCode;
		this.strCountryName = strCountryName;
		this.strCapitalName = strCapitalName;
		this.strGMT = strGMT;
	}

	@Override
	public int compareTo(Object another) {
		// Orders by strCountryName using String.compareTo, which is case-sensitive and compares by
		// character code. The argument must be a CountryItem, or the cast throws
		// ClassCastException.
		return this.strCountryName.compareTo(((CountryItem)another).strCountryName);
	}
	
	/**
	 * Reads iType and the six strings in the order writeToParcel writes them. chosung is not
	 * parceled, so an unparceled item keeps its "" default.
	 */
	public CountryItem(Parcel in) {

		iType = in.readInt();
		strUniqueId  = in.readString();
		strISOCountryCode = in.readString();
		strCountryCode    = in.readString();
		strCountryName  = in.readString();
		strCapitalName	  = in.readString();
		strGMT	= in.readString();
	}
		
	public static final Parcelable.Creator<CountryItem> CREATOR = new Parcelable.Creator<CountryItem>() {
		public CountryItem createFromParcel(Parcel in) {
			return new CountryItem(in);
		}

		public CountryItem[] newArray(int size) {
			return new CountryItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iType);
		dest.writeString(strUniqueId);
		dest.writeString(strISOCountryCode);
		dest.writeString(strCountryCode);
		dest.writeString(strCountryName);
		dest.writeString(strCapitalName);
		dest.writeString(strGMT);
	}	
}
