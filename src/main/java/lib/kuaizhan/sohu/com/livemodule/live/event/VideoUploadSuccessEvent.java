package lib.kuaizhan.sohu.com.livemodule.live.event;

/**
 * 录制的视频上传完成, 直播列表随之刷新
 */
public class VideoUploadSuccessEvent {
}
