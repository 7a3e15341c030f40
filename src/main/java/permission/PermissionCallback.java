package permission;

import java.util.List;

/**
 * 权限申请结果回调，由 {@link PermissionHelper#onRequestPermissionsResult} 调用
 */
public interface PermissionCallback {

    /**
     * 申请的权限都已授予
     */
    void onPermissionGranted();

    /**
     * 被拒绝、需要向用户说明的权限
     */
    void showRecommendList(List<PermissionItem> recomList);

    /**
     * 本次授予的权限
     */
    void onPermissionResult(String[] permissions);
}
