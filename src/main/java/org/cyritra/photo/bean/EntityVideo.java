package org.cyritra.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the device as the video picker lists and returns it. duration is in milliseconds.
 */
public class EntityVideo implements Parcelable {
    private long   id;
    private String path;
    private long   duration;
    private String thumbPath;

    public EntityVideo(long id, String path, long duration) {
        this.id = id;
        this.path = path;
        this.duration = duration;
    }

    protected EntityVideo(Parcel in) {
        id = in.readLong();
        path = in.readString();
        duration = in.readLong();
        thumbPath = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeString(thumbPath);
    }

    public static final Creator<EntityVideo> CREATOR = new Creator<EntityVideo>() {
        @Override
        public EntityVideo createFromParcel(Parcel in) {
            return new EntityVideo(in);
        }

        @Override
        public EntityVideo[] newArray(int size) {
            return new EntityVideo[size];
        }
    };
}
