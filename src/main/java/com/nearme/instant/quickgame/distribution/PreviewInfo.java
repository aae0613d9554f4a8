/*
 * Small Parcelable carrying a game's id, name, icon URL and orientation so the distribution
 * service can send it to client processes inside a message Bundle.
 */
package com.nearme.instant.quickgame.distribution;

import android.os.Parcel;
import android.os.Parcelable;

public class PreviewInfo implements Parcelable {
    private String id;
    private String name;
    private String iconUrl;
    private int orientation;
	/**
	 * The platform requires this static CREATOR to rebuild instances when a Bundle holding one is
	 * unparcelled in the receiving process.
	 */
	public static final Creator<PreviewInfo> CREATOR = new Creator<PreviewInfo>() {
		@Override
		public PreviewInfo createFromParcel(Parcel in) {
			return new PreviewInfo(in);
		}

		@Override
		public PreviewInfo[] newArray(int size) {
			return new PreviewInfo[size];
		}
	};

    public PreviewInfo(){

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field must change both methods, or values shift into the wrong fields.
     */
    protected PreviewInfo(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        iconUrl = parcel.readString();
        orientation = parcel.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "PreviewInfo(mId=" + id + ", mName=" + name + ", mIconUrl=" + iconUrl + ", mOrientation "+orientation+")";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeInt(orientation);
    }
}
