/*
 * Holds the push URL and stream name returned when a stream is created.
 */
package lib.kuaizhan.sohu.com.livemodule.live.data.model;

/**
 * 新建的直播流: 推流地址和流名
 */
public class LiveStream {
    private String pushUrl;
    private String streamName;

    public String getPushUrl() {
        return pushUrl;
    }

    public String getStreamName() {
        return streamName;
    }
}
