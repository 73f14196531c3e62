/*
 * Carries one user-center message between Android components as a Parcelable. writeToParcel and
 * readFromParcel must keep the same field order, because a Parcel is read back by position.
 */
package org.cyritra.bloc.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCenterMsg implements Parcelable {
	String name;
	String tag;
	String title;
	String summary;
	String url;
	int code;
	boolean enabled;
	boolean visible;
	String id;
	boolean top;
	boolean pinned;

	public UserCenterMsg() {

	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, name, tag, title, summary, url and code, then enabled, visible, top and
		// pinned, each as one byte of 1 or 0. Any new field must be added at the same place in
		// readFromParcel.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(tag);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(url);
		dest.writeInt(code);
		dest.writeByte((byte) (enabled ? 1 : 0));
		dest.writeByte((byte) (visible ? 1 : 0));
		dest.writeByte((byte) (top ? 1 : 0));
		dest.writeByte((byte) (pinned ? 1 : 0));
	}
	protected UserCenterMsg(Parcel in) {
		readFromParcel(in);
	}
	public static final Creator<UserCenterMsg> CREATOR = new Creator<UserCenterMsg>() {
		@Override
		public UserCenterMsg createFromParcel(Parcel source) {
			return new UserCenterMsg(source);
		}
		@Override
		public UserCenterMsg[] newArray(int size) {
			return new UserCenterMsg[size];
		}
	};
	public void readFromParcel(Parcel in) {
		id = in.readString();
		name = in.readString();
		tag = in.readString();
		title = in.readString();
		summary = in.readString();
		url = in.readString();
		code = in.readInt();
		// Only a byte of exactly 1 reads back as true.
		enabled = in.readByte() == 1;
		visible = in.readByte() == 1;
		top = in.readByte() == 1;
		pinned = in.readByte() == 1;
	}
}
