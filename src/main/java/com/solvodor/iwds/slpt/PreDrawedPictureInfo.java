/*
 * Carries one frame across a Parcel as its group name, its index within the group and its picture
 * bytes. The private constructor reads the fields in the order that writeToParcel writes them.
 */
package com.solvodor.iwds.slpt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One frame of a pre-drawn picture group (a hand drawn at one of its positions), sent with
 * writePreDrawedPicture.
 */
public class PreDrawedPictureInfo implements Parcelable {
	public String groupName;
	public int index;
	public byte[] data;

	public PreDrawedPictureInfo(String groupName, int index, byte[] data) {
		this.groupName = groupName;
		this.index = index;
		this.data = data;
	}

	private PreDrawedPictureInfo(Parcel in) {
		// createByteArray pairs with writeByteArray below, reading back the length and then the
		// bytes.
		this(in.readString(), in.readInt(), in.createByteArray());
	}

	@Override
	public int describeContents() {
		// 0 because the data is a plain byte array with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(groupName);
		out.writeInt(index);
		out.writeByteArray(data);
	}

	/**
	 * Required by Parcelable to rebuild objects and arrays on the receiving side.
	 */
	public static final Creator<PreDrawedPictureInfo> CREATOR = new Creator<PreDrawedPictureInfo>() {
		public PreDrawedPictureInfo createFromParcel(Parcel in) {
			return new PreDrawedPictureInfo(in);
		}

		public PreDrawedPictureInfo[] newArray(int size) {
			return new PreDrawedPictureInfo[size];
		}
	};
}
