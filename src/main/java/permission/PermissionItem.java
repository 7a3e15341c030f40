/*
 * Holds a permission with a display name and a use description. of maps known permission strings
 * to fixed text, with both storage permissions sharing one entry. Any other permission falls back
 * to its own string as the name, with an empty description.
 */
package permission;

import android.Manifest;

/**
 * 一项需要向用户说明用途的权限
 */
public class PermissionItem {

    public String permission;
    public String name;
    public String desc;

    public PermissionItem(String permission, String name, String desc) {
        this.permission = permission;
        this.name = name;
        this.desc = desc;
    }

    /**
     * 权限对应的说明，未知权限以权限名本身说明
     */
    public static PermissionItem of(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return new PermissionItem(permission, "存储", "用于缓存、下载漫画及保存图片");
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return new PermissionItem(permission, "电话", "用于识别设备，保障账号安全");
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return new PermissionItem(permission, "相机", "用于拍照上传头像及图片");
        }
        // The empty description makes PermissionDialog print the name alone.
        return new PermissionItem(permission, permission, "");
    }
}
