/*
 * Holds a user's id, nickname, signature, avatar and mobile. Gson fills it from JSON using the
 * serialized names, and it moves between components as a Parcelable. writeToParcel and the Parcel
 * constructor share one fixed field order, and CREATOR rebuilds instances from that order. equals
 * compares the id, signature, nickname and avatar URLs.
 */
package lib.kuaizhan.sohu.com.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 用于直播模块登录用户及其他用户的信息
 */
public class UserOtherInfo implements Parcelable{

    @SerializedName("_id")
    public String userId;

    @SerializedName(value = "nick")
    public String nickyName;

    @SerializedName("signature")
    public String signature;

    @SerializedName("avatar")
    public Avatar avatar;

    //手机号
    public String mobile;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later value.
     */
    protected UserOtherInfo(Parcel in) {
        userId = in.readString();
        nickyName = in.readString();
        signature = in.readString();
        // The avatar is itself a Parcelable, so its class loader is needed to rebuild it.
        avatar = in.readParcelable(Avatar.class.getClassLoader());
        mobile = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof UserOtherInfo) {
            UserOtherInfo info = (UserOtherInfo)obj;
            // mobile is not compared. If both avatars are null, the other three fields decide; if
            // only one is null, the result is false; otherwise the large, mid and tiny URLs must
            // all match.
            return TextUtils.equals(info.userId, userId) &&
                    TextUtils.equals(info.signature, signature) &&
                    TextUtils.equals(info.nickyName, nickyName) &&
                    (info.avatar == null || avatar == null ? info.avatar == avatar :
                    TextUtils.equals(info.avatar.large, avatar.large) &&
                    TextUtils.equals(info.avatar.mid, avatar.mid) &&
                    TextUtils.equals(info.avatar.tiny, avatar.tiny));
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickyName);
        dest.writeString(signature);
        dest.writeParcelable(avatar, flags);
        dest.writeString(mobile);
    }

    public static final Creator<UserOtherInfo> CREATOR = new Creator<UserOtherInfo>() {
        @Override
        public UserOtherInfo createFromParcel(Parcel in) {
            return new UserOtherInfo(in);
        }

        @Override
        public UserOtherInfo[] newArray(int size) {
            return new UserOtherInfo[size];
        }
    };
}
