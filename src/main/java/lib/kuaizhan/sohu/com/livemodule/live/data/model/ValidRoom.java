/*
 * Holds one flag telling whether a permission check passed.
 */
package lib.kuaizhan.sohu.com.livemodule.live.data.model;

/**
 * 权限查询的结果
 */
public class ValidRoom {
    public boolean valid;
}
