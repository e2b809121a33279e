/*
 * Carries one contact or section-header row, and can be passed between components in a Parcel; the
 * Parcel constructor and writeToParcel cover every field in one shared order.
 */
package com.o.security.call.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable{
	
	public final static int FLAG_PHONE_CONTACT 		= 0;
	public final static int FLAG_SECURITY_CONTACT 	= 1;
	public final static int DATA_HEADER 			= 0;
	public final static int DATA_BODY 				= 1;
	/**
	 * Defaults to DATA_HEADER, so code that builds contact rows must set DATA_BODY, as
	 * ContactsFragment.setListData does.
	 */
	public int dataType = DATA_HEADER;
	public String name = null;
	public String chosung = null;
	public String phoneNumber;
	public String nationUniqueId;
	public String nationCode;
	public String nationId;
	public long updateDate;
	
	public int seq;
	public String memo ="";
	
	
	//연락처 사진 위해
	public int photoId = -1;
	
	public int contactId = -1;
	public String photoName = "";
	public int contactVersion = -1;
	
	public int isOto;
	
	public ContactInfo(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. A field added to one side must
	 * be added at the same position on the other, or every later value lands in the wrong field.
	 */
	public ContactInfo(Parcel in) {

		dataType = in.readInt();
		name  = in.readString();
		chosung = in.readString();
		seq    = in.readInt();
		phoneNumber  = in.readString();
		nationUniqueId	  = in.readString();
		nationCode	= in.readString();
		nationId	 = in.readString();
		updateDate  = in.readLong();
		photoId  = in.readInt();
		contactId  = in.readInt();
		photoName  = in.readString();
		contactVersion  = in.readInt();
		isOto = in.readInt();
		memo  = in.readString();
	}
		
	/**
	 * Parcelable needs this static CREATOR to rebuild single objects and arrays on the receiving
	 * side.
	 */
	public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
		public ContactInfo createFromParcel(Parcel in) {
			return new ContactInfo(in);
		}

		public ContactInfo[] newArray(int size) {
			return new ContactInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(dataType);
		dest.writeString(name);
		dest.writeString(chosung);
		dest.writeInt(seq);
		dest.writeString(phoneNumber);
		dest.writeString(nationUniqueId);
		dest.writeString(nationCode);
		dest.writeString(nationId);
		dest.writeLong(updateDate);
		dest.writeInt(photoId);
		dest.writeInt(contactId);
		dest.writeString(photoName);
		dest.writeInt(contactVersion);
		dest.writeInt(isOto);
		dest.writeString(memo);
	}
}
