package com.velvavio.babylisten.callback;

/**
 * 运行时权限申请结果回调
 */
public interface PermissionCallback {

    /** 申请的权限全部已授予 */
    void onGranted();

    /** 有权限被拒绝 */
    void onDenied();
}
