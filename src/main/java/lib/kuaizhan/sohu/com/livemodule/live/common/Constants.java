package lib.kuaizhan.sohu.com.livemodule.live.common;

/**
 * Shared keys and names for the live module; changing a string value breaks data already stored or
 * passed under the old key.
 */
public class Constants {

    /**
     * App id
     */
    public static final String APPID = "YOUR_APP_ID";

    /**
     * 视频存储空间
     */
    public static final String BUCKET = "video";

    /**
     * sharedpreference string 持久化使用的 id
     */
    public static final String PERISTENCE_ID = "live";

    /**
     * sp string 查询是否具备录播权限用的前缀
     */
    public static final String SP_PHONE_PREFIX = "phone_has_live_permission";

    /**
     * 直播详情页直接使用对象方式传递数据,key 是其中唯一的 extra 数据的 key
     */
    public static final String EXTRAK_KEY_LIVE_DATA = "extra_key_live_data";

    /**
     * 本地视频路径存储 key
     */
    public static final String EXTRA_KEY_LOACAL_VIDEIO_PATH = "local_video_path";
}
