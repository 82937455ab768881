package permission;

import java.util.List;

public interface PermissionsCallback {
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList);

    /** A permission was denied with "don't ask again": only the system settings can grant it now. */
    void onForceDenied(int requestCode);
}
