/*
 * Holds three avatar image URLs and carries them between components as a Parcelable; writeToParcel
 * and the Parcel constructor handle the fields in the same order.
 */
package lib.kuaizhan.sohu.com.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户头像的三种尺寸地址
 */
public class Avatar implements Parcelable {
    public String large;
    public String mid;
    public String tiny;

    /**
     * Reads in the order writeToParcel writes (large, mid, tiny); changing one without the other
     * would shift values into the wrong fields.
     */
    protected Avatar(Parcel in) {
        large = in.readString();
        mid = in.readString();
        tiny = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(large);
        dest.writeString(mid);
        dest.writeString(tiny);
    }

    public static final Creator<Avatar> CREATOR = new Creator<Avatar>() {
        @Override
        public Avatar createFromParcel(Parcel in) {
            return new Avatar(in);
        }

        @Override
        public Avatar[] newArray(int size) {
            return new Avatar[size];
        }
    };
}
