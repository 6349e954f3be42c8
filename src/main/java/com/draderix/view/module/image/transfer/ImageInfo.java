package com.draderix.view.module.image.transfer;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.io.Serializable;

/**
 * One picture of the big-picture viewer: where it is (url, a local path or a link), the url of its
 * cached copy sized for the screen, and the size and screen position of the thumbnail it opens
 * from. Passed between screens in intents, as a Parcelable or in a serialized list.
 */
public class ImageInfo implements Parcelable, Serializable {

    public String url;
    public String cacheUrl;
    public int width;
    public int height;
    public int locationX;
    public int locationY;

    public ImageInfo() {
    }

    /**
     * The size and screen position of the thumbnail view the picture opens from.
     */
    public ImageInfo(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        locationX = location[0];
        locationY = location[1];
        width = view.getWidth();
        height = view.getHeight();
    }

    protected ImageInfo(Parcel in) {
        url = in.readString();
        cacheUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        locationX = in.readInt();
        locationY = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(cacheUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(locationX);
        dest.writeInt(locationY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
