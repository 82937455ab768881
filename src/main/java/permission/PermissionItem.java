/*
 * Names one permission, the form in which PermissionsManager reports denied ones.
 */
package permission;

public class PermissionItem {
    public final String permission;

    public PermissionItem(String permission) {
        this.permission = permission;
    }
}
