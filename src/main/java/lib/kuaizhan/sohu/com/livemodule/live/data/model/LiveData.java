/*
 * Holds one stream item and carries it through intents as a Parcelable, as PlayerActivity reads
 * it; only userInfo has a setter, so the other fields keep what parsing or unparcelling gave them.
 */
package lib.kuaizhan.sohu.com.livemodule.live.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import lib.kuaizhan.sohu.com.baselib.model.UserOtherInfo;

/**
 * 一场直播; userInfo 不在接口数据里, 由列表按 ownerId 填入
 */
public class LiveData implements Parcelable {
    private String streamName;
    private String ownerId;
    //1: 直播中
    private int status;
    private String sceneName;
    private String videoUrl;
    //时长, 秒
    private int duration;
    private UserOtherInfo userInfo;

    /**
     * Field order must match writeToParcel exactly: strings and ints are read by position, so a
     * field added to one method only shifts every later value.
     */
    protected LiveData(Parcel in) {
        streamName = in.readString();
        ownerId = in.readString();
        status = in.readInt();
        sceneName = in.readString();
        videoUrl = in.readString();
        duration = in.readInt();
        // The class loader lets the nested UserOtherInfo be found; a null userInfo written by
        // writeParcelable reads back as null.
        userInfo = in.readParcelable(UserOtherInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamName);
        dest.writeString(ownerId);
        dest.writeInt(status);
        dest.writeString(sceneName);
        dest.writeString(videoUrl);
        dest.writeInt(duration);
        // flags are passed through to the nested parcelable unchanged.
        dest.writeParcelable(userInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveData> CREATOR = new Creator<LiveData>() {
        @Override
        public LiveData createFromParcel(Parcel in) {
            return new LiveData(in);
        }

        @Override
        public LiveData[] newArray(int size) {
            return new LiveData[size];
        }
    };

    public String getStreamName() {
        return streamName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getStatus() {
        return status;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getDuration() {
        return duration;
    }

    public UserOtherInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserOtherInfo userInfo) {
        this.userInfo = userInfo;
    }
}
