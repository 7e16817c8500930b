/*
 * Results from HiPermission; onGuarantee means granted, and position indexes the list given to
 * permissions.
 */
package com.shopping.discount.permissions;

/**
 * 描述: 权限申请结果,position为权限在列表中的位置
 */
public interface PermissionCallback {

    /**
     * 用户关闭了权限说明对话框
     */
    void onClose();

    /**
     * 申请结束(或所有权限都已授予)
     */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
