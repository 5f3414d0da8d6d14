/*
 * Carries only a mobile number string for the current user.
 */
package lib.kuaizhan.sohu.com.livemodule.live.data.model;

/**
 * 当前登录用户的详细信息
 */
public class LiveUserDetail {
    public String mobile;
}
