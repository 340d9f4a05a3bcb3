/*
 * Carries picture metadata across a Parcel. The private constructor reads the fields in the same
 * order that writeToParcel writes them: name, width, height, colour length. Changing one order
 * without the other would shift every field.
 */
package com.solvodor.iwds.slpt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes one picture of the RLE stream sent with writePictureRle: its name, its size (w*h
 * pixels, which tells the service where the picture ends in the stream) and its colour length.
 */
public class PictureInfo implements Parcelable {
	public String fileName;
	public int width;
	public int height;
	public int colorLen;

	public PictureInfo(String fileName, int w, int h, int colorLen) {
		this.fileName = fileName;
		this.width = w;
		this.height = h;
		this.colorLen = colorLen;
	}

	private PictureInfo(Parcel in) {
		// Java evaluates arguments from left to right, so the four reads happen in the order the
		// fields were written.
		this(in.readString(), in.readInt(), in.readInt(), in.readInt());
	}

	@Override
	public int describeContents() {
		// 0 because there are no file descriptors among the fields.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(fileName);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(colorLen);
	}

	/**
	 * Required by Parcelable to rebuild objects and arrays on the receiving side.
	 */
	public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
		public PictureInfo createFromParcel(Parcel in) {
			return new PictureInfo(in);
		}

		public PictureInfo[] newArray(int size) {
			return new PictureInfo[size];
		}
	};
}
